/*
 * Wraps an InterstitialVideoAdView as a public interstitial video API. It forwards load, start,
 * show, close and stop calls to the view, registers itself as the view's listener, and passes each
 * callback on with itself as the sender.
 */
package com.mitetix.admixer.ads;

import android.content.Context;

public class InterstitialVideoAd implements AdListener {

    /**
     * True after loadInterstitialVideoAd; showInterstitialVideoAd acts only in this mode.
     */
    public boolean isLoadOnly = false;
    public boolean hasInterstitial = false;

    private final InterstitialVideoAdView interstitialVideoAdView;
    private AdListener listener;

    public InterstitialVideoAd(Context context) {
        interstitialVideoAdView = new InterstitialVideoAdView(context);
        interstitialVideoAdView.setAdViewListener(this);
    }

    public void closeInterstitialVideoAd() {
        if (interstitialVideoAdView != null) {
            interstitialVideoAdView.closeInterstitialVideoAd();
        }
    }

    public void loadInterstitialVideoAd() {
        isLoadOnly = true;
        interstitialVideoAdView.startLoad(true);
    }

    public void onDestroy() {
        stopInterstitialVideoAd();
    }

    @Override
    public void onEventAd(Object sender, AdEvent event) {
        // A skip stops loading before the event is passed on.
        if(AdEvent.SKIPPED.equals(event)) {
            stopInterstitialVideoAd();
        }

        if(listener != null) {
            listener.onEventAd(this, event);
        }
    }

    @Override
    public void onFailedToReceiveAd(Object sender, int errorCode, String errorText) {
        // Loading is stopped before the failure reaches the listener.
        stopInterstitialVideoAd();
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


    public void showInterstitialVideoAd() {
        // Shows only an ad that has arrived in load-only mode. Clearing hasInterstitial turns
        // later calls into no-ops until the next onReceivedAd.
        if (!isLoadOnly) {
            return;
        }
        if (!hasInterstitial) {
            return;
        }
        hasInterstitial = false;
        interstitialVideoAdView.showInterstitialVideoAd();
    }
   

    /**
     * startLoad(false) leaves load-only mode, so this wrapper's show method will then refuse to
     * act.
     */
    public void startInterstitialVideoAd() {
        isLoadOnly = false;
        interstitialVideoAdView.startLoad(false);
    }

    public void stopInterstitialVideoAd() {
        interstitialVideoAdView.stopLoad();
    }
}
