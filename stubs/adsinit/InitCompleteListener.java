package adsinit;

/** Stand-in: told when the (stand-in) ad service has started. */
public interface InitCompleteListener {
    void onInitialized(InitStatus status);
}
