package com.ralnezo.sdk.viewmodel;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralnezo.sdk.Gad;
import com.ralnezo.sdk.model.Advertisement;
import com.ralnezo.sdk.model.AdvertisementJoinResponse;
import com.ralnezo.sdk.model.AdvertisementResponse;
import com.ralnezo.sdk.model.GadResponse;
import com.ralnezo.sdk.repository.GadRepository;

import java.util.List;

/**
 * State of the ad detail screen. In API mode the ad is joined as soon as it is loaded and the
 * activity ends with the join.
 */
public class GadDetailViewModel extends ViewModel {
    private final GadRepository repository = Gad.getRepository();
    private boolean apiMode;

    /**
     * False before Gad.init, or when it was given no app key or account.
     */
    public boolean isServiceValid() {
        return repository != null && repository.isValid();
    }

    public boolean isApiMode() {
        return apiMode;
    }

    public void setApiMode(boolean apiMode) {
        this.apiMode = apiMode;
    }

    public String getAccount() {
        return repository.getAccount();
    }

    public LiveData<AdvertisementResponse> getAdvertisement(String adKey) {
        return repository.getAdvertisement(adKey);
    }

    public MutableLiveData<Advertisement> getCurrentAdvertisement() {
        return repository.getCurrentAdvertisement();
    }

    public void setCurrentAdvertisement(Advertisement advertisement) {
        repository.getCurrentAdvertisement().setValue(advertisement);
    }

    public LiveData<List<String>> getLocalJoinList() {
        return repository.getLocalJoinList();
    }

    public LiveData<AdvertisementJoinResponse> checkJoin(String adKey, String info, String version) {
        return repository.checkJoin(adKey, info, version);
    }

    public LiveData<GadResponse> requestComplete(String adKey, String info) {
        return repository.requestComplete(adKey, info);
    }

    /**
     * 서버를 거치지 않고 완료된 광고는 목록에서 숨긴다.
     */
    public void completeLocally(String adKey) {
        repository.addToHiddenList(adKey);
    }

    public void missionInProgress(String adKey) {
        repository.setMissionInProgress(adKey, true);
    }

    public void resetMissionProgress(String adKey) {
        repository.setMissionInProgress(adKey, false);
    }

    /**
     * The offer's tracking URI: its URL with the ad key and the account, so the network can report
     * the join back.
     */
    public Uri getUri(String url, String adKey) {
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("ad_key", adKey)
                .appendQueryParameter("account", repository.getAccount())
                .build();
    }
}
