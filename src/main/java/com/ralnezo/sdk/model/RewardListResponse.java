package com.ralnezo.sdk.model;

import java.util.List;

/**
 * The account's rewards as the server lists them.
 */
public class RewardListResponse extends GadResponse {
    private List<Reward> items;

    public List<Reward> getItems() {
        return items;
    }
}
