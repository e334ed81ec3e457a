package external.sdk.support.common;

import android.util.Log;

/**
 * Stand-in for an ad SDK, which isn't rebuilt here: it only logs that it was called.
 */
public class Ads {
    private static final Ads INSTANCE = new Ads();

    public static Ads getInstance() {
        return INSTANCE;
    }

    public void reset() {
        Log.i("Ads", "reset");
    }
}
