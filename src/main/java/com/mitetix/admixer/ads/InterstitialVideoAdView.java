/*
 * Runs an interstitial video ad by wrapping an AXAdInterstitialVideoAd core object inside a
 * BaseAdView. createAdView starts a timeout timer, builds a JSON setting from AdMixer and adInfo,
 * and passes this view and the setting to the core object through sendCommand. The core object
 * reports back by event name through responseAXEvent, which forwards to the AdListener, sends
 * impression and click logs, and on a received ad stops the timer and, outside load-only mode,
 * shows it. If the timer fires first, loading restarts. Closing calls stopLoad and then raises a
 * CLOSE event that can happen only once.
 */
package com.mitetix.admixer.ads;

import android.content.Context;
import android.os.Message;

import com.mitetix.admixer.common.AdMixer;
import com.mitetix.admixer.common.AdMixerLog;
import com.mitetix.admixer.common.Constants;
import com.mitetix.admixer.common.core.AXAdInterstitialVideoAd;

import org.json.JSONObject;

public class InterstitialVideoAdView extends BaseAdView {
	/**
	 * Core object driven only through sendCommand; it is null before createAdView and after
	 * stopLoad.
	 */
	private Object interstitialAd;

	private AdListener listener;

	/**
	 * Latch that lets onInterstitialVideoAdClosed send CLOSE at most once; nothing in this class
	 * resets it.
	 */
	private boolean closed = false;

	private boolean timedOut = false;

	/**
	 * True from onReceivedAd until the next showInterstitialVideoAd, so each received ad is shown
	 * at most once.
	 */
	private boolean hasAd;

	public InterstitialVideoAdView(Context context) {
		super(context);
		AdMixerLog.d("InterstitialVideoAd created : " + this.getClass().getSimpleName());

		adFormat = "video";
		isInterstitial = 1;
	}

	private void onInterstitialVideoAdClosed() {
		if (closed)
			return;

		closed = true;

		if (this.listener != null)
			this.listener.onEventAd(this, AdEvent.CLOSE);
	}

	private void startInterstitialVideoAdTimer() {
		// A timeout of zero or less falls back to the default, so adInfo 0 becomes
		// DEFAULT_INTERVIDEOADTIMEOUT; no timer runs only if that default is also not positive.
		long timeout = this.adInfo.getInterstitialTimeout();
		if (timeout <= 0) {
			timeout = Constants.DEFAULT_INTERVIDEOADTIMEOUT;
		}

		if (timeout > 0) {
			Message messageTimer = handler.obtainMessage(5);
			handler.sendMessageDelayed(messageTimer, timeout);
			AdMixerLog.d("InterstitialVideoAd Timer Started : " + timeout);
		}
	}

	private void stopInterstitialVideoAdTimer() {
		// Cancels any pending timeout message; it does nothing when none is queued.
		handler.removeMessages(5);
		AdMixerLog.d("InterstitialVideoAd Timer Stopped");
	}

	public void closeInterstitialVideoAd() {
		if (adInfo != null) {
			AdMixerLog.d("InterstitialVideoAd Ad will closed ( " + adInfo.getAdUnitId() + " )");
			// stopLoad runs first, so the core object is released and timers are cancelled before
			// the listener hears CLOSE.
			stopLoad();
			onInterstitialVideoAdClosed();
		}
	}

	@Override
	protected void createAdView() {
		AdMixerLog.d("[AdMixer] start InterstitialVideoAd");

		// The timer starts before the core object exists, so a core that never answers still
		// reaches the timeout.
		startInterstitialVideoAdTimer();

		interstitialAd = new AXAdInterstitialVideoAd();

		JSONObject setting = new JSONObject();
		try {
			setting.put("media_key", AdMixer.getInstance().getMediaKey());
			setting.put("adunit_id", this.adInfo.getAdUnitId());
			setting.put("width", AdMixer.getInstance().getWidth(this.adInfo.getAdUnitId()));
			setting.put("height", AdMixer.getInstance().getHeight(this.adInfo.getAdUnitId()));
			setting.put("isInterstitial", isInterstitial);
			setting.put("videoType", AdMixer.getInstance().getVideoType(this.adInfo.getAdUnitId()));
			setting.put("videoPlacement", AdMixer.getInstance().getVideoPlacement(this.adInfo.getAdUnitId()));
			setting.put("mute_state", this.adInfo.getMuteState());

		} catch (Exception e) {
		}

		// An exception in the puts above is swallowed, and the setting is still sent with only the
		// keys added before it.
		sendCommand(interstitialAd, 1, this, null);
		sendCommand(interstitialAd, 3, mContext, setting);
	}

	@Override
	protected JSONObject getData() {

		// Whatever command 6 returns is cast to JSONObject, so null comes back as null.
		return (JSONObject) super.sendCommand(interstitialAd, 6, null, null);
	}

