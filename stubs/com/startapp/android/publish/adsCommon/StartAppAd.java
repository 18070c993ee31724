// Stand-in for the ad network's interstitial and splash ads, which can't be had here: no ad is
// shown, each call is only logged so that a run can see that an ad was asked for.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    public static void showAd(Context context) {
        Log.i("StartAppAd", "showAd " + context.getClass().getSimpleName());
    }

    public static void disableSplash() {
        Log.i("StartAppAd", "disableSplash");
    }
}
