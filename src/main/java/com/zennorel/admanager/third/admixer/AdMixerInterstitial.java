/*
 * Wraps an SDK popup interstitial for one Ad. The constructor sets the ad's key, the popup type
 * and the back-key option, and registers a listener that forwards load success, with the
 * interstitial as data, or failure to onAdLoadListener. loadPreparedAd requests the ad, and
 * showPreparedAd displays it only once the SDK reports one ready. destroy stops the ad and drops
 * the reference.
 */
package com.zennorel.admanager.third.admixer;

import android.app.Activity;
import android.util.Log;

import com.zennorel.admanager.data.Ad;
import com.zennorel.admanager.third.BaseInterstitialThirdParty;
import com.mitetix.admixer.ads.AdEvent;
import com.mitetix.admixer.ads.AdInfo;
import com.mitetix.admixer.ads.AdListener;
import com.mitetix.admixer.ads.InterstitialAd;
import com.mitetix.admixer.ads.PopupInterstitialAdOption;

public class AdMixerInterstitial extends BaseInterstitialThirdParty {

    InterstitialAd interstitialAd;

    public AdMixerInterstitial(final Activity activity, final Ad ad) {
        PopupInterstitialAdOption popupInterstitialAdOption = new PopupInterstitialAdOption();
        // Passing false leaves the back key enabled on the popup.
        popupInterstitialAdOption.setDisableBackKey(false);

        AdInfo adInfo = new AdInfo.Builder(ad.key)
                .popupAdOption(popupInterstitialAdOption)
                .interstitialAdType(AdInfo.InterstitialAdType.Popup)
                .build();

        this.interstitialAd = new InterstitialAd(activity);
        this.interstitialAd.setAdInfo(adInfo);
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onReceivedAd(Object o) {
                Log.d("[AdManager]", "type: [ ADMIXER ], kind: [ INTERSTITIAL ], onAdLoaded()");
                if (onAdLoadListener != null) onAdLoadListener.onAdLoaded(ad, interstitialAd);
            }

            @Override
            public void onFailedToReceiveAd(Object o, int errorCode, String errorMessage) {
                Log.d("[AdManager]", "type: [ ADMIXER ], kind: [ INTERSTITIAL ], errorCode: " + errorCode + ", " + errorMessage);
                if (onAdLoadListener != null) onAdLoadListener.onAdFailedToLoad(ad);
            }

            @Override
            public void onEventAd(Object o, AdEvent adEvent) {
                // Other ad events are only logged and are not forwarded to onAdLoadListener.
                Log.d("[AdManager]", "type: [ ADMIXER ], kind: [ INTERSTITIAL ], onEventAd: " + adEvent);
            }
        });
    }

    @Override
    public void showPreparedAd() {
        // If no ad has loaded yet, or destroy has already run, the call does nothing.
        if (interstitialAd != null && interstitialAd.hasInterstitial) {
            interstitialAd.showInterstitial();
        }
    }

    @Override
    public void loadPreparedAd() {
        if (this.interstitialAd != null) {
            this.interstitialAd.loadInterstitial();
        }
    }

    @Override
    public void destroy() {
        if (this.interstitialAd != null) {
            this.interstitialAd.stopInterstitial();
            // Nulling the field turns later load and show calls into no-ops, so this object cannot
            // be reused after destroy.
            this.interstitialAd = null;
        }

        super.destroy();
    }
}
