package com.ralnezo.sdk.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ralnezo.sdk.Gad;
import com.ralnezo.sdk.model.MissionListResponse;

/**
 * State of the mission list screen: the account's submitted missions.
 */
public class GadMissionListViewModel extends ViewModel {

    public LiveData<MissionListResponse> getMissions() {
        return Gad.getRepository().getMissions();
    }
}
