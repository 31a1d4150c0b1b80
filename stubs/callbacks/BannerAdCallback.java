package callbacks;

/** Stand-in for the ad layer's banner callbacks; the stand-in ads never call them. */
public interface BannerAdCallback {
    void onError(String error);

    void onAdClosed();

    void onAdOpened();

    void onAdLoaded();
}
