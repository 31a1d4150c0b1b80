package com.google.firebase.crashlytics;

import android.util.Log;

/** Stand-in for Firebase Crashlytics, which needs Google's servers: reports go to the log. */
public class FirebaseCrashlytics {
    public static FirebaseCrashlytics getInstance() {
        // A new object each call, unlike Firebase's singleton.
        return new FirebaseCrashlytics();
    }

    public void recordException(Throwable e) {
        Log.e("Crashlytics", "recorded", e);
    }
}
