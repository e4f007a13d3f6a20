package com.ralnezo.sdk;

import android.content.Context;

import com.ralnezo.sdk.repository.GadRepository;

/**
 * Entry point of the Gad offerwall SDK. The app calls init once with its app key and the user's
 * account; the screens then reach the server and the local state through getRepository().
 */
public final class Gad {
    /** Address of the Gad server. */
    public static final String SERVER_URL = "http://localhost:18480/gad/";

    private static GadRepository repository;

    private Gad() {
    }

    public static void init(Context context, String appKey, String account) {
        repository = new GadRepository(context.getApplicationContext(), SERVER_URL, appKey, account);
    }

    /**
     * Null until init has been called.
     */
    public static GadRepository getRepository() {
        return repository;
    }
}
