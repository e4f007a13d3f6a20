package com.ralnezo.sdk.model;

/**
 * The account's join of one advertisement. status 1 means the reward was already given; url, when
 * set, replaces the advertisement's own URL.
 */
public class Join {
    private int status;
    private String url;
    private Advertisement advertisement;

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public Advertisement getAdvertisement() {
        return advertisement;
    }
}
