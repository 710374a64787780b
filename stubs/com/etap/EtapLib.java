package com.etap;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK, which is not in this source. It shows no ads: once init has been
 * called, load hands the listener a loaded EtapInterstitial; before, an AdError.
 */
public class EtapLib {
    static final String TAG = "Etap";

    private static String appKey;

    public static void init(Context context, String key) {
        appKey = key;
        Log.i(TAG, "init " + key + " for " + context.getPackageName());
    }

    public static void load(EtapBuild build) {
        Log.i(TAG, "load slot " + build.slotId + ", type " + build.adType);
        if (appKey == null) {
            Log.w(TAG, "load before init");
            build.listener.onAdError(new AdError());
        } else {
            build.listener.onAdLoadFinish(new EtapInterstitial(build));
        }
    }
}
