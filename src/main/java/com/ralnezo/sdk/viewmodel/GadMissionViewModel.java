package com.ralnezo.sdk.viewmodel;

import android.text.Editable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ralnezo.sdk.Gad;
import com.ralnezo.sdk.model.Advertisement;
import com.ralnezo.sdk.model.GadResponse;
import com.ralnezo.sdk.repository.GadRepository;

import okhttp3.MultipartBody;

/**
 * State of the mission submission screen; the advertisement is the one the detail screen opened.
 */
public class GadMissionViewModel extends ViewModel {
    private final GadRepository repository = Gad.getRepository();

    public LiveData<Advertisement> getAdvertisement() {
        return repository.getCurrentAdvertisement();
    }

    public String getAccount() {
        return repository.getAccount();
    }

    /**
     * account is the one the repository sends with every request.
     */
    public LiveData<GadResponse> submitMission(String adKey, String account, Editable contents, MultipartBody.Part[] uploads) {
        return repository.submitMission(adKey, contents.toString(), uploads);
    }
}
