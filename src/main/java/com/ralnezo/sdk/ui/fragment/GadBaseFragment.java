package com.ralnezo.sdk.ui.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralnezo.sdk.R;

/**
 * Base of the SDK's screens: shows and hides the activity's progress while a request runs.
 */
public class GadBaseFragment extends Fragment {

    public void showProgress() {
        setProgressVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        setProgressVisibility(View.GONE);
    }

    private void setProgressVisibility(int visibility) {
        FragmentActivity activity = getActivity();
        View progress = activity != null ? activity.findViewById(R.id.progress) : null;
        if (progress != null) {
            progress.setVisibility(visibility);
        }
    }
}
