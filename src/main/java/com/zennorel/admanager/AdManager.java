package com.zennorel.admanager;

/**
 * Settings shared by the ad adapters.
 */
public class AdManager {

    /**
     * Turns on the adapters' detailed load logs.
     */
    public static boolean TEST = false;

}
