package messaging;

/** Stand-in for Firebase In-App Messaging, which needs Google's servers: it shows no message. */
public class InAppMessaging {
    public interface Listener {
        void onMessageShown(String message);
    }

    private static final InAppMessaging instance = new InAppMessaging();

    public static InAppMessaging getInstance() {
        return instance;
    }

    public void addListener(Listener listener) {
    }
}
