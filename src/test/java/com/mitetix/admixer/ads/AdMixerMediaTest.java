/*
 * Robolectric tests for AdMixer's video, reward video and native ads, and for a few raw core
 * objects, run against a local HTTP server. Each test starts the server, clears the shared list of
 * tracking requests and initialises AdMixer before it runs. Robolectric plays no media and starts
 * no activities by itself. So the tests take started intents from the shadows, build the player
 * activity themselves and call the VideoView's prepared and completion listeners by hand. The
 * checks cover three things: listener event strings, bound native views, and tracking queries or
 * server counters, which arrive asynchronously and are therefore waited for.
 */
package com.mitetix.admixer.ads;

import static com.zennorel.admanager.AdaptersTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitetix.admixer.common.AdMixer;
import com.mitetix.admixer.common.core.AXAdInterstitialVideoAd;
import com.mitetix.admixer.common.core.AXAdNativeView;
import com.mitetix.admixer.common.core.AXAdVideo;
import com.mitetix.admixer.common.core.AXAdVideoView;
import com.mitetix.admixer.common.nativeads.NativeAdViewBinder;
import com.mitetix.admixer.common.nativeads.NativeMainAdView;
import com.mitetix.admixer.common.videoads.InterstitialVideoAdActivity;
import com.mobile.app.today.humor.R;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import stub.AdMixerMedia;
import stub.AdMixerServer;
import stub.StubServer;

