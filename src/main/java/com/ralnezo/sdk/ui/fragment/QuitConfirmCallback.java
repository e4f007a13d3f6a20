/*
 * Back-press handler that asks for confirmation before leaving a GadPerformFragment, taking the
 * message from its view model and leaving through its quit method.
 */
package com.ralnezo.sdk.ui.fragment;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;

import com.ralnezo.sdk.R;

public final class QuitConfirmCallback extends OnBackPressedCallback {

    public final GadPerformFragment performFragment;

    public QuitConfirmCallback(GadPerformFragment performFragment) {
        super(true);
        this.performFragment = performFragment;
    }

    @Override
    public final void handleOnBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(performFragment.requireActivity());
        builder.setMessage(performFragment.viewModel.getQuitMessage(performFragment.requireContext()));
        builder.setPositiveButton(R.string.gad_sdk_button_cancel, (dialog, which) -> dialog.dismiss());
        builder.setNegativeButton(R.string.gad_sdk_button_quit, (dialog, which) -> {
            dialog.dismiss();
            performFragment.quit();
        });
        builder.show();
    }
}
