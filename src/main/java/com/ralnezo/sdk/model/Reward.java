package com.ralnezo.sdk.model;

/**
 * A reward paid to the account: the points, the time it was paid (UTC,
 * "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") and the advertisement it came from.
 */
public class Reward {
    private int reward_point;
    private String updated_at;
    private Advertisement advertisement;

    public int getReward_point() {
        return reward_point;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public Advertisement getAdvertisement() {
        return advertisement;
    }
}
