package com.google.firebase.inappmessaging;

/** Stand-in for Firebase In-App Messaging, which needs Google's servers: it shows no message. */
public class FirebaseInAppMessaging {
    private static final FirebaseInAppMessaging instance = new FirebaseInAppMessaging();

    public static FirebaseInAppMessaging getInstance() {
        return instance;
    }

    /**
     * Drops the listener; Firebase keeps and calls it.
     */
    public void addClickListener(FirebaseInAppMessagingClickListener listener) {
    }
}
