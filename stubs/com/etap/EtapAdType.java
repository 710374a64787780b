package com.etap;

/**
 * Stand-in for the ad SDK's ad kinds (see EtapLib).
 */
public enum EtapAdType {
    INTERSTITIAL_320X480(1);

    private final int type;

    EtapAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
