/*
 * Shows the user's rewards in a list backed by RewardAdapter and fed by the view model's rewards
 * LiveData. onCreateView builds the binding, then onActivityCreated sets up the toolbar, the
 * adapter and the observer. Each emission goes to showRewards, which hides the progress, hands the
 * items to the adapter and shows the empty view when there are none.
 */
package com.ralnezo.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.ralnezo.sdk.R;
import com.ralnezo.sdk.databinding.GadFragmentRewardListBinding;
import com.ralnezo.sdk.model.RewardListResponse;
import com.ralnezo.sdk.ui.adapter.RewardAdapter;
import com.ralnezo.sdk.viewmodel.GadRewardListViewModel;

public class RewardListFragment extends GadBaseFragment {

    public GadFragmentRewardListBinding binding;

    public RewardAdapter adapter;

    public RewardListFragment() {
    }

    /**
     * Progress is hidden first so it also disappears on failure. A null response keeps the
     * previous items and shows an error. Otherwise the adapter's list is replaced, and the empty
     * view shows when the items are null or have no entries.
     */
    private void showRewards(RewardListResponse response) {
        hideProgress();
        if (response == null) {
            Toast.makeText(requireContext(), R.string.gad_sdk_error_msg_get_rewards, Toast.LENGTH_SHORT).show();
            return;
        }

        adapter.rewards = response.getItems();
        adapter.notifyDataSetChanged();

        binding.empty.setVisibility(response.getItems() != null && response.getItems().size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        GadRewardListViewModel viewModel = new ViewModelProvider(this).get(GadRewardListViewModel.class);

        // toolbar
        binding.toolbar.setNavigationIcon(R.drawable.gad_sdk_ic_baseline_close);
        binding.toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());
        binding.toolbar.setTitleTextColor(Color.WHITE);
        binding.toolbar.setTitle(R.string.gad_sdk_reward_list);

        // adapter
        adapter = new RewardAdapter((view, reward) -> {
        });

        // The adapter is set before the observer is registered, because showRewards writes into
        // it. Item taps are passed to a listener that does nothing.
        binding.rewardList.setAdapter(adapter);

        // observers
        viewModel.getRewards().observe(getViewLifecycleOwner(), this::showRewards);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.gad_fragment_reward_list, container, false);
        return binding.getRoot();
    }
}
