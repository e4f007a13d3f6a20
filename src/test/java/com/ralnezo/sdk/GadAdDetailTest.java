/*
 * Tests the ad detail screen that GadDialogActivity shows for an ad key, against a stub server
 * shared by the whole class. Each case calls Gad.init with its own account, then starts the
 * activity with adKey and api extras. It polls with waitFor until the ad has loaded or the
 * activity finishes. It then presses join and checks the outcome: the next started intent, the
 * latest toast, or whether the activity is finishing. install makes a package look installed and
 * launchable. valueOf turns repository LiveData into a plain value so server state can be set up
 * before a screen opens.
 */
package com.ralnezo.sdk;

import static com.zennorel.admanager.AdaptersTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.ralnezo.sdk.ui.GadDialogActivity;
import com.ralnezo.sdk.ui.fragment.GadAdDetailFragment;
import com.ralnezo.sdk.ui.fragment.GadPerformFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stub.StubServer;

/**
 * The ad detail opened by key, joined by type, in normal and API mode.
 */
@RunWith(RobolectricTestRunner.class)
public class GadAdDetailTest {
    /**
     * Package-private and static so it can be started once for the class and stopped after all its
     * tests.
     */
    static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Repository LiveData only delivers while it has an active observer, so a no-op observer is
     * attached forever and never removed. Polling then continues until a non-null value has
     * arrived. It is static so GadHelpDeskTest can reuse it.
     */
    static <T> T valueOf(LiveData<T> data) throws InterruptedException {
        data.observeForever(value -> { });
        waitFor(() -> data.getValue() != null);
        return data.getValue();
    }

