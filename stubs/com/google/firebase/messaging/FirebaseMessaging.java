package com.google.firebase.messaging;

import android.util.Log;

/** Stand-in for Firebase Cloud Messaging, which needs Google's servers: no message arrives. */
public class FirebaseMessaging {
    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    /**
     * Only logs; Firebase returns a Task.
     */
    public void subscribeToTopic(String topic) {
        Log.i("Messaging", "subscribed to " + topic);
    }
}
