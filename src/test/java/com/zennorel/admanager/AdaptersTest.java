package com.zennorel.admanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mmc.man.view.AdManPage;
import com.mmc.man.view.AdManView;
import com.sun.net.httpserver.HttpServer;
import com.zennorel.admanager.data.Ad;
import com.zennorel.admanager.data.AdType;
import com.zennorel.admanager.third.OnAdLoadListener;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private static HttpServer server;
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
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void manPlusBannerLoadsAndClickReleasesItUntilStart() {
        ManPlusBanner banner = new ManPlusBanner(activity, new Ad(AdType.BANNER, "1,2,3"), null);
        banner.setOnAdLoadListener(listener);
        banner.loadPreparedAd();
        ShadowLooper.idleMainLooper();
        AdManView view = (AdManView) loaded.get(0);
        new FrameLayout(activity).addView(view);
        view.performClick();
        assertNull(view.getParent());

        banner.start();
        banner.start();
        ShadowLooper.idleMainLooper();
        assertEquals(2, loaded.size());
        assertNotSame(view, loaded.get(1));
    }

    @Test
    public void manPlusInterstitialReportsAtOnceShowsPageAndCloseReleasesIt() {
        ManPlusInterstitial interstitial = new ManPlusInterstitial(activity, new Ad(AdType.INTERSTITIAL, "1,2,3"));
        interstitial.setOnAdLoadListener(listener);
        interstitial.loadPreparedAd();
        assertEquals(1, loaded.size());
        assertNull(loaded.get(0));

        interstitial.showPreparedAd();
        ShadowLooper.idleMainLooper();
        ViewGroup content = activity.findViewById(android.R.id.content);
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
    public void failedLoadsReachOnAdFailedToLoad() {
        ManPlusBanner banner = new ManPlusBanner(activity, new Ad(AdType.HALF_BANNER, "1,0,3"), null);
        banner.setOnAdLoadListener(listener);
        banner.loadPreparedAd();
        ManPlusEnding ending = new ManPlusEnding(activity, new Ad(AdType.ENDING, "1,2,-3"));
        ending.setOnAdLoadListener(listener);
        ending.loadPreparedAd();
        ManPlusInterstitial interstitial = new ManPlusInterstitial(activity, new Ad(AdType.INTERSTITIAL, "-1,2,3"));
        interstitial.setOnAdLoadListener(listener);
        interstitial.showPreparedAd();
        ShadowLooper.idleMainLooper();
        assertEquals(3, failed);
        assertTrue(loaded.isEmpty());
    }
}
