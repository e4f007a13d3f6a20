package com.ralnezo.sdk.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ralnezo.sdk.Gad;
import com.ralnezo.sdk.model.GadResponse;
import com.ralnezo.sdk.model.JoinListResponse;
import com.ralnezo.sdk.repository.GadRepository;

import okhttp3.MultipartBody;

/**
 * State of the inquiry screen: the joins an inquiry can be about, sending it, and the hidden list.
 */
public class GadInquiryViewModel extends ViewModel {
    private final GadRepository repository = Gad.getRepository();

    public LiveData<JoinListResponse> getJoinList() {
        return repository.getJoinList();
    }

    public String getAccount() {
        return repository.getAccount();
    }

    /**
     * upload is the optional image; null sends the text alone.
     */
    public LiveData<GadResponse> inquire(String adKey, String content, MultipartBody.Part upload) {
        return repository.inquire(adKey, content, upload);
    }

    public void clearHiddenList() {
        repository.clearHiddenList();
    }
}