	@Override
	protected void onAdLoadFailed(int errorCode, String msg) {
		if (this.listener != null)
			this.listener.onFailedToReceiveAd(this, errorCode, msg);
	}

	@Override
	protected void processHandlerMessage(Message msg) {
		switch (msg.what) {
		case 5: {
			AdMixerLog.d("InterstitialVideoAd Timer Timeout");
			long timeout = this.adInfo.getInterstitialTimeout();
			if (timeout <= 0) {
				timeout = Constants.DEFAULT_INTERVIDEOADTIMEOUT;
			}
			// Backdates slotLoadingTime by just over one timeout, so time measured from it already
			// counts as expired; with a 5000 ms timeout it becomes now minus 5001 ms.
			slotLoadingTime = System.currentTimeMillis() - (timeout + 1);

			timedOut = true;

			// 슬롯로딩, 광고로딩 시작
			loadAds();

			break;
		}
		// Message 6 also reloads; stopLoad cancels any pending one.
		case 6: {
			loadAds();
			break;
		}
		default:
			super.processHandlerMessage(msg);
		}
	}

	public void responseAXEvent(Object sender, String name, Integer intParam, Object objParam) {
		// The objParam of onReceivedAd is left out of the log.
		AdMixerLog.d("[AdMixer] InterstitialVideoAd - " + ", Event : " + name + ", intParam : " + intParam + ", objParam : " + (name.equals("onReceivedAd") ? "" : objParam));

		switch (name) {
		case "onDisplayedAd":
			AdMixerLog.d("[AdMixer] InterstitialVideoAd displayed");
			if (listener != null)
				listener.onEventAd(this, AdEvent.DISPLAYED);
			// The impression log is sent after the listener hears DISPLAYED.
			super.sendImpressionLog(AdMixer.getInstance().getAdUnit(adInfo.getAdUnitId()));
			break;

		case "onCompletion":
			AdMixerLog.d("[AdMixer] InterstitialVideoAd completion");
			if (listener != null)
				listener.onEventAd(this, AdEvent.COMPLETION);
			break;

		case "onSkipped":
			AdMixerLog.d("[AdMixer] InterstitialVideoAd skipped");
			if (listener != null)
				listener.onEventAd(this, AdEvent.SKIPPED);
			break;

		case "onClickedAd":
			AdMixerLog.d("[AdMixer] InterstitialVideoAd clicked");
			sendClickLog();
			if (listener != null)
				listener.onEventAd(this, AdEvent.CLICK);
			break;

		case "onClosedAd":
			AdMixerLog.d("[AdMixer] InterstitialVideoAd closed");
			// Goes through the public close path, so the closed latch stops a second CLOSE if the
			// app has already closed the ad.
			closeInterstitialVideoAd();
			break;

		case "onReceivedAd":
			AdMixerLog.d("[AdMixer] received InterstitialVideoAd");
			// Set before the listener hears of it so it can show the ad from inside onReceivedAd.
			hasAd = true;
			// Stopping the timer keeps the timeout from calling loadAds after a successful load.
			stopInterstitialVideoAdTimer();
			onAdReceived();
			if (listener != null)
				listener.onReceivedAd(this);

			// Without load-only mode the ad is shown as soon as it arrives.
			if (!this.isLoadOnly())
				showInterstitialVideoAd();
			break;

		case "onFailedToReceiveAd":
			String failedReason = (String) objParam;
			AdMixerLog.d("[AdMixer] InterstitialVideoAd error : " + failedReason + "(" + intParam + ")");
			// The timer is stopped here too; the base class then handles the failure before the
			// listener is told through onAdLoadFailed.
			stopInterstitialVideoAdTimer();
			onAdReceiveAdFailed(-2147483640, failedReason);
			onAdLoadFailed(-2147483640, failedReason);
			break;

		default:
			break;
		}
	}

	protected void setAdViewListener(Object listener) {
		// The argument must be an AdListener or null, or the cast throws.
		this.listener = (AdListener) listener;

	}

	@Override
	public void stopLoad() {
		if (interstitialAd != null) {
			AdMixerLog.d("[AdMixer] stop interstitialVideoAd");
			sendCommand(interstitialAd, 4, null, null);
			// Clearing the reference keeps a repeated stopLoad from sending command 4 again.
			interstitialAd = null;
		}

		handler.removeMessages(6);

		stopInterstitialVideoAdTimer();
		super.stopLoad();
	}

	public void showInterstitialVideoAd() {
		try{
		AdMixerLog.d("[AdMixer] show interstitialVideoAd called");
		if (!hasAd) {
			
			AdMixerLog.d("[AdMixer] has no ad");
			return;
		}

		// Cleared before the command, so the ad counts as used even if sending it throws.
		hasAd = false;
		super.sendCommand(interstitialAd, 5, null, null);
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
