package callbacks;

/** Stand-in for the ad layer's rewarded-ad callbacks; the stand-in ads never call them. */
public interface RewardAdCallback extends BannerAdCallback {
    void onRewardEarned(String type, int amount);
}
