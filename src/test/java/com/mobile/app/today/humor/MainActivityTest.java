/*
 * Drives MainActivity under Robolectric against a stub HTTP server that is started once for the
 * class and stopped after its last test. Each test builds a fresh, resumed activity and reads its
 * views through the data-binding object. The tests play the web view engine's part by calling the
 * WebViewClient callbacks themselves. The banner is reached through a private field by reflection.
 * The static helpers binding and loadBanner are shared with StartApp.
 */
package com.mobile.app.today.humor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import com.mmc.man.view.AdManView;
import com.mobile.app.today.humor.databinding.ActivityMainBinding;
import com.sun.net.httpserver.HttpServer;
import com.zennorel.admanager.AdaptersTest;
import com.zennorel.admanager.third.admixer.AdMixerBanner;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import stub.StubServer;

/** The humor app's main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The URL the activity is expected to load first. It is compared with the shadow's last loaded
     * URL and fed back to the callbacks, so it must match what MainActivity loads and the port
     * StubServer.PORT serves on.
     */
    private static final String HUMOR_URL = "http://localhost:18480/humor/";
    private static HttpServer server;
    private ActivityController<MainActivity> controller;
    private ActivityMainBinding binding;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 seconds stops the server at once, without waiting for exchanges still in
        // progress.
        server.stop(0);
    }

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the layout exists and the first URL load has
        // already been requested when each test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        binding = binding(controller.get());
    }

    static ActivityMainBinding binding(MainActivity activity) {
        // The first child of the content frame is the root view set by the activity, and
        // getBinding returns the binding attached to it.
        return DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** Lets the AdMixer init and banner request reach the stub server and plays the creative's page end. */
    static AdMixerBanner loadBanner(MainActivity activity) throws Exception {
        // Reflection is used because the field is private; renaming it in MainActivity makes this
        // throw NoSuchFieldException.
        Field field = MainActivity.class.getDeclaredField("adMixerBanner");
        field.setAccessible(true);
        AdMixerBanner banner = (AdMixerBanner) field.get(activity);
        AdaptersTest.finishCreative(banner.adView, "adView", "adLoader", "webViews");
        return banner;
    }

    @Test
    public void splashShowsUntilTheHumorSiteHasLoaded() {
        assertEquals(View.VISIBLE, binding.splash.getVisibility());
        assertEquals(HUMOR_URL, shadowOf(binding.webview).getLastLoadedUrl());
        // The shadow web view fetches nothing and never reports a page end, so the test calls
        // onPageFinished itself; that call is what hides the splash.
        shadowOf(binding.webview).getWebViewClient().onPageFinished(binding.webview, HUMOR_URL);
        assertEquals(View.GONE, binding.splash.getVisibility());
    }

    @Test
    public void bannerAppearsInAdView() throws Exception {
        // The container starts empty; the banner view is only added once the ad has loaded.
        assertEquals(0, binding.adView.getChildCount());
        AdMixerBanner banner = loadBanner(controller.get());
        // assertSame checks that the very banner view instance was put in the container, not a
        // copy or wrapper.
        assertSame(banner.adView, binding.adView.getChildAt(0));
        assertEquals(View.VISIBLE, banner.adView.getVisibility());
    }

    @Test
    public void backShowsExitPopupWithEndingAdThatDoneQuitsAndCancelCloses() {
        // Runs the tasks posted to the main looper during startup before the popup is checked, so
        // posted setup work has finished.
        ShadowLooper.idleMainLooper();
        View popup = binding.layoutFinish.getRoot();
        assertEquals(View.GONE, popup.getVisibility());
        controller.get().onBackPressed();
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("앱을 종료하시겠습니까?", binding.layoutFinish.finishTextview.getText().toString());
        // The ending ad view sits in the popup's container once the popup is open.
        assertTrue(binding.layoutFinish.nativeAdContainer.getChildAt(0) instanceof AdManView);
        binding.layoutFinish.cancel.performClick();
        assertEquals(View.GONE, popup.getVisibility());

        // Second round: back reopens the same popup, and done is expected to finish the activity
        // instead of closing it.
        controller.get().onBackPressed();
        binding.layoutFinish.done.performClick();
        assertTrue(controller.get().isFinishing());
        // Finishing alone leaves the ad view in place; only after the rest of the lifecycle up to
        // destroy must the container be empty.
        controller.pause().stop().destroy();
        assertEquals(0, binding.layoutFinish.nativeAdContainer.getChildCount());
    }

    @Test
    public void pageErrorShowsAlertUntilDone() {
        // The four-argument onReceivedError overload is the one invoked here, so the activity's
        // client must handle that overload for the alert to appear.
        shadowOf(binding.webview).getWebViewClient().onReceivedError(binding.webview, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", HUMOR_URL);
        assertEquals(View.VISIBLE, binding.alert.getVisibility());
        // The alert text is a fixed line, a newline, then the description passed to
        // onReceivedError.
        assertEquals("페이지를 불러올 수 없습니다.\nnet::ERR_CONNECTION_REFUSED", binding.alertText.getText().toString());
        binding.alertDone.performClick();
        assertEquals(View.GONE, binding.alert.getVisibility());
    }
}
