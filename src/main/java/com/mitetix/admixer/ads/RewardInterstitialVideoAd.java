/*
 * Follows the same wrapper pattern as InterstitialVideoAd, but over InterstitialRewardVideoAdView.
 * It forwards load, start, show, close and stop calls to that view and passes its callbacks on
 * with itself as the sender.
 */
package com.mitetix.admixer.ads;

import android.content.Context;

public class RewardInterstitialVideoAd implements AdListener {

    public boolean isLoadOnly = false;
    public boolean hasInterstitial = false;

    private final InterstitialRewardVideoAdView interstitialVideoAdView;
    private AdListener listener;

    public RewardInterstitialVideoAd(Context context) {
        interstitialVideoAdView = new InterstitialRewardVideoAdView(context);
        interstitialVideoAdView.setAdViewListener(this);
    }

    /**
     * Goes through the view's close, which stops loading and sends CLOSE back here at most once.
     */
    public void closeRewardVideoAd() {
        if (interstitialVideoAdView != null) {
            interstitialVideoAdView.closeInterstitialVideoAd();
        }
    }

    public void loadRewardVideoAd() {
        isLoadOnly = true;
        interstitialVideoAdView.startLoad(true);
    }

    public void onDestroy() {
        stopRewardVideoAd();
    }

    @Override
    public void onEventAd(Object sender, AdEvent event) {
        // A skip stops the view's load before the event is passed on.
        if(AdEvent.SKIPPED.equals(event)) {
            stopRewardVideoAd();
        }

        if(listener != null) {
            listener.onEventAd(this, event);
        }
    }

    @Override
    public void onFailedToReceiveAd(Object sender, int errorCode, String errorText) {
        // By this point the view has already finished its retries or the timeout has passed.
        stopRewardVideoAd();
        if(listener != null) {
            listener.onFailedToReceiveAd(this, errorCode, errorText);
        }
    }

    @Override
    public void onReceivedAd(Object sender) {
        hasInterstitial = true;
        if(listener != null) {
            listener.onReceivedAd(this);
        }
    }

    public void setAdInfo(AdInfo adInfo) {
        interstitialVideoAdView.setAdInfo(adInfo);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }


    public void showRewardVideoAd() {
        // Showing works only after loadRewardVideoAd and a received ad. The flag is cleared first,
        // so a repeat call waits for the next onReceivedAd.
        if (!isLoadOnly) {
            return;
        }
        if (!hasInterstitial) {
            return;
        }
        hasInterstitial = false;
        interstitialVideoAdView.showInterstitialVideoAd();
    }
   

    public void startRewardVideoAd() {
        // With a non-load-only start, the view's onReceivedAd handler shows the ad itself once it
        // arrives.
        isLoadOnly = false;
        interstitialVideoAdView.startLoad(false);
    }

    public void stopRewardVideoAd() {
        interstitialVideoAdView.stopLoad();
    }
}
