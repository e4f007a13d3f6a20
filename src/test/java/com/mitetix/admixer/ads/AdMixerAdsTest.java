/*
 * Robolectric tests that drive the AdMixer banner and interstitial wrappers, and one raw core
 * interstitial, against a local HTTP server. Each test starts that server and initialises AdMixer
 * with a media key before it runs. The ad server's HTML goes into a WebView, but Robolectric never
 * runs the page, so the tests reach the creative's WebView by reflection and fire onPageFinished
 * themselves. Each test then checks three things: the listener events as strings, the dialogs and
 * views the ads build, and the request, impression and click counts the server keeps per ad unit.
 */
package com.mitetix.admixer.ads;

import static com.zennorel.admanager.AdaptersTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.mitetix.admixer.common.AdMixer;
import com.mitetix.admixer.common.core.AXAdInterstitial;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import stub.AdMixerServer;
import stub.StubServer;

/** AdMixer banner and interstitial ads against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdMixerAdsTest {
    private HttpServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * Records each callback as a string: "received", "failed " followed by the message, or the
     * AdEvent name such as CLICK or CLOSE. The assertions compare this list, and its order,
     * against the expected sequence.
     */
    private final AdListener listener = new AdListener() {
        @Override public void onReceivedAd(Object ad) { events.add("received"); }
        @Override public void onFailedToReceiveAd(Object ad, int code, String message) { events.add("failed " + message); }
        @Override public void onEventAd(Object ad, AdEvent event) { events.add(event.toString()); }
    };

    /** Records a core ad object's events, which it hands on through a public responseAXEvent. */
    public static class CoreListener {
        public final List<String> events = new ArrayList<>();

        /**
         * The core ad object calls this with the name of its listener method, such as
         * onReceivedAd, so the test sees the core's own event sequence.
         */
        public void responseAXEvent(Object sender, String name, Integer code, Object param) {
            events.add(name);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.PORT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The lambda can only write through an array: slot 0 marks that the callback arrived and
        // slot 1 holds its result. The wait ends on arrival, so a failed init becomes an assertion
        // failure rather than a hang.
        boolean[] done = new boolean[2];
        AdMixer.init(activity, "humor-media-key", success -> { done[0] = true; done[1] = success; });
        waitFor(() -> done[0]);
        assertTrue(done[1]);
    }

    @After
    public void tearDown() {
        // A zero delay closes the server at once without waiting for open exchanges, freeing the
        // fixed port for the next test.
        server.stop(0);
    }

    /**
     * Follows a chain of private fields by reflection, for example ad then adView then
     * interstitial. It returns null as soon as any link is null.
     */
    private static Object field(Object target, String... path) throws Exception {
        for (String name : path) {
            if (target == null) return null;
            // getDeclaredField looks only at the runtime class itself, so each name in the path
            // must be declared on that exact class and not inherited.
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            target = f.get(target);
        }
        return target;
    }

    /** The creative's WebView in the loader of the core object at path, once the ad server answered. */
    private static WebView creative(Object ad, String... path) throws Exception {
        // A one-slot array carries the list out of the polling lambda. Checked reflection errors
        // are rethrown unchecked so the lambda can be handed to waitFor.
        List<?>[] holders = new List<?>[1];
        waitFor(() -> {
            try {
                // With an empty path, as in creative(core), field returns the ad object itself, so
                // adLoader is read directly from the core object.
                holders[0] = (List<?>) field(field(ad, path), "adLoader", "webViews");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return holders[0] != null && !holders[0].isEmpty();
        });
        // Only the first loader entry is used; its webView field is the view the creative HTML was
        // loaded into.
        return (WebView) field(holders[0].get(0), "webView");
    }

    /** Plays the WebView engine: the page finishes loading. */
    private static void finishPage(WebView webView) {
        // The ad counts as received only after this callback, so the tests call it at the point
        // where they want the receive to happen.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://localhost");
    }

    /**
     * Both events carry the same timestamp at (5, 5), a tap inside the view. The click test sends
     * it just before the link is followed and then expects a CLICK event.
     */
    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * A depth-first walk that visits each parent before its children, so found lists matches in
     * layout order. Index 0 is the first such view in the tree.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    @Test
    public void bannerShowsCreativeLogsImpressionAndClickAndReloads() throws Exception {
        // The server's counters keep their totals across tests, so the checks below compare
        // against these starting values rather than zero.
        int impressions = AdMixerServer.count("impression", "humor-banner");
        int clicks = AdMixerServer.count("click", "humor-banner");
        AdView adView = new AdView(activity);
        adView.setAdInfo(new AdInfo.Builder("humor-banner").isRetry(false).build());
        // With this setting the banner stays GONE until a creative has finished loading, as the
        // next assertions show.
        adView.setAlwaysShowAdView(false);
        adView.setAdViewListener(listener);
        activity.setContentView(adView);
        adView.loadAd();

        WebView webView = creative(adView, "adView");
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("AdMixer humor-banner 320x50"));
        assertEquals(View.GONE, adView.getVisibility());
        finishPage(webView);
        assertEquals(List.of("received"), events);
        assertEquals(View.VISIBLE, adView.getVisibility());
        // The creative's WebView is put into the wrapper's inner adView container, not straight
        // into the AdView.
        assertEquals(webView, ((ViewGroup) field(adView, "adView")).getChildAt(0));
        // The impression reaches the server asynchronously after the receive, so the test waits
        // for the counter instead of checking it at once.
        waitFor(() -> AdMixerServer.count("impression", "humor-banner") == impressions + 1);

        // a touch, then the engine follows the creative's link
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page.data);
        assertTrue(link.find());
        touch(webView);
        // Returning true means the ad handles the navigation itself: instead of the WebView
        // leaving the creative, an ACTION_VIEW intent for the same link is started.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1)));
        assertEquals(List.of("received", "CLICK"), events);
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link.group(1), opened.getDataString());
        waitFor(() -> AdMixerServer.count("click", "humor-banner") == clicks + 1);

        // rolling: after the ad unit's reload interval (60 s) a new banner is requested
        int requests = AdMixerServer.count("request", "humor-banner");
        // Moving the main looper clock forward runs the reload that is due, which must load a new
        // WebView rather than reuse the old one.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        WebView next = creative(adView, "adView");
        assertNotSame(webView, next);
        assertEquals(requests + 1, AdMixerServer.count("request", "humor-banner"));
        adView.onDestroy();
    }

    @Test
    public void bannerOfUnknownAdUnitOrWithoutCreativeFails() throws Exception {
        // Each row pairs an ad unit with the failure message the listener must record. One unit is
        // unknown to the server; the other is answered without creative markup.
        String[][] cases = {{"no-such-unit", "failed unknown ad unit: no-such-unit"}, {"humor-banner-no-adm", "failed No value for adm"}};
        for (String[] unit : cases) {
            events.clear();
            AdView adView = new AdView(activity);
            adView.setAdInfo(new AdInfo.Builder(unit[0]).isRetry(false).build());
            adView.setAlwaysShowAdView(false);
            adView.setAdViewListener(listener);
            adView.loadAd();
            waitFor(() -> !events.isEmpty());
            // Exactly one failure event and no receive event are recorded, and no container is
            // created, so nothing becomes visible.
            assertEquals(List.of(unit[1]), events);
            assertEquals(View.GONE, adView.getVisibility());
            assertNull(field(adView, "adView"));
        }
    }

    @Test
    public void interstitialShowsLoadedAdOnceWithDelayedCloseButton() throws Exception {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdInfo(new AdInfo.Builder("humor-interstitial").build());
        ad.setAdListener(listener);
        // Called before any load, and again at 523 before the page finishes: neither call opens a
        // dialog, because showing only works after a receive.
        ad.showInterstitial();
        ad.loadInterstitial();
        WebView webView = creative(ad, "adView", "interstitial");
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("AdMixer humor-interstitial 320x480"));
        ad.showInterstitial();
        assertNull(ShadowDialog.getLatestDialog());
        finishPage(webView);
        assertEquals(List.of("received"), events);
        assertNull(ShadowDialog.getLatestDialog());

        // After the receive, showing opens a dialog and adds DISPLAYED. The close button starts
        // INVISIBLE and only becomes VISIBLE once two seconds of looper time have passed.
        ad.showInterstitial();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(List.of("received", "DISPLAYED"), events);
        ImageButton close = find(dialog.getWindow().getDecorView(), ImageButton.class, new ArrayList<>()).get(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, close.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the media's close button delay is 2 s
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertFalse(dialog.isShowing());
        // After the close button has dismissed the dialog, closing and showing again add nothing
        // but a single CLOSE. The loaded ad is shown only once.
        ad.closeInterstitial();
        ad.showInterstitial();
        assertEquals(List.of("received", "DISPLAYED", "CLOSE"), events);
    }

    @Test
    public void interstitialCoreShowsAgainWhenLoadedAfterClose() throws Exception {
        // This drives the core object directly with numbered commands and a JSON config; the
        // listener given in the first command receives its events.
        AXAdInterstitial core = new AXAdInterstitial();
        CoreListener coreListener = new CoreListener();
        core.sendCommand(1, coreListener, null);
        JSONObject options = new JSONObject().put("media_key", "humor-media-key").put("adunit_id", "humor-interstitial")
                .put("width", 320).put("height", 480).put("interstitial_ad_type", 0);
        for (int i = 0; i < 2; i++) {
            core.sendCommand(3, activity, options);
            finishPage(creative(core));
            assertEquals(true, core.sendCommand(5, null, null));
            ShadowDialog.getLatestDialog().dismiss();
            // Idling the looper lets the dismiss callbacks run before the next round loads, so the
            // second round starts from a closed ad.
            ShadowLooper.idleMainLooper();
        }
        // Two full receive, display and close cycles on one core object show that it can load and
        // show again after its dialog was closed.
        assertEquals(List.of("onReceivedAd", "onDisplayedAd", "onClosedAd", "onReceivedAd", "onDisplayedAd", "onClosedAd"), coreListener.events);
    }

    @Test
    public void popupInterstitialButtonsCloseAndBackKeyIsDisabled() throws Exception {
        for (String button : new String[]{"LEFT_CLICK", "RIGHT_CLICK"}) {
            events.clear();
            PopupInterstitialAdOption option = new PopupInterstitialAdOption();
            // With the back key disabled, onBackPressed leaves the popup open, so the only way out
            // is one of its two buttons.
            option.setDisableBackKey(true);
            option.isUseRightButton = true;
            option.rightButtonText = "광고 보기";
            InterstitialAd ad = new InterstitialAd(activity);
            ad.setAdInfo(new AdInfo.Builder("humor-interstitial").interstitialAdType(AdInfo.InterstitialAdType.Popup)
                    .popupAdOption(option).build());
            ad.setAdListener(listener);
            ad.startInterstitial();
            finishPage(creative(ad, "adView", "interstitial"));

            // startInterstitial shows the ad as soon as it arrives
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.onBackPressed();
            assertTrue(dialog.isShowing());
            List<Button> buttons = find(dialog.getWindow().getDecorView(), Button.class, new ArrayList<>());
            assertEquals("닫기", buttons.get(0).getText().toString());
            assertEquals("광고 보기", buttons.get(1).getText().toString());
            // The first Button in layout order carries the default left label and the second
            // carries the configured right text. The loop presses each in turn on a fresh ad.
            buttons.get(button.equals("LEFT_CLICK") ? 0 : 1).performClick();
            assertFalse(dialog.isShowing());
            // The pressed button's event name comes between DISPLAYED and CLOSE, so either button
            // both reports itself and closes the popup.
            assertEquals(List.of("received", "DISPLAYED", button, "CLOSE"), events);
        }
    }
}
