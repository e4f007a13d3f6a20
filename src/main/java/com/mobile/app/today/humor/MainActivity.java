/*
 * Loads the humor site into the web view behind a splash that hides once a page finishes, and
 * shows an alert with the error text if loading fails. The banner starts loading only from the ad
 * SDK's init callback and adds its view below once; the ending ad loads at once into the exit
 * popup's container. Back shows that popup instead of leaving, and its done button finishes the
 * activity. The web view and both ads are resumed, paused and destroyed together with the
 * activity.
 */
package com.mobile.app.today.humor;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.mitetix.admixer.common.AdMixer;
import com.mobile.app.today.humor.databinding.ActivityMainBinding;
import com.zennorel.admanager.data.Ad;
import com.zennorel.admanager.data.AdType;
import com.zennorel.admanager.third.OnAdLoadListener;
import com.zennorel.admanager.third.admixer.AdMixerBanner;
import com.zennorel.admanager.third.manplus.ManPlusEnding;

import im.delight.android.webview.AdvancedWebView;

/**
 * The main screen: the humor site in the web view behind a splash, an AdMixer banner below it,
 * and on back an exit popup with a ManPlus ending ad.
 */
public class MainActivity extends AppCompatActivity {
    private ActivityMainBinding binding;
    private AdMixerBanner adMixerBanner;
    private ManPlusEnding manPlusEnding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);

        binding.webview.setListener(this, new AdvancedWebView.Listener() {
            @Override
            public void onPageFinished(String url) {
                // Runs after every finished page, so the first one hides the splash and nothing
                // shows it again.
                binding.splash.setVisibility(View.GONE);
            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {
                // page_error takes the failure description as its format argument.
                binding.alertText.setText(getString(R.string.page_error, description));
                binding.alert.setVisibility(View.VISIBLE);
            }
        });
        binding.webview.loadUrl(getString(R.string.humor_url));
        binding.alertDone.setOnClickListener(v -> binding.alert.setVisibility(View.GONE));

        // The banner's size and reload interval come with the AdMixer settings, so it loads after init.
        adMixerBanner = new AdMixerBanner(this, new Ad(AdType.BANNER, getString(R.string.admixer_banner_key)));
        adMixerBanner.setOnAdLoadListener(new OnAdLoadListener() {
            @Override
            public void onAdLoaded(Ad ad, Object data) {
                // A rolling reload reports the same view again.
                if (((View) data).getParent() == null) {
                    // Adding a view that already has a parent would throw, and the check also
                    // keeps repeated reports from stacking copies.
                    binding.adView.addView((View) data);
                }
            }

            @Override
            public void onAdFailedToLoad(Ad ad) {
            }
        });
        // The callback loads the banner whatever the success flag says.
        AdMixer.init(this, getString(R.string.admixer_media_key), success -> adMixerBanner.loadPreparedAd());

        manPlusEnding = new ManPlusEnding(this, new Ad(AdType.ENDING, getString(R.string.manplus_ending_key)));
        manPlusEnding.setOnAdLoadListener(new OnAdLoadListener() {
            @Override
            public void onAdLoaded(Ad ad, Object data) {
                // Fills the popup's ad container, which becomes visible only when back is pressed.
                binding.layoutFinish.nativeAdContainer.addView((View) data);
            }

            @Override
            public void onAdFailedToLoad(Ad ad) {
            }
        });
        manPlusEnding.loadPreparedAd();

        binding.layoutFinish.done.setOnClickListener(v -> finish());
        // Cancel only hides the popup, so the ad stays in its container for the next back press.
        binding.layoutFinish.cancel.setOnClickListener(v -> binding.layoutFinish.getRoot().setVisibility(View.GONE));
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so back never leaves directly; only done in the
        // popup does.
        binding.layoutFinish.getRoot().setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.webview.onResume();
        adMixerBanner.resume();
        manPlusEnding.resume();
    }

    @Override
    protected void onPause() {
        // The ads and the web view pause before super.onPause, the reverse of onResume, which
        // calls super first.
        adMixerBanner.pause();
        manPlusEnding.pause();
        binding.webview.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases both ads and the web view before super.onDestroy.
        adMixerBanner.destroy();
        manPlusEnding.destroy();
        binding.webview.destroy();
        super.onDestroy();
    }
}
