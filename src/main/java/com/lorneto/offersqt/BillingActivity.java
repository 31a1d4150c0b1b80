/*
 * Builds a two-view screen in code: a line showing whether the ad-removal product is owned, and a
 * button that purchases it.
 */
package com.lorneto.offersqt;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import billing.StoreBilling;

/** The purchase that removes the ads: shows its state, and its button buys it from the store. */
public class BillingActivity extends AppCompatActivity {
    static final String PRODUCT = "remove_ads";
    TextView state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        state = new TextView(this);
        Button buy = new Button(this);
        buy.setText(R.string.remove_ads);
        // The state line shows what purchase returns right away, so it changes only when that call
        // reports the product owned.
        buy.setOnClickListener(v -> showState(StoreBilling.purchase(PRODUCT)));
        layout.addView(state);
        layout.addView(buy);
        setContentView(layout);
        // On open, the line reflects isPurchased before any tap.
        showState(StoreBilling.isPurchased(PRODUCT));
    }

    private void showState(boolean paid) {
        state.setText(paid ? R.string.ads_removed : R.string.ads_shown);
    }
}
