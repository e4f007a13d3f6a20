/*
 * Exposes the advertisement the detail screen left as current in the shared repository, and builds
 * the confirmation text shown when the user tries to quit that mission.
 */
package com.ralnezo.sdk.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ralnezo.sdk.Gad;
import com.ralnezo.sdk.R;
import com.ralnezo.sdk.model.Advertisement;

/**
 * State of the perform screen: the GAD offer the detail screen joined.
 */
public class GadPerformViewModel extends ViewModel {

    public LiveData<Advertisement> getAdvertisement() {
        return Gad.getRepository().getCurrentAdvertisement();
    }

    public String getQuitMessage(Context context) {
        Advertisement advertisement = getAdvertisement().getValue();
        // When no advertisement is set yet, an empty title fills the format string, so the message
        // still shows.
        return context.getString(R.string.gad_sdk_question_quit_mission, advertisement != null ? advertisement.getTitle() : "");
    }
}
