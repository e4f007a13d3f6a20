/*
 * Wraps an SDK banner view for one Ad. The constructor configures the view with the ad's key and a
 * listener, and loadPreparedAd starts a request. The listener forwards success, with the view
 * itself as data, or failure to onAdLoadListener. resume, pause and destroy pass the activity
 * lifecycle on to the view.
 */
package com.zennorel.admanager.third.admixer;

import android.app.Activity;
import android.util.Log;

import com.zennorel.admanager.data.Ad;
import com.zennorel.admanager.third.BaseThirdParty;
import com.mitetix.admixer.ads.AdEvent;
import com.mitetix.admixer.ads.AdInfo;
import com.mitetix.admixer.ads.AdListener;
import com.mitetix.admixer.ads.AdView;

public class AdMixerBanner extends BaseThirdParty {

    public AdView adView;

    public AdMixerBanner(Activity context, final Ad ad) {

        AdInfo adInfo = new AdInfo.Builder(ad.key)
                .isRetry(false)
                .build();

        this.adView = new AdView(context);
        this.adView.setAdInfo(adInfo);
        this.adView.setAlwaysShowAdView(false);

        this.adView.setAdViewListener(new AdListener() {
            @Override
            public void onReceivedAd(Object o) {
                Log.d("[AdManager]", "type: [ ADMIXER ], kind: [ BANNER ], onAdLoaded()");
                // The listener field is read when the callback fires, so a listener set after
                // construction is still notified. Passing adView as data lets the caller attach
                // the loaded view.
                if (onAdLoadListener != null) onAdLoadListener.onAdLoaded(ad, adView);
            }

            @Override
            public void onFailedToReceiveAd(Object o, int errorCode, String errorMessage) {
                Log.d("[AdManager]", "type: [ ADMIXER ], kind: [ BANNER ], errorCode: " + errorCode + ", " + errorMessage);
                if (onAdLoadListener != null) onAdLoadListener.onAdFailedToLoad(ad);
            }

            @Override
            public void onEventAd(Object o, AdEvent adEvent) {

            }
        });
    }

    @Override
    public void loadPreparedAd() {
        if (this.adView != null) this.adView.loadAd();
    }

    @Override
    public void resume() {
        super.resume();
        // The view resumes after the base hook. pause below runs in the reverse order, view first.
        if (this.adView != null) this.adView.onResume();
    }

    @Override
    public void pause() {
        if (this.adView != null) this.adView.onPause();
        super.pause();
    }

    @Override
    public void destroy() {

        if (this.adView != null) this.adView.onDestroy();

        super.destroy();

    }
}
