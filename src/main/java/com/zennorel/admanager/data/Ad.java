package com.zennorel.admanager.data;

/**
 * One ad placement: its kind and the network's key for it (an ad unit id, or for ManPlus three
 * comma-separated ids).
 */
public class Ad {
    public AdType type;
    public String key;

    public Ad(AdType type, String key) {
        this.type = type;
        this.key = key;
    }
}
