package com.ralnezo.sdk.model;

import java.util.List;

/**
 * The account's missions as the server lists them.
 */
public class MissionListResponse extends GadResponse {
    private List<Mission> items;

    public List<Mission> getItems() {
        return items;
    }
}