    /** Opens the detail of an ad the way an app does, and waits until the ad is loaded. */
    static GadAdDetailFragment open(String account, String adKey, boolean api) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Gad.init must come before the activity is built, because the screen loads the ad under
        // the app id and account given here.
        Gad.init(app, "gad-sample-app", account);
        Intent intent = new Intent(app, GadDialogActivity.class).putExtra("adKey", adKey).putExtra("api", api);
        GadDialogActivity activity = Robolectric.buildActivity(GadDialogActivity.class, intent).setup().get();
        // The detail fragment sits in R.id.fragment_full; the cast fails if the activity put
        // another fragment there.
        GadAdDetailFragment fragment = (GadAdDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_full);
        // Waiting on either condition lets open return in API mode, where the screen joins and
        // finishes by itself. Callers must check which of the two happened.
        waitFor(() -> fragment.advertisement != null || activity.isFinishing());
        return fragment;
    }

    /**
     * Waits until some activity start has been recorded on the application, then pops it. Each
     * call consumes one intent, so a start must not be read twice.
     */
    static Intent nextStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Registers the package twice. The PackageInfo makes it count as installed. The MAIN/LAUNCHER
     * ResolveInfo, limited to this package, lets a launcher intent resolve to packageName +
     * ".MainActivity", so the app can be started.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".MainActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    @Test
    public void detailShowsAdAndInstallJoinCompletes() throws Exception {
        GadAdDetailFragment fragment = open("detail@example.com", "ad-install", false);
        assertEquals("퍼즐 게임 설치하기", ((TextView) fragment.detailBinding.top.header.getChildAt(0)).getText().toString());
        // Both images load in the background; the assertion after the wait fails if the wait gave
        // up first.
        waitFor(() -> fragment.detailBinding.image.getDrawable() != null && fragment.fullSizeImage.getDrawable() != null);
        assertTrue(fragment.detailBinding.image.getDrawable() != null && fragment.fullSizeImage.getDrawable() != null);
        // HTML description shown in the web view
        assertEquals(View.VISIBLE, fragment.detailBinding.webView.getVisibility());
        // The HTML description is handed over with loadData rather than as a URL, and its data
        // begins with a paragraph tag.
        assertTrue(shadowOf(fragment.detailBinding.webView).getLastLoadData().data.startsWith("<p>"));

        // the thumbnail reveals the full-size image, back hides it
        fragment.detailBinding.image.performClick();
        assertEquals(View.VISIBLE, fragment.fullSizeImage.getVisibility());
        // Back goes through the dispatcher so the fragment's own callback sees it. The 600 ms idle
        // lets the delayed hide run. The activity must not finish, because the callback consumes
        // back while the image is shown.
        fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, fragment.fullSizeImage.getVisibility());
        assertFalse(fragment.requireActivity().isFinishing());

        // type 1: the store, then "reward confirm" launches the app and completes
        fragment.detailBinding.join.performClick();
        // The first join click opens the store page as a market URI and relabels the button, so
        // the same button's second click means the reward confirmation.
        assertEquals("market://details?id=com.ralnezo.sample.puzzle", nextStarted().getDataString());
        assertEquals(fragment.getString(R.string.gad_sdk_reward_confirm), fragment.detailBinding.join.getText().toString());
        // The package is installed only after the store step, so the second click finds it and
        // launches it by package name.
        install("com.ralnezo.sample.puzzle");
        fragment.detailBinding.join.performClick();
        assertEquals("com.ralnezo.sample.puzzle", nextStarted().getComponent().getPackageName());
        GadDialogActivity activity = (GadDialogActivity) fragment.requireActivity();
        // Completion is reported in the background; the activity finishes only after it, and then
        // the completion toast is the latest one.
        waitFor(activity::isFinishing);
        assertEquals(fragment.getString(R.string.gad_sdk_msg_ad_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joinByType() throws Exception {
        // type 3: the URL with the account as email
        GadAdDetailFragment web = open("type@example.com", "ad-web", false);
        // This ad type loads its page by URL into the web view instead of HTML data.
        assertEquals("http://localhost:18480/gad/pages/ad-web", shadowOf(web.detailBinding.webView).getLastLoadedUrl());
        web.detailBinding.join.performClick();
        // Join opens the ad URL with the account added as the email query parameter.
        assertEquals("type@example.com", nextStarted().getData().getQueryParameter("email"));

        // another network's offer: its tracking URI
        GadAdDetailFragment offer = open("type@example.com", "ad-offer", false);
        offer.detailBinding.join.performClick();
        // The tracking URI carries the ad key as ad_key and the account as account.
        Uri uri = nextStarted().getData();
        assertEquals("ad-offer", uri.getQueryParameter("ad_key"));
        assertEquals("type@example.com", uri.getQueryParameter("account"));

        // a GAD offer: the perform screen
        GadAdDetailFragment mission = open("type@example.com", "ad-mission", false);
        mission.detailBinding.join.performClick();
        // Join swaps a GadPerformFragment into the same container; fragment transactions run
        // later, hence the wait before the assertion.
        waitFor(() -> mission.getParentFragmentManager().findFragmentById(R.id.fragment_full) instanceof GadPerformFragment);
        assertTrue(mission.getParentFragmentManager().findFragmentById(R.id.fragment_full) instanceof GadPerformFragment);
    }

    @Test
    public void apiModeJoinsAtOnceAndFinishes() throws Exception {
        // In API mode no click is needed: the join intent is already started while open waits, and
        // open returns because the activity is finishing.
        GadAdDetailFragment fragment = open("api@example.com", "ad-offer", true);
        assertEquals("ad-offer", nextStarted().getData().getQueryParameter("ad_key"));
        assertTrue(fragment.requireActivity().isFinishing());
    }

    @Test
    public void joinRefusals() throws Exception {
        // an app installed before the ad completes locally, without asking the server
        install("com.ralnezo.sample.puzzle");
        GadAdDetailFragment installed = open("refusal@example.com", "ad-install", false);
        installed.detailBinding.join.performClick();
        assertEquals("이미 설치된 어플리케이션 입니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(installed.requireActivity().isFinishing());
        // A null next intent shows that neither the store nor the app was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // an ad already rewarded to the account (joined and completed before)
        assertEquals(0, valueOf(Gad.getRepository().checkJoin("ad-web", "gad-sdk-info", "0.6.6")).getCode());
        assertEquals(0, valueOf(Gad.getRepository().requestComplete("ad-web", "gad-sdk-complete-info")).getCode());
        GadAdDetailFragment joined = open("refusal@example.com", "ad-web", false);
        joined.detailBinding.join.performClick();
        waitFor(() -> joined.requireActivity().isFinishing());
        assertEquals(joined.getString(R.string.gad_sdk_error_msg_already_joined), ShadowToast.getTextOfLatestToast());

        // no URL (and no detail block): the ad shows; joining gives a message, and the screen stays
        GadAdDetailFragment noUrl = open("refusal@example.com", "ad-no-url", false);
        // An ad with no URL still loads and shows its title; only joining fails.
        assertEquals("주소 없는 광고", ((TextView) noUrl.detailBinding.top.header.getChildAt(0)).getText().toString());
        noUrl.detailBinding.join.performClick();
        // Waiting on the exact text matters: earlier cases in this test left toasts behind, so
        // waiting for any toast would pass too early.
        waitFor(() -> noUrl.getString(R.string.gad_sdk_error_msg_url_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(noUrl.getString(R.string.gad_sdk_error_msg_url_not_found), ShadowToast.getTextOfLatestToast());
        // Unlike the other refusals, a missing URL leaves the screen open.
        assertFalse(noUrl.requireActivity().isFinishing());

        // code 22 (ended ad): the server's message, and the screen is left
        GadAdDetailFragment ended = open("refusal@example.com", "ad-ended", false);
        // For code 22 the stub's own message is shown as the toast, and the screen finishes.
        ended.detailBinding.join.performClick();
        waitFor(() -> ended.requireActivity().isFinishing());
        assertEquals("종료된 광고입니다.", ShadowToast.getTextOfLatestToast());
    }
}
