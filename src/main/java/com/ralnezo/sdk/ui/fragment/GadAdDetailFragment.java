/*
 * Shows one advertisement's detail screen and drives joining and completing it. onActivityCreated
 * gets the view model and, when given an "adKey" argument, loads that ad into the view model's
 * current advertisement. Observing that LiveData makes showAdvertisement fill the binding, the
 * activity's image and the description web view. The join button calls joinAdvertisement, which
 * checks with the server and then opens a URL or a perform fragment depending on the ad type. For
 * types 1 and 2 the button is then rebound to launchApp, which starts the installed app and calls
 * completeAdvertisement; revealImage and hideImage animate the activity's full-size image, with a
 * back-press callback enabled only while it is shown.
 */
package com.ralnezo.sdk.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.ralnezo.sdk.R;
import com.ralnezo.sdk.databinding.GadFragmentAdDetailBinding;
import com.ralnezo.sdk.model.Advertisement;
import com.ralnezo.sdk.model.Join;
import com.ralnezo.sdk.ui.GadDialogActivity;
import com.ralnezo.sdk.util.Utils;
import com.ralnezo.sdk.viewmodel.GadDetailViewModel;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;
import java.util.regex.Pattern;

public class GadAdDetailFragment extends GadBaseFragment {
    //region Variable
    public GadFragmentAdDetailBinding detailBinding;
    public GadDetailViewModel viewModel;
    public Advertisement advertisement;
    /**
     * Looked up in the activity's layout rather than this fragment's, so it overlays the whole
     * screen; it is shown and hidden only through the circular animations below.
     */
    public ImageView fullSizeImage;

    /**
     * Starts disabled; revealImage enables it and hideImage disables it, so Back closes the
     * enlarged image only while that image is showing.
     */
    public final BackPressCallback backPressCallback = new BackPressCallback(false);

    /**
     * Put on the join button after a type 1 or 2 ad's URL has been opened outside API mode, so the
     * next tap checks the install and requests completion.
     */
    public final View.OnClickListener launchAppClickListener = view -> {
        launchApp(view);
    };
    //endregion

