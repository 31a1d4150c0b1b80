package com.google.android.gms.ads.initialization;

/** Stand-in: told when the (stand-in) ad service has started. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
