package com.etap;

/**
 * Stand-in for the ad SDK's error (see EtapLib).
 */
public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
