package com.google.android.gms.ads;

import android.content.Context;

import adsinit.InitCompleteListener;
import adsinit.InitStatus;

/** Stand-in for Google Mobile Ads, which needs Google's servers: it serves no ads. */
public class MobileAds {
    public static void initialize(Context context, InitCompleteListener listener) {
        listener.onInitialized(new InitStatus());
    }

    public static void setAppMuted(boolean muted) {
    }
}
