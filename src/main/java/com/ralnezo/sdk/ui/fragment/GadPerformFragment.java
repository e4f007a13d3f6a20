/*
 * Builds the perform screen once the activity exists. It hides the progress left over from the
 * detail screen, gets a GadPerformViewModel scoped to this fragment, and loads the advertisement's
 * URL into a JavaScript-enabled WebView whenever the view model's advertisement changes. The
 * mission button swaps AdMissionFragment into R.id.fragment_full on the back stack. A
 * QuitConfirmCallback tied to the view lifecycle intercepts back, and quit disables it first so
 * the next back press goes through.
 */
package com.ralnezo.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.ralnezo.sdk.R;
import com.ralnezo.sdk.viewmodel.GadPerformViewModel;

/**
 * Perform screen of a GAD offer: shows the mission's page and opens AdMissionFragment to submit the
 * proof. Back asks through QuitConfirmCallback before leaving.
 */
public class GadPerformFragment extends GadBaseFragment {

    public GadPerformViewModel viewModel;
    /**
     * Null until onActivityCreated has run, so quit must not be called before then.
     */
    public QuitConfirmCallback quitConfirmCallback;

    /**
     * Leaves the perform screen without asking again.
     */
    public final void quit() {
        // Disabling must come first, or onBackPressed would reach the callback again and ask once
        // more.
        quitConfirmCallback.setEnabled(false);
        requireActivity().onBackPressed();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 상세 화면의 참여 진행 표시를 닫는다.
        hideProgress();

        viewModel = new ViewModelProvider(this).get(GadPerformViewModel.class);

        View view = requireView();
        TextView title = view.findViewById(R.id.title);
        WebView webView = view.findViewById(R.id.web_view);
        // A plain WebViewClient keeps links loading inside this WebView rather than handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        // 미션 페이지를 보여준다.
        viewModel.getAdvertisement().observe(getViewLifecycleOwner(), ad -> {
            // A null advertisement is skipped, so the title and the page stay as they were.
            if (ad == null) {
                return;
            }
            title.setText(ad.getTitle());
            webView.loadUrl(ad.getUrl());
        });

        view.findViewById(R.id.close).setOnClickListener(v -> requireActivity().onBackPressed());

        // 인증 화면을 열고, 뒤로 가면 이 화면으로 돌아온다.
        view.findViewById(R.id.mission).setOnClickListener(v -> getParentFragmentManager()
                .beginTransaction()
                .addToBackStack("GadPerformFragment")
                .replace(R.id.fragment_full, new AdMissionFragment())
                .commitAllowingStateLoss());

        quitConfirmCallback = new QuitConfirmCallback(this);
        // Registered with the view lifecycle owner so the callback is removed when the view is
        // destroyed and is not added twice across view recreation.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), quitConfirmCallback);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gad_fragment_perform, container, false);
    }
}
