/*
 * Logs an info line for every in-app message click and ignores which message and which action were
 * clicked; it changes nothing else.
 */
package adapters;

import android.util.Log;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

/** Notes each click on an in-app message that the messaging service shows. */
public class InAppMessageListener implements FirebaseInAppMessagingClickListener {
    @Override
    public void messageClicked(InAppMessage inAppMessage, Action action) {
        Log.i("InAppMessage", "clicked");
    }
}
