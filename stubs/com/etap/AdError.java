package com.etap;

/**
 * Stand-in for the ad SDK's error (see EtapLib).
 */
public class AdError {
}
