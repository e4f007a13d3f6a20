/*
 * Server answer to a join request, carrying the account's Join.
 */
package com.ralnezo.sdk.model;

public class AdvertisementJoinResponse extends GadResponse {
    private Join join;

    public Join getJoin() {
        return join;
    }
}