    //region 광고 참여 및 상세 화면 처리
    public final void joinAdvertisement() {
        // Progress is shown first and stays until a branch below hides it or leaves the screen.
        showProgress();

        if (!isAdded()) {
            return;
        }
        if (advertisement == null) {
            hideProgress();
            return;
        }

        //광고 유형에 따라 다른 작업을 수행
        switch (advertisement.getType()) {
            // Types 1 and 2 carry an app package; if it is already installed and the ad key is not
            // in the local join list, the ad is completed locally without asking the server.
            case 1:
            case 2:
                // getValue can be null before the LiveData holds a value, and the check below
                // treats null like an empty list.
                List<String> joinList = viewModel.getLocalJoinList().getValue();
                //이미 설치된 앱이고 로컬 참여 목록에 없으면 로컬에서 완료 처리 후 돌아간다.
                String packageName = advertisement.getApp() != null ? advertisement.getApp().getPackageName() : null;
                if (!TextUtils.isEmpty(packageName)) {
                    boolean installed;
                    try {
                        // getApplicationInfo throws NameNotFoundException for a package that is
                        // not on the device, which is how installation is tested here and in
                        // launchApp.
                        requireContext().getPackageManager().getApplicationInfo(packageName, 0);
                        installed = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        installed = false;
                    }
                    if (installed && (joinList == null || !joinList.contains(advertisement.getKey()))) {
                        viewModel.completeLocally(advertisement.getKey());
                        Toast.makeText(getContext(), "이미 설치된 어플리케이션 입니다.", Toast.LENGTH_SHORT).show();
                        requireActivity().onBackPressed();
                        return;
                    }
                }
                break;
        }

        //observe는 LiveData의 변경 사항을 관찰하고 변경사항이 발생하면 주어진 콜백 작업을 수행한다.
        viewModel.checkJoin(advertisement.getKey(), "gad-sdk-info", "0.6.6").observe(getViewLifecycleOwner(), advertisementJoinResponse -> {
            if (!isAdded()) {
                return;
            }

            // A null response is treated as a failed request: error toast, and in API mode the
            // activity is closed.
            if (advertisementJoinResponse == null) {
                hideProgress();
                Toast.makeText(requireContext(), R.string.gad_sdk_error_msg_ad_join, Toast.LENGTH_SHORT).show();

                //API 모드인 경우 액티비티를 종료합니다.
                if (viewModel.isApiMode()) {
                    requireActivity().finish();
                }
                return;
            }

            //응답객체의 코드가 0이 아닌경우, 에러메시지를 표시한다.
            if (advertisementJoinResponse.getCode() != 0) {
                Toast.makeText(requireContext(), advertisementJoinResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (viewModel.isApiMode()) {
                    requireActivity().finish();
                } else {
                    if (advertisementJoinResponse.getCode() == 22) {
                        viewModel.completeLocally(advertisement.getKey());
                        requireActivity().onBackPressed();
                        return;
                    } else if (advertisementJoinResponse.getCode() == 24) {
                        viewModel.missionInProgress(advertisement.getKey());
                    }
                    hideProgress();
                }
                return;
            }

            //서버의 응답에서 join 정보를 가져온다.
            Join join = advertisementJoinResponse.getJoin();

            //region 이미 광고에 참여했는지 확인
            if (join.getStatus() == 1) {
                Toast.makeText(requireContext(), R.string.gad_sdk_error_msg_already_joined, Toast.LENGTH_SHORT).show();
                requireActivity().onBackPressed();
                return;
            }

            // A non-empty URL from the join response replaces the ad's own URL; otherwise the ad
            // keeps its original one.
            if (!TextUtils.isEmpty(join.getUrl())) {
                advertisement.setUrl(join.getUrl());
            }

            //광고의 URL 값이 유효한지 확인합니다. URL 값이 없으면 에러 메시지를 표시하고 API 모드이면 현재 액티비티를 종료합니다.
            if (TextUtils.isEmpty(advertisement.getUrl())) {
                Toast.makeText(requireContext(), R.string.gad_sdk_error_msg_url_not_found, Toast.LENGTH_SHORT).show();
                if (viewModel.isApiMode()) {
                    requireActivity().finish();
                } else {
                    hideProgress();
                }
                return;
            }
            //endregion

            //advertisement.getType() : 다양한 타입에 따라 다른 처리를 진행함
            switch (advertisement.getType()) {
                // Resets mission progress, then opens the URL with the account appended as an
                // "email" query parameter, so a URL whose query is "a=1" ends in "a=1&email="
                // followed by the account.
                case 3:
                    viewModel.resetMissionProgress(advertisement.getKey());
                    //계정을 "email" 쿼리 파라미터로 URL에 붙여 브라우저로 연다.
                    Uri uri = Uri.parse(advertisement.getUrl()).buildUpon()
                            .appendQueryParameter("email", viewModel.getAccount())
                            .build();
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    hideProgress();
                    if (viewModel.isApiMode()) {
                        requireActivity().finish();
                    }
                    break;

                // Opens the ad URL; outside API mode the join button becomes the reward-confirm
                // button wired to launchApp.
                case 1:
                case 2:
                    hideProgress();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(advertisement.getUrl())));
                    if (viewModel.isApiMode()) {
                        requireActivity().finish();
                    } else {
                        detailBinding.join.setText(getString(R.string.gad_sdk_reward_confirm));
                        detailBinding.join.setOnClickListener(launchAppClickListener);
                    }
                    break;

                // When the publisher offer is "GAD", the perform fragment replaces the full-screen
                // container and is put on the back stack, and progress is not hidden here; other
                // offers open a URI the view model builds from the URL and key.
                default:
                    if ("GAD".equals(advertisement.getPub().getOffer())) {
                        GadPerformFragment performFragment = new GadPerformFragment();
                        FragmentTransaction transaction = getParentFragmentManager()
                                .beginTransaction();
                        transaction.addToBackStack("GadDetailActivity");
                        transaction.replace(R.id.fragment_full, performFragment);
                        // commitAllowingStateLoss lets the commit run even after state has been
                        // saved, at the risk of the change being lost on restore.
                        transaction.commitAllowingStateLoss();
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, viewModel.getUri(advertisement.getUrl(), advertisement.getKey())));
                        hideProgress();
                        if (viewModel.isApiMode()) {
                            requireActivity().finish();
                        }
                    }
                    break;
            }
        });
    }

    private void launchApp(View view) {
        Utils.disableViewTemporarily(view);

        //변수 packageName을 광고의 패키지 이름으로 설정함
        String packageName = advertisement.getApp() != null ? advertisement.getApp().getPackageName() : null;
        //텍스트가 null 이거나 길이가 0일 경우 오류 메시지 표시함
        if (TextUtils.isEmpty(packageName)) {
            Toast.makeText(requireContext(), R.string.gad_sdk_error_msg_empty_package, Toast.LENGTH_SHORT).show();
            return;
        }

        //패키지가 설치되어 있는 경우 앱 실행
        boolean installed;
        try {
            requireContext().getPackageManager().getApplicationInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        if (installed) {
            assert packageName != null; //AssertionError : 패키지 이름이 null
            // An app without a launcher activity gives no intent; completion is still requested.
            Intent launchIntent = requireContext().getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) startActivity(launchIntent);
            // Completion is requested for any installed package, whether or not a launch intent
            // was found.
            completeAdvertisement(advertisement);
        } else {
            // Completion is not requested here, so the user can tap again after installing.
            Toast.makeText(requireContext(), R.string.gad_sdk_error_msg_package_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 광고 상세 정보를 화면에 표시한다.
     */
    private void showAdvertisement(Advertisement ad) {
        //isAdded() refers to whether the fragment is currently added to an activity (true or false)
        //이 fragment가 액티비티에 부착되어 있지 않으면 아무것도 하지 않는다.
        if (!isAdded()) {
            return;
        }
        if (ad == null) {
            return;
        }

        // Stored so that joinAdvertisement and launchApp act on the latest ad delivered by the
        // current-advertisement LiveData.
        advertisement = ad;

        detailBinding.setAdvertisement(advertisement);

        // The cast requires the host to be a GadDialogActivity; any other host throws
        // ClassCastException.
        GadDialogActivity dialogActivity = ((GadDialogActivity) requireActivity());
        String imageUrl = advertisement.getDetail() != null ? advertisement.getDetail().getImage1() : null; //만약 advertisement.getDetail()이 null이 아니면, advertisement.getDetail().getImage1() 문자열을 반환하고, null이면 imageUrl 변수에 null을 저장한다.
        if (dialogActivity.dialogBinding != null) {
            PhotoView photoView = dialogActivity.dialogBinding.fullSizeImage;
            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(photoView.getContext()).load(imageUrl).into(photoView);
            } else {
                // Cleared when there is no image so the previous ad's picture does not remain.
                photoView.setImageDrawable(null);
            }
        }

        detailBinding.top.header.setBackground(null);

        String description = advertisement.getDetail() != null ? advertisement.getDetail().getDescription() : null;
        if (!TextUtils.isEmpty(description)) { // 설명이 비어있지 않은 경우
            // A description starting with "http" is loaded as a page; one that, trimmed, starts
            // with one of the listed tags and ends with ">" (for example "<p>Hi</p>") is loaded as
            // inline HTML; "Hello <b>x</b>" matches neither, and then the web view is left
            // untouched.
            if (description.startsWith("http")) { // 설명이 http로 시작하는 경우
                detailBinding.webView.setVisibility(View.VISIBLE);
                detailBinding.webView.getSettings().setLoadWithOverviewMode(true);
                detailBinding.webView.getSettings().setUseWideViewPort(true);
                detailBinding.webView.loadUrl(description);
            } else if (Pattern.matches("^<(html|div|p|body|img|span|ul|li)(.|\n|\r)*>$", description.trim())) {
                detailBinding.webView.setVisibility(View.VISIBLE);
                detailBinding.webView.getSettings().setLoadWithOverviewMode(true);
                detailBinding.webView.getSettings().setUseWideViewPort(true);
                detailBinding.webView.loadData(description, "text/html", "UTF-8");
            }
        }
    }

    public final void hideImage() {
        // Disabled first so a Back press during the shrink goes to normal handling instead of
        // restarting hideImage.
        backPressCallback.setEnabled(false);

        Rect finalRect = new Rect();
        detailBinding.image.getGlobalVisibleRect(finalRect);

        // The circle is centred on the small image's on-screen rect; for left 100, right 300, top
        // 50, bottom 250 the centre is (200, 150), and the radius shrinks from the full image's
        // diagonal to 0.
        Animator anim =
                ViewAnimationUtils
                        .createCircularReveal(fullSizeImage,
                                (finalRect.right - finalRect.left) / 2 + finalRect.left,
                                (finalRect.bottom - finalRect.top) / 2 + finalRect.top,
                                (float) Math.hypot(fullSizeImage.getWidth(), fullSizeImage.getHeight()),
                                0);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Hidden only at the end so the shrinking circle stays visible during the
                // animation.
                fullSizeImage.setVisibility(View.INVISIBLE);
            }
        });
        anim.setDuration(500);
        anim.start();
    }

    private void revealImage(View view) {
        backPressCallback.setEnabled(true);

        // Made visible before the animation starts, since the reveal grows from radius 0 to the
        // diagonal on a view that must already be shown.
        fullSizeImage.setVisibility(View.VISIBLE);

        Rect finalRect = new Rect();
        detailBinding.image.getGlobalVisibleRect(finalRect);

        Animator anim =
                ViewAnimationUtils
                        .createCircularReveal(fullSizeImage,
                                (finalRect.right - finalRect.left) / 2 + finalRect.left,
                                (finalRect.bottom - finalRect.top) / 2 + finalRect.top,
                                0,
                                (float) Math.hypot(fullSizeImage.getWidth(), fullSizeImage.getHeight()));

        anim.setDuration(500);
        anim.start();
    }

    public final void completeAdvertisement(Advertisement ad) {
        // Observed with the fragment itself as owner, not the view lifecycle; progress is hidden
        // for every response.
        viewModel.requestComplete(ad.getKey(), "gad-sdk-complete-info").observe(this, response -> {
            if (!isAdded()) {
                return;
            }
            hideProgress();

            // On a failed request the join button is re-enabled so the user can retry; any
            // non-null response, success or error code, leaves the screen.
            if (response == null) {
                Toast.makeText(requireContext(), R.string.gad_sdk_error_msg_ad_complete, Toast.LENGTH_SHORT).show();
                detailBinding.join.setEnabled(true);
                return;
            }

            if (response.getCode() != 0) {
                Toast.makeText(requireContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(requireContext(), R.string.gad_sdk_msg_ad_complete, Toast.LENGTH_SHORT).show();
            }

            requireActivity().onBackPressed();
        });
    }
    //endregion

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetched first because the image listeners set at the end of this method use it.
        fullSizeImage = requireActivity().findViewById(R.id.full_size_image);

        //region 변수 설정
        viewModel = new ViewModelProvider(this).get(GadDetailViewModel.class);
        // When the service is not valid, the activity is finished and none of the listeners below
        // are registered.
        if (!viewModel.isServiceValid()) {
            requireActivity().finish();
            return;
        }

        String adKey = null;
        if (getArguments() != null) {
            adKey = getArguments().getString("adKey");
        }
        // With a key, the activity's R.id.fragment view is hidden, the "api" flag sets API mode,
        // and the ad is fetched; arguments are non-null here because the key came from them.
        if (!TextUtils.isEmpty(adKey)) {
            requireActivity().findViewById(R.id.fragment).setVisibility(View.GONE);

            viewModel.setApiMode(getArguments().getBoolean("api"));
            viewModel.getAdvertisement(adKey).observe(getViewLifecycleOwner(), advertisementResponse -> {
                if (!isAdded()) {
                    return;
                }

                //응답이 없거나 성공하지 않았을 경우 Toast 메시지를 띄운다.
                if (advertisementResponse == null) {
                    Toast.makeText(requireContext(), R.string.gad_sdk_error_msg_get_advertisement, Toast.LENGTH_SHORT).show();
                    return;
                } else if (advertisementResponse.getCode() != 0) {
                    Toast.makeText(requireContext(), advertisementResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                //성공하면 현재 광고를 설정하고, API 모드이면 바로 참여한다.
                viewModel.setCurrentAdvertisement(advertisementResponse.getAdvertisement());
                if (viewModel.isApiMode()) {
                    joinAdvertisement();
                }
            });
        } else {
            // Without a key, API mode is off and the ad comes only from what
            // getCurrentAdvertisement already holds.
            viewModel.setApiMode(false);
        }
        //endregion

        viewModel.getCurrentAdvertisement().observe(getViewLifecycleOwner(), this::showAdvertisement);

        detailBinding.join.setOnClickListener(view -> joinAdvertisement());

        detailBinding.close.setOnClickListener(view -> {
            // Disabled first so quick repeated taps cannot trigger more than one back press.
            detailBinding.close.setEnabled(false);
            requireActivity().onBackPressed();
        });

        // Registered with this fragment as owner, so it is removed with the fragment; it starts
        // disabled.
        requireActivity()
                .getOnBackPressedDispatcher()
                .addCallback(this, backPressCallback);

        detailBinding.image.setOnClickListener(this::revealImage);
        fullSizeImage.setOnClickListener(view -> hideImage());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        detailBinding = DataBindingUtil.inflate(inflater, R.layout.gad_fragment_ad_detail, container, false);
        return detailBinding.getRoot();
    }

    @Override
    public final void onDestroy() {
        // fullSizeImage belongs to the activity, so it is hidden here or it would stay over the
        // screen after this fragment is gone.
        if (fullSizeImage != null) {
            fullSizeImage.setVisibility(View.INVISIBLE);
        }

        if (viewModel != null) {
            // Clears the current advertisement; showAdvertisement returns early on null, so no
            // redraw follows.
            viewModel.setCurrentAdvertisement(null);
        }
        super.onDestroy();
    }

    /**
     * While enabled, it takes the Back press and shrinks the enlarged image instead of letting
     * other handlers run.
     */
    private final class BackPressCallback extends OnBackPressedCallback {
        BackPressCallback(boolean enabled) {
            super(enabled);
        }

        @Override
        public void handleOnBackPressed() {
            hideImage();
        }
    }
}
