package com.mobile.app.today.humor;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.app.today.humor.databinding.ActivityMainBinding;
import com.sun.net.httpserver.HttpServer;
import com.zennorel.admanager.third.admixer.AdMixerBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.StubServer;

/**
 * Start command (not part of the normal test run; its name matches no test pattern):
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the stub server and MainActivity under Robolectric, lets the page and the banner load,
 * presses back and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = StubServer.start(StubServer.PORT);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ActivityMainBinding binding = MainActivityTest.binding(activity);
            System.out.println("splash: " + visibility(binding.splash));

            // the web view engine's part: fetch the page and report its end
            String url = shadowOf(binding.webview).getLastLoadedUrl();
            String page;
            try (InputStream in = new URL(url).openStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            shadowOf(binding.webview).getWebViewClient().onPageFinished(binding.webview, url);
            AdMixerBanner banner = MainActivityTest.loadBanner(activity);
            System.out.println("web view: " + url + " (" + page.replaceAll("(?s).*<title>(.*)</title>.*", "$1") + ")");
            System.out.println("splash after the page loaded: " + visibility(binding.splash));
            System.out.println("banner in adView: " + (binding.adView.indexOfChild(banner.adView) >= 0) + ", " + visibility(binding.adView));

            activity.onBackPressed();
            ShadowLooper.idleMainLooper();
            ViewGroup endingAd = (ViewGroup) binding.layoutFinish.nativeAdContainer.getChildAt(0);
            System.out.println("back -> popup: " + visibility(binding.layoutFinish.getRoot()) + ", \""
                    + binding.layoutFinish.finishTextview.getText() + "\"");
            System.out.println("ending ad: " + (endingAd == null ? "none"
                    : endingAd.getClass().getSimpleName() + " \"" + ((TextView) endingAd.getChildAt(0)).getText() + "\""));
        } finally {
            server.stop(0);
        }
    }

    private static String visibility(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
