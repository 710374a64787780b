package com.etap;

import android.content.Context;

/**
 * Stand-in for the ad SDK's ad request (see EtapLib): which slot, which kind, who listens.
 */
public class EtapBuild {
    final String slotId;
    final int adType;
    final IAdListener listener;

    private EtapBuild(Builder builder) {
        slotId = builder.slotId;
        adType = builder.adType;
        listener = builder.listener;
    }

    public static class Builder {
        private final String slotId;
        private final int adType;
        private final IAdListener listener;

        public Builder(Context context, String slotId, int adType, IAdListener listener) {
            this.slotId = slotId;
            this.adType = adType;
            this.listener = listener;
        }

        public EtapBuild build() {
            return new EtapBuild(this);
        }
    }
}
