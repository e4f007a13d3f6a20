/*
 * Shows the user's missions in a list backed by MissionAdapter and fed by the view model's
 * missions LiveData. onCreateView builds the binding, then onActivityCreated sets up the toolbar,
 * the adapter and the observer. Each emission goes to showMissions, which hides the progress,
 * hands the items to the adapter and shows the empty view when there are none.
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
import com.ralnezo.sdk.databinding.GadFragmentMissionListBinding;
import com.ralnezo.sdk.model.MissionListResponse;
import com.ralnezo.sdk.ui.adapter.MissionAdapter;
import com.ralnezo.sdk.viewmodel.GadMissionListViewModel;

public class MissionListFragment extends GadBaseFragment {

    public GadFragmentMissionListBinding binding;

    public MissionAdapter adapter;

    public MissionListFragment() {
    }

    /**
     * Progress is hidden first so it also disappears on failure. A null response keeps the
     * previous items and shows an error. Otherwise the adapter's list is replaced, and the empty
     * view shows when the items are null or have no entries.
     */
    private void showMissions(MissionListResponse response) {
        hideProgress();
        if (response == null) {
            Toast.makeText(requireContext(), R.string.gad_sdk_error_msg_get_missions, Toast.LENGTH_SHORT).show();
            return;
        }
        adapter.missions = response.getItems();
        adapter.notifyDataSetChanged();

        binding.empty.setVisibility(response.getItems() != null && response.getItems().size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        GadMissionListViewModel viewModel = new ViewModelProvider(this).get(GadMissionListViewModel.class);

        // toolbar
        binding.toolbar.setNavigationIcon(R.drawable.gad_sdk_ic_baseline_close);
        binding.toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());
        binding.toolbar.setTitleTextColor(Color.WHITE);
        binding.toolbar.setTitle(R.string.gad_sdk_mission_list);

        // adapter
        adapter = new MissionAdapter((view, mission) -> {
        });

        // The adapter is set before the observer is registered, because showMissions writes into
        // it. Item taps are passed to a listener that does nothing.
        binding.missionList.setAdapter(adapter);

        // observers
        viewModel.getMissions().observe(getViewLifecycleOwner(), this::showMissions);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.gad_fragment_mission_list, container, false);
        return binding.getRoot();
    }
}
