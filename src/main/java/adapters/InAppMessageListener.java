package adapters;

import android.util.Log;

import messaging.InAppMessaging;

/** Notes each in-app message that the messaging service shows. */
public class InAppMessageListener implements InAppMessaging.Listener {
    @Override
    public void onMessageShown(String message) {
        Log.i("InAppMessage", message);
    }
}
