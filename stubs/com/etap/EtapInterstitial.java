package com.etap;

import android.util.Log;

/**
 * Stand-in for the ad SDK's interstitial (see EtapLib): show logs and tells the listener.
 */
public class EtapInterstitial {
    private final EtapBuild build;

    EtapInterstitial(EtapBuild build) {
        this.build = build;
    }

    public boolean isAdLoaded() {
        return true;
    }

    public void show() {
        Log.i(EtapLib.TAG, "show interstitial, slot " + build.slotId);
        build.listener.onAdShowed();
    }
}
