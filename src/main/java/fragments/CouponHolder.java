/*
 * Hands a coupon to CouponDialog through a static field, which is null until assigned.
 */
package fragments;

import models.Coupon;

/** The coupon that CouponDialog shows. */
public class CouponHolder {
    public static Coupon coupon;
}
