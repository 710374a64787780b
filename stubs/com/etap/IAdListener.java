package com.etap;

/**
 * Stand-in for the ad SDK's listener (see EtapLib).
 */
public interface IAdListener {
    void onAdShowed();

    void onAdLoadFinish(Object ad);

    void onAdError(AdError error);

    void onAdClosed();

    void onAdClicked();
}
