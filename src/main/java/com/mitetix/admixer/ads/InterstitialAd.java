/*
 * Wraps an InterstitialAdView behind a load-then-show API and relays the view's callbacks to one
 * client AdListener, always passing itself as the sender. The view exists only when an Activity
 * was given; otherwise both load calls report failure at once through the listener.
 * loadInterstitial sets isLoadOnly and a received ad sets hasInterstitial, which showInterstitial
 * consumes. Close events and load failures stop loading on the view.
 */
package com.mitetix.admixer.ads;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.mitetix.admixer.common.AdMixerLog;

public class InterstitialAd implements AdListener {

	private InterstitialAdView adView = null;
	private AdListener listener;
	public boolean isLoadOnly = false;
	public boolean hasInterstitial = false;
	
	public InterstitialAd(Context context) {
		
		// With a null context adView stays null, so load calls report failure and the other calls
		// do nothing.
		if (context == null) {
			return;
		}
		
		// Only an Activity gets a view; any other wrapper context just logs, leaving adView null.
		if (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				
				adView = new InterstitialAdView(context);
				adView.setAdViewListener(this);	
				
			}
			else {
				AdMixerLog.d("InterstitialAd", "InterstitialAdView require activity context.");
			}
		}
		
	}
	
	public void closeInterstitial() {
		if (adView != null) {
			adView.closeInterstitial();
		}
	}

	public void loadInterstitial() {
		isLoadOnly=true;
		if (adView != null) {
			adView.startLoad(true);
		}
		else {
			stopInterstitial();
			if (listener != null) {
				// Without a view the failure is reported synchronously, so the listener must be
				// set before this call to hear it.
				listener.onFailedToReceiveAd(this, -2147483647, "InterstitialAdView require activity context.");
			}
		}
	}
	
	public void onDestroy() {
		stopInterstitial();
	}
	
	@Override
	public void onEventAd(Object sender, AdEvent event) {
		// Loading is stopped before the listener hears CLOSE, so the listener sees an already
		// stopped view.
		if(AdEvent.CLOSE.equals(event)) {
			stopInterstitial();
		}
		if (listener != null) {
			listener.onEventAd(this, event);
		}
	}

	@Override
	public void onFailedToReceiveAd(Object sender, int errorCode,
			String message) {
		stopInterstitial();
		if (listener != null) {
			listener.onFailedToReceiveAd(this, errorCode, message);
		}
	}

	@Override
	public void onReceivedAd(Object sender) {
		hasInterstitial = true;
		if (listener != null) {
			listener.onReceivedAd(this);
		}
		
	}
	
	public void setAdInfo(AdInfo adInfo) {
		if (adView != null) {
			adView.setAdInfo(adInfo);
		}
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void showInterstitial() {
		// Shows only after loadInterstitial and a received ad; the flag is cleared first, so a
		// second call does nothing until another ad arrives.
		if(!isLoadOnly) return;
		if(!hasInterstitial) return;
		hasInterstitial = false;
		if (adView != null) {
			adView.showInterstitial();
		}
	}

	public void startInterstitial() {
		// Clearing isLoadOnly makes any later showInterstitial return early.
		isLoadOnly=false;
		if (adView != null) {
			adView.startLoad(false);
		}
		else {
			stopInterstitial();
			if (listener != null) {
				listener.onFailedToReceiveAd(this, -2147483647, "InterstitialAdView require activity context.");
			}
		}
	}
	
	public void stopInterstitial() {
		if (adView != null) {
			adView.stopLoad();
		}
	}
}
