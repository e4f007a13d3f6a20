package com.ralnezo.sdk.model;

import java.util.List;

/**
 * The account's joins as the server lists them.
 */
public class JoinListResponse extends GadResponse {
    private List<Join> items;

    public List<Join> getItems() {
        return items;
    }
}
