/*
 * A coupon's fields, plus whether it was opened from a link.
 */
package models;

public class Coupon {
    public String id;
    public String title;
    public String details;
    public String code;
    public boolean fromDeepLink;
}
