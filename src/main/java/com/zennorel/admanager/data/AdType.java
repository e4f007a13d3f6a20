package com.zennorel.admanager.data;

/**
 * The ad kinds an adapter can stand for.
 */
public enum AdType {
    BANNER,
    HALF_BANNER,
    INTERSTITIAL,
    ENDING
}
