/*
 * Server answer that wraps a single Advertisement with code and message.
 */
package com.ralnezo.sdk.model;

public class AdvertisementResponse extends GadResponse {
    private Advertisement advertisement;

    public Advertisement getAdvertisement() {
        return advertisement;
    }
}
