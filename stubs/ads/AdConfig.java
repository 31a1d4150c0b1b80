package ads;

import android.content.Context;

/** Stand-in for the ad layer's settings (the ad network needs Google's servers). */
public class AdConfig {
    public static class AdConfigBuilder {
        public AdConfigBuilder(Context context) {
        }

        public AdConfig build() {
            return new AdConfig();
        }
    }
}
