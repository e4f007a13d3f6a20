package com.ralnezo.sdk.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.ralnezo.sdk.Gad;
import com.ralnezo.sdk.model.RewardListResponse;
import com.ralnezo.sdk.repository.GadRepository;

/**
 * State of the reward list screen: the account's rewards.
 */
public class GadRewardListViewModel extends ViewModel {
    private final GadRepository repository = Gad.getRepository();

    /**
     * The rows show the points with the app's point unit, so the unit is loaded before the list.
     */
    public LiveData<RewardListResponse> getRewards() {
        return Transformations.switchMap(repository.loadPointUnit(), pointUnit -> repository.getRewards());
    }
}
