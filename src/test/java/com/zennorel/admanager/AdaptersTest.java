/*
 * Checks the AdMixer and ManPlus adapters under Robolectric. Each adapter is built from an Ad,
 * given the shared listener, then loaded or shown, and is judged by what reaches onAdLoaded or
 * onAdFailedToLoad. A local HTTP server runs for the whole class, and AdMixer is initialised
 * against a fresh activity before each test. waitFor is public so other test classes can poll with
 * it. finishCreative reaches into the SDK's objects by reflection to complete the page load of the
 * first creative web view.
 */
package com.zennorel.admanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.mitetix.admixer.ads.AdView;
import com.mitetix.admixer.ads.InterstitialAd;
import com.mitetix.admixer.common.AdMixer;
import com.mmc.man.view.AdManPage;
import com.mmc.man.view.AdManView;
import com.sun.net.httpserver.HttpServer;
import com.zennorel.admanager.data.Ad;
import com.zennorel.admanager.data.AdType;
import com.zennorel.admanager.third.OnAdLoadListener;
import com.zennorel.admanager.third.admixer.AdMixerBanner;
import com.zennorel.admanager.third.admixer.AdMixerInterstitial;
import com.zennorel.admanager.third.manplus.ManPlusBanner;
import com.zennorel.admanager.third.manplus.ManPlusEnding;
import com.zennorel.admanager.third.manplus.ManPlusInterstitial;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.AdMixerServer;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private static HttpServer server;
    /**
     * Holds the data object of each successful load in order, so tests can check both how many
     * loads succeeded and what each delivered. JUnit builds a new instance per test, so this list
     * and failed start empty every time.
     */
    private final List<Object> loaded = new ArrayList<>();
    private int failed;
    private final OnAdLoadListener listener = new OnAdLoadListener() {
        @Override
        public void onAdLoaded(Ad ad, Object data) {
            loaded.add(data);
        }

        @Override
        public void onAdFailedToLoad(Ad ad) {
            failed++;
        }
    };
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] done = new boolean[1];
        // init reports success through its callback, and the array lets the lambda store a value
        // the poll can read. A false result makes setUp fail with the timed-out assertion.
        AdMixer.init(activity, "humor-media-key", success -> done[0] = success);
        waitFor(() -> done[0]);
    }

    /** Idles the main looper until the condition holds (HTTP runs off the main thread). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 250 rounds of idling plus a 20 ms sleep, about five seconds of waiting,
        // before the final assertion fails. The sleep lets server and SDK threads run between
        // drains of the main looper.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for the ad server's creative in the core object at path and plays its page finishing. */
    public static void finishCreative(Object target, String... path) throws Exception {
        Object[] holder = new Object[1];
        // Each poll walks the field chain from target (for example adView, then adLoader, then
        // webViews). It returns false while any link is still null, because those objects appear
        // only as the load progresses.
        waitFor(() -> {
            try {
                Object o = target;
                for (String name : path) {
                    Field f = o.getClass().getDeclaredField(name);
                    f.setAccessible(true);
                    o = f.get(o);
                    if (o == null) return false;
                }
                // The last field must be a List whose first element holds the creative; an empty
                // list keeps the poll waiting.
                holder[0] = ((List<?>) o).isEmpty() ? null : ((List<?>) o).get(0);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            return holder[0] != null;
        });
        Field f = holder[0].getClass().getDeclaredField("webView");
        f.setAccessible(true);
        WebView webView = (WebView) f.get(holder[0]);
        // The shadow WebView loads no page itself, so onPageFinished is called by hand to complete
        // the creative's load.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://localhost");
    }

    @Test
    public void adMixerBannerLoadsAndFollowsResumePauseDestroy() throws Exception {
        AdMixerBanner banner = new AdMixerBanner(activity, new Ad(AdType.BANNER, "humor-banner"));
        banner.setOnAdLoadListener(listener);
        activity.setContentView(banner.adView);
        banner.loadPreparedAd();
        finishCreative(banner.adView, "adView", "adLoader", "webViews");
        assertEquals(List.of(banner.adView), loaded);
        assertEquals(View.VISIBLE, banner.adView.getVisibility());

        // paused, the banner does not roll; resumed, it rolls after the reload interval
        int requests = AdMixerServer.count("request", "humor-banner");
        banner.pause();
        // While paused, 60 seconds of looper time plus a short real sleep for any network call
        // must leave the unit's request count unchanged.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        Thread.sleep(300);
        assertEquals(requests, AdMixerServer.count("request", "humor-banner"));
        banner.resume();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // After resume, the same 60 seconds of looper time bring exactly one more request.
        waitFor(() -> AdMixerServer.count("request", "humor-banner") == requests + 1);
        banner.destroy();
        assertEquals(0, banner.adView.getChildCount());
    }

    @Test
    public void adMixerInterstitialLoadsShowsPopupOnceAndStopsOnDestroy() throws Exception {
        AdMixerInterstitial interstitial = new AdMixerInterstitial(activity, new Ad(AdType.INTERSTITIAL, "humor-interstitial"));
        interstitial.setOnAdLoadListener(listener);
        // Showing before any load opens no dialog.
        interstitial.showPreparedAd();
        assertNull(ShadowDialog.getLatestDialog());

        interstitial.loadPreparedAd();
        // The interstitial's creative sits deeper, under interstitialAd, adView and interstitial.
        // The load reports an InterstitialAd, and nothing is shown until showPreparedAd.
        finishCreative(interstitial, "interstitialAd", "adView", "interstitial", "adLoader", "webViews");
        assertTrue(loaded.get(0) instanceof InterstitialAd);
        assertNull(ShadowDialog.getLatestDialog());
        interstitial.showPreparedAd();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A second show while the popup is open reuses the same dialog.
        interstitial.showPreparedAd();
        assertSame(dialog, ShadowDialog.getLatestDialog());

        int requests = AdMixerServer.count("request", "humor-interstitial");
        // After destroy, load and show reach neither the server nor the listener, and the open
        // dialog is dismissed.
        interstitial.destroy();
        interstitial.loadPreparedAd();
        interstitial.showPreparedAd();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(requests, AdMixerServer.count("request", "humor-interstitial"));
        assertEquals(1, loaded.size());
    }

    @Test
    public void manPlusBannerLoadsAndClickReleasesItUntilStart() {
        ManPlusBanner banner = new ManPlusBanner(activity, new Ad(AdType.BANNER, "1,2,3"), null);
        banner.setOnAdLoadListener(listener);
        banner.loadPreparedAd();
        ShadowLooper.idleMainLooper();
        AdManView view = (AdManView) loaded.get(0);
        // The view is given a parent so the test can see the click detach it.
        new FrameLayout(activity).addView(view);
        view.performClick();
        assertNull(view.getParent());

        banner.start();
        // Two starts in a row produce only one new load, with a different view from the released
        // one.
        banner.start();
        ShadowLooper.idleMainLooper();
        assertEquals(2, loaded.size());
        assertNotSame(view, loaded.get(1));
    }

    @Test
    public void manPlusInterstitialReportsAtOnceShowsPageAndCloseReleasesIt() {
        ManPlusInterstitial interstitial = new ManPlusInterstitial(activity, new Ad(AdType.INTERSTITIAL, "1,2,3"));
        interstitial.setOnAdLoadListener(listener);
        // This interstitial reports loaded at once with null data; its page is requested only when
        // shown.
        interstitial.loadPreparedAd();
        assertEquals(1, loaded.size());
        assertNull(loaded.get(0));

        interstitial.showPreparedAd();
        ShadowLooper.idleMainLooper();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The page adds itself to the activity's content, so it is the last child. Its child 1 is
        // the close control, whose click removes the page.
        View page = content.getChildAt(content.getChildCount() - 1);
        assertTrue(page instanceof AdManPage);
        ((ViewGroup) page).getChildAt(1).performClick();
        assertNull(page.getParent());
    }

    @Test
    public void manPlusEndingLoadsItsView() {
        ManPlusEnding ending = new ManPlusEnding(activity, new Ad(AdType.ENDING, "1,2,3"));
        ending.setOnAdLoadListener(listener);
        ending.loadPreparedAd();
        ShadowLooper.idleMainLooper();
        assertTrue(loaded.get(0) instanceof AdManView);
    }

    @Test
    public void failedLoadsReachOnAdFailedToLoad() throws Exception {
        // Four failure paths: a zero id is an error, a negative id gets no ad for the ending and
        // for an interstitial shown without a load, and an unknown AdMixer unit fails at the
        // server. Each reaches onAdFailedToLoad, and none reaches onAdLoaded.
        ManPlusBanner banner = new ManPlusBanner(activity, new Ad(AdType.HALF_BANNER, "1,0,3"), null);
        banner.setOnAdLoadListener(listener);
        banner.loadPreparedAd();
        ManPlusEnding ending = new ManPlusEnding(activity, new Ad(AdType.ENDING, "1,2,-3"));
        ending.setOnAdLoadListener(listener);
        ending.loadPreparedAd();
        ManPlusInterstitial interstitial = new ManPlusInterstitial(activity, new Ad(AdType.INTERSTITIAL, "-1,2,3"));
        interstitial.setOnAdLoadListener(listener);
        interstitial.showPreparedAd();
        AdMixerBanner adMixerBanner = new AdMixerBanner(activity, new Ad(AdType.BANNER, "no-such-unit"));
        adMixerBanner.setOnAdLoadListener(listener);
        adMixerBanner.loadPreparedAd();
        waitFor(() -> failed == 4);
        assertTrue(loaded.isEmpty());
        // A failed AdMixer banner hides its view.
        assertEquals(View.GONE, adMixerBanner.adView.getVisibility());
    }
}
