package com.ralnezo.sdk.model;

/**
 * Every answer of the Gad server carries a code (0 means success) and a message to show otherwise.
 */
public class GadResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