/** AdMixer video and native ads against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdMixerMediaTest {
    /**
     * Every video ad unit used here is expected to hand the player this same media URL, whether
     * directly or through a chain of responses, as the URI assertions check.
     */
    private static final String MEDIA = "http://localhost:18480/admixer/media/admixer_video.mp4";
    private HttpServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final AdListener listener = new AdListener() {
        @Override public void onReceivedAd(Object ad) { events.add("received"); }
        @Override public void onFailedToReceiveAd(Object ad, int code, String message) { events.add("failed " + message); }
        @Override public void onEventAd(Object ad, AdEvent event) { events.add(event.toString()); }
    };

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.PORT);
        // The tracking list is static and shared, so it is cleared here so that tracked() only
        // sees requests from the current test.
        AdMixerMedia.TRACKED.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] done = new boolean[1];
        // Only a successful init sets the flag, so a failed init never ends the wait.
        AdMixer.init(activity, "humor-media-key", success -> done[0] = success);
        waitFor(() -> done[0]);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Each tracked entry is a query string split on "&". The call is true only when a single entry
     * contains every given part. For example, "event=click&adunit_id=humor-video" satisfies
     * tracked("event=click") but not tracked("event=click", "cpl_user=u1"). The scan holds the
     * list's monitor.
     */
    private static boolean tracked(String... parts) {
        synchronized (AdMixerMedia.TRACKED) {
            return AdMixerMedia.TRACKED.stream().anyMatch(q -> List.of(q.split("&")).containsAll(List.of(parts)));
        }
    }

    /**
     * A depth-first search that returns the first match in pre-order, the view itself included, or
     * null when no view of that type exists.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The player activity the ad started, with its video prepared (the media player's part). */
    private InterstitialVideoAdActivity startPlayer() {
        // getNextStartedActivity removes the intent from the queue, so each started player can be
        // taken only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InterstitialVideoAdActivity.class.getName(), intent.getComponent().getClassName());
        // The player is built from the ad's own intent so it gets the ad's extras. It is then set
        // up through resume so its layout with the video view exists.
        InterstitialVideoAdActivity player = Robolectric.buildActivity(InterstitialVideoAdActivity.class, intent).setup().get();
        AXAdVideoView video = find(player.getWindow().getDecorView(), AXAdVideoView.class);
        assertEquals(MEDIA, shadowOf(video).getVideoURIString());
        // The ad's prepared listener is invoked by hand with a null MediaPlayer, which starts the
        // ad's playback logic.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        return player;
    }

    private static Button button(Activity player, String text) {
        // Only the direct children of the content view's first child are searched, so a button
        // nested deeper than that layout is not found.
        ViewGroup layout = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof Button && text.equals(((Button) child).getText().toString())) return (Button) child;
        }
        // The error names the missing label, so a failing test shows which button was expected.
        throw new AssertionError("no button " + text);
    }

    /**
     * Maps the test layout's views to the native ad's fields: title, advertiser, description, CTA,
     * icon and main view. The binder tests below omit some of these on purpose.
     */
    private static NativeAdViewBinder binder() {
        return new NativeAdViewBinder.Builder(R.layout.test_native_ad).setTitleId(R.id.native_title)
                .setAdvertiserId(R.id.native_advertiser).setDescriptionId(R.id.native_description).setCtaId(R.id.native_cta)
                .setIconImageId(R.id.native_icon).setMainViewId(R.id.native_main).build();
    }

    private NativeAdView nativeAd(String adUnit) {
        NativeAdView ad = new NativeAdView(activity);
        ad.setAdInfo(new AdInfo.Builder(adUnit).build());
        ad.setViewBinder(binder());
        ad.setAdViewListener(listener);
        // Setting it as the content view attaches the ad to the activity's window before it is
        // loaded.
        activity.setContentView(ad);
        return ad;
    }

    @Test
    public void interstitialVideoAdPlaysInItsActivityAndReportsEvents() throws Exception {
        InterstitialVideoAd ad = new InterstitialVideoAd(activity);
        ad.setAdInfo(new AdInfo.Builder("humor-video").build());
        ad.setListener(listener);
        ad.loadInterstitialVideoAd();
        waitFor(() -> events.contains("received"));
        ad.showInterstitialVideoAd();
        InterstitialVideoAdActivity player = startPlayer();

        // Tapping the video opens the landing URL for the ad unit from the player activity, and
        // the landing intent is taken from the player's queue, not the host's.
        find(player.getWindow().getDecorView(), AXAdVideoView.class).performClick();
        assertEquals("http://localhost:18480/admixer/landing?adunit_id=humor-video",
                shadowOf(player).getNextStartedActivity().getDataString());
        ShadowVideoView video = shadowOf(find(player.getWindow().getDecorView(), AXAdVideoView.class));
        // The completion callback is fired by hand. Then the button labelled "닫기" ends the player,
        // which must give COMPLETION followed by CLOSE.
        video.getOnCompletionListener().onCompletion(null);
        button(player, "닫기").performClick();

        assertEquals(List.of("received", "DISPLAYED", "CLICK", "COMPLETION", "CLOSE"), events);
        assertTrue(player.isFinishing());
        // The impression, click and complete hits are sent in the background, so the test waits
        // until all three queries have arrived.
        waitFor(() -> tracked("event=impression", "adunit_id=humor-video") && tracked("event=click") && tracked("event=complete"));
    }

    @Test
    public void rewardVideoAdSendsCustomParamsFollowsWrapperAndSkips() throws Exception {
        RewardInterstitialVideoAd ad = new RewardInterstitialVideoAd(activity);
        // The customParams entry for user must appear as cpl_user=u1 on the tracking requests, as
        // the final wait checks.
        ad.setAdInfo(new AdInfo.Builder("humor-reward").customParams(Map.of("user", "u1")).build());
        ad.setListener(listener);
        ad.loadRewardVideoAd();
        waitFor(() -> events.contains("received"));
        ad.showRewardVideoAd();
        InterstitialVideoAdActivity player = startPlayer();

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the skip offset
        // The skip button is pressed only after five seconds of looper time. The resulting events
        // end with SKIPPED and contain no COMPLETION or CLOSE.
        button(player, "건너뛰기").performClick();

        assertEquals(List.of("received", "DISPLAYED", "SKIPPED"), events);
        waitFor(() -> tracked("event=impression", "adunit_id=humor-reward", "cpl_user=u1") && tracked("event=skip", "cpl_user=u1"));
    }

    @Test
    public void nativeAdIsBoundIntoTheCallersLayoutAndTracksImpressionAndClick() throws Exception {
        NativeAdView ad = nativeAd("humor-native");
        ad.loadNativeAd();
        waitFor(() -> events.contains("received"));

        assertEquals("AdMixer humor-native", ((TextView) ad.findViewById(R.id.native_title)).getText().toString());
        assertEquals("AdMixer", ((TextView) ad.findViewById(R.id.native_advertiser)).getText().toString());
        assertEquals("humor-native 320x250", ((TextView) ad.findViewById(R.id.native_description)).getText().toString());
        assertEquals("바로가기", ((Button) ad.findViewById(R.id.native_cta)).getText().toString());
        assertNotNull(((ImageView) ad.findViewById(R.id.native_icon)).getDrawable());
        assertNotNull(((NativeMainAdView) ad.findViewById(R.id.native_main)).getImageView().getDrawable());
        ViewGroup layout = (ViewGroup) ((ViewGroup) ad.getChildAt(0)).getChildAt(0);
        // The last child of the inner layout is expected to be an image with a drawable loaded.
        assertNotNull(((ImageView) layout.getChildAt(layout.getChildCount() - 1)).getDrawable()); // privacy badge

        ad.getChildAt(0).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        // The ad is drawn twice, yet the event list holds a single DISPLAYED, so drawing again
        // does not repeat the display event.
        ad.getChildAt(0).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        ad.findViewById(R.id.native_cta).performClick();

        assertEquals(List.of("received", "DISPLAYED", "CLICK"), events);
        assertEquals("http://localhost:18480/admixer/landing?adunit_id=humor-native", shadowOf(activity).getNextStartedActivity().getDataString());
        // Both the tracking requests and the server counters must show an impression and a click
        // for this unit; any positive count is accepted, since earlier tests may also have hit
        // them.
        waitFor(() -> tracked("adunit_id=humor-native", "event=impression") && tracked("adunit_id=humor-native", "event=click")
                && AdMixerServer.count("impression", "humor-native") > 0 && AdMixerServer.count("click", "humor-native") > 0);
    }

    @Test
    public void nativeVideoAdFollowsTheVastWrapperChainIntoItsMainView() throws Exception {
        // Both units must end up playing the same media inside the main view; the second unit
        // reaches it through a chain of responses.
        for (String adUnit : new String[]{"humor-native-video", "humor-native-chain"}) {
            events.clear();
            NativeAdView ad = nativeAd(adUnit);
            ad.loadNativeAd();
            waitFor(() -> events.contains("received"));

            AXAdVideoView video = find(ad.findViewById(R.id.native_main), AXAdVideoView.class);
            assertEquals(MEDIA, shadowOf(video).getVideoURIString());
            shadowOf(video).getOnPreparedListener().onPrepared(null);
            assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
            // Preparing and starting the video adds no event; only the receive is recorded.
            assertEquals(List.of("received"), events);
        }
    }

    @Test
    public void nativeAdWithoutImagesIsShownAtOnceAndDisplayedAgainAfterStop() throws Exception {
        AXAdNativeView core = new AXAdNativeView(activity);
        activity.setContentView(core);
        // The binder object itself goes into the JSON config. This unit is served without images
        // and is shown at once, as the visibility check right after the receive shows.
        JSONObject options = new JSONObject().put("media_key", "humor-media-key").put("adunit_id", "humor-native-text")
                .put("width", 320).put("height", 250).put("nativeViewBinder", binder());
        for (int i = 0; i < 2; i++) {
            // A fresh listener each round lets the second round's receive and display be checked
            // on their own after the command at the end of the first round.
            AdMixerAdsTest.CoreListener coreListener = new AdMixerAdsTest.CoreListener();
            core.sendCommand(1, coreListener, null);
            core.sendCommand(3, activity, options);
            waitFor(() -> !coreListener.events.isEmpty());
            assertEquals(View.VISIBLE, core.getChildAt(0).getVisibility());
            // The draw is what produces onDisplayedAd; before it only onReceivedAd has been
            // recorded.
            core.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
            assertEquals(List.of("onReceivedAd", "onDisplayedAd"), coreListener.events);
            core.sendCommand(4, null, null);
        }
    }

    @Test
    public void videoAdViewPlaysInLayoutAndPausesWithTheView() throws Exception {
        VideoAdView ad = new VideoAdView(activity);
        ad.setAdInfo(new AdInfo.Builder("humor-video").build());
        ad.setAdViewListener(listener);
        activity.setContentView(ad);
        ad.loadAd();
        waitFor(() -> events.contains("received"));

        ShadowVideoView video = shadowOf(find(ad, AXAdVideoView.class));
        assertEquals(MEDIA, video.getVideoURIString());
        video.getOnPreparedListener().onPrepared(null);
        // Pausing the view pauses playback and sends a pause tracking hit. A completion delivered
        // afterwards still adds COMPLETION.
        ad.onPause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        video.getOnCompletionListener().onCompletion(null);

        assertEquals(List.of("received", "DISPLAYED", "COMPLETION"), events);
        waitFor(() -> tracked("adunit_id=humor-video", "event=pause"));
        // The command sent to the inner core video object leaves the shadow VideoView in the STOP
        // state.
        find(ad, AXAdVideo.class).sendCommand(4, null, null);
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }

    @Test
    public void vastThatCannotBeParsedFailsTheLoad() throws Exception {
        InterstitialVideoAd ad = new InterstitialVideoAd(activity);
        ad.setAdInfo(new AdInfo.Builder("humor-video-empty").build());
        ad.setListener(listener);
        ad.loadInterstitialVideoAd();
        waitFor(() -> !events.isEmpty());
        // Showing after a failed load must start no player activity, as the null intent check
        // confirms.
        ad.showInterstitialVideoAd();

        assertEquals(List.of("failed VAST Error"), events);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void coreAdsReportAConfigWithoutAKeyAsFailure() throws Exception {
        AdMixerAdsTest.CoreListener videoListener = new AdMixerAdsTest.CoreListener();
        AXAdInterstitialVideoAd video = new AXAdInterstitialVideoAd();
        video.sendCommand(1, videoListener, null);
        // Neither config has the width and height the other tests pass, and the native one has no
        // binder. Both listeners are checked without any wait, so the failure must be reported
        // before sendCommand returns.
        video.sendCommand(3, activity, new JSONObject().put("media_key", "humor-media-key").put("adunit_id", "humor-video"));
        AdMixerAdsTest.CoreListener nativeListener = new AdMixerAdsTest.CoreListener();
        AXAdNativeView nativeView = new AXAdNativeView(activity);
        nativeView.sendCommand(1, nativeListener, null);
        nativeView.sendCommand(3, activity, new JSONObject().put("media_key", "humor-media-key").put("adunit_id", "humor-native"));

        assertEquals(List.of("onFailedToReceiveAd"), videoListener.events);
        assertEquals(List.of("onFailedToReceiveAd"), nativeListener.events);
    }

    @Test
    public void nativeBinderErrorsAreReportedWithoutARequest() throws Exception {
        int requests = AdMixerServer.count("request", "humor-native");
        NativeAdView ad = new NativeAdView(activity);
        ad.setAdInfo(new AdInfo.Builder("humor-native").build());
        ad.setAdViewListener(listener);
        ad.loadNativeAd();
        // The three loads fail in turn: with no binder at all, with a layout id of 0, and with a
        // binder that lacks title, icon and main view. Each must report its own message.
        ad.setViewBinder(new NativeAdViewBinder.Builder(0).setTitleId(R.id.native_title).build());
        ad.loadNativeAd();
        ad.setViewBinder(new NativeAdViewBinder.Builder(R.layout.test_native_ad).setCtaId(R.id.native_cta).build());
        ad.loadNativeAd();
        // Idling runs any callbacks still posted to the main looper, so every failure is recorded
        // before the list is compared.
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("failed NativeAdViewBinder not set.", "failed NativeAdViewBinder layout id not set.",
                "failed NativeAdViewBinder (title or iconImage or mainView) is not set. (title or iconImage or mainView) is required"), events);
        // The unchanged request count shows that binder errors are caught before any ad request is
        // sent.
        assertEquals(requests, AdMixerServer.count("request", "humor-native"));
    }

    @Test
    public void nativeImageThatFailsToLoadHidesTheAdAndReportsFailure() throws Exception {
        NativeAdView ad = nativeAd("humor-native-broken");
        // Replacing the AdInfo turns retries off, so exactly one failure is recorded before the
        // assertions.
        ad.setAdInfo(new AdInfo.Builder("humor-native-broken").isRetry(false).build());
        ad.loadNativeAd();
        waitFor(() -> !events.isEmpty());

        assertTrue(events.toString(), events.size() == 1 && events.get(0).startsWith("failed"));
        assertEquals(View.GONE, ((ViewGroup) ad.getChildAt(0)).getChildAt(0).getVisibility());
        ad.getChildAt(0).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        // Drawing the hidden ad adds no DISPLAYED event.
        assertEquals(1, events.size()); // no impression for the hidden ad

        // the screen comes back: the failed view is replaced, not piled up
        ad.onPause();
        ad.onResume();
        // Resuming loads again and produces a second event, and the ad still has exactly one child
        // afterwards.
        waitFor(() -> events.size() == 2);
        assertEquals(1, ad.getChildCount());
    }
}
