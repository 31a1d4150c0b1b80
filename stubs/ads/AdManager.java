package ads;

/** Stand-in for the ad layer over Google Mobile Ads, which needs Google's servers: no ads. */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void init(AdConfig config) {
    }

    public void preloadAds() {
    }

    public void startAds() {
    }

    public void release() {
    }
}
