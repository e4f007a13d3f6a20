/*
 * Help desk screen: a toolbar whose close icon acts as Back, and a three-page pager for inquiries,
 * the mission list and the reward list, linked to a tab layout. onCreateView inflates the binding
 * that onActivityCreated then wires up, so that order is required.
 */
package com.ralnezo.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralnezo.sdk.R;
import com.ralnezo.sdk.databinding.GadFragmentHelpDeskBinding;

public class HelpDeskFragment extends Fragment {
    public GadFragmentHelpDeskBinding binding;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        binding.toolbar.setNavigationIcon(R.drawable.gad_sdk_ic_baseline_close);
        binding.toolbar.setNavigationOnClickListener(view -> requireActivity().onBackPressed());
        binding.toolbar.setTitle(R.string.gad_sdk_help_desk);
        binding.toolbar.setTitleTextColor(Color.WHITE);
        // Uses the child fragment manager so the page fragments belong to this fragment rather
        // than to the activity.
        HelpDeskPagerAdapter adapter = new HelpDeskPagerAdapter(getChildFragmentManager());
        // With three pages, a limit of 2 keeps all of them alive from any position, for example
        // from page 0 both pages 1 and 2 are kept.
        binding.pager.setOffscreenPageLimit(2);
        binding.pager.setAdapter(adapter);
        binding.tab.setupWithViewPager(binding.pager);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.gad_fragment_help_desk, container, false);
        return binding.getRoot();
    }

    public final class HelpDeskPagerAdapter extends FragmentStatePagerAdapter {
        public HelpDeskPagerAdapter(FragmentManager fm) {
            // Only the page on screen is resumed; the other kept pages stay started.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public final int getCount() {
            // Must match the branches in getItem and getPageTitle, which map 0 and 1 explicitly
            // and any other position to the reward list.
            return 3;
        }

        @Override
        public final Fragment getItem(int position) {
            // Builds a new fragment per call; the adapter keeps state only for pages the pager
            // holds.
            Fragment fragment;
            if (position == 0) {
                fragment = new InquiryFragment();
            } else if (position == 1) {
                fragment = new MissionListFragment();
            } else {
                fragment = new RewardListFragment();
            }
            return fragment;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Titles follow the same order as getItem, so tab labels match their pages.
            int stringRes;
            if (position == 0) {
                stringRes = R.string.gad_sdk_inquiry;
            } else if (position == 1) {
                stringRes = R.string.gad_sdk_mission_list;
            } else {
                stringRes = R.string.gad_sdk_reward_list;
            }
            return getString(stringRes);
        }
    }
}
