package com.ralnezo.sdk.model;

/**
 * A submitted mission of the account, as the server lists it: its review status, the time of the
 * last change (UTC, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") and the advertisement it belongs to.
 */
public class Mission {
    public static final int STATUS_VERIFICATION = 0;
    public static final int STATUS_REJECT = 1;
    public static final int STATUS_PERMITTED = 2;

    private int status;
    private String updated_at;
    private Advertisement advertisement;

    public int getStatus() {
        return status;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public Advertisement getAdvertisement() {
        return advertisement;
    }
}
