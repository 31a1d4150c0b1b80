/*
 * Shows the coupon placed in CouponHolder as plain text: title, details and code on three lines.
 * The holder must be set before this activity starts.
 */
package com.lorneto.offersqt;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fragments.CouponHolder;
import models.Coupon;

/** Shows CouponHolder.coupon: its title, details and code. */
public class CouponDialog extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Coupon coupon = CouponHolder.coupon;
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        // The parts are joined by newlines, in this order.
        text.setText(coupon.title + "\n" + coupon.details + "\n" + coupon.code);
        setContentView(text);
    }
}
