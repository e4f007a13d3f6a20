/*
 * Shows an inline video ad by adding an AXAdVideo view as a horizontally centred child,
 * configuring it with a JSON setting and relaying its named events to the AdListener through
 * responseAXEvent. After a failed load, adInfo.isRetry() decides whether loading stops or a reload
 * is queued on handler message 3 for 7000 ms. When the reload fires, it skips reloading in the
 * background, waits again while there is no network, and otherwise restarts the load. hasAd
 * records whether an ad is held, and onPause and onResume use it to choose between stopping or
 * restarting the load and sending command 7 to the video.
 */
package com.mitetix.admixer.ads;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.mitetix.admixer.common.AdMixer;
import com.mitetix.admixer.common.AdMixerLog;
import com.mitetix.admixer.common.Constants;
import com.mitetix.admixer.common.core.AXAdVideo;
import com.mitetix.admixer.common.util.AppInfo;
import com.mitetix.admixer.common.util.DeviceInfo;

import org.json.JSONObject;

public class VideoAdView extends BaseAdView {
	/**
	 * Set by onReceivedAd and cleared on failure, completion, skip or close.
	 */
	private boolean hasAd;

	private View videoAd;

	private AdListener listener;

	public VideoAdView(Context context) {
		super(context);
		AdMixerLog.d("VideoAdView created : " + this.getClass().getSimpleName());

		adFormat = "video";
		isInterstitial = 0;
	}

	// 재시도 타이머
	private void startReloadTimer(long delay) {
		// Cancelling first keeps at most one reload pending, so a delay of 0 only cancels it.
		stopReloadTimer();

		AdMixerLog.d("Reload Timer Delay : " + delay);

		if (delay == 0)
			return;

		Message messageReload = handler.obtainMessage(3);

		handler.sendMessageDelayed(messageReload, delay);
	}

	private void stopReloadTimer() {

		handler.removeMessages(3);

	}

	@Override
	protected void createAdView() {
		AdMixerLog.d("[AdMixer] start videoAd");

		videoAd = new AXAdVideo(mContext);

		JSONObject setting = new JSONObject();
		try {
			setting.put("media_key", AdMixer.getInstance().getMediaKey());
			setting.put("adunit_id", this.adInfo.getAdUnitId());
			setting.put("width", AdMixer.getInstance().getWidth(this.adInfo.getAdUnitId()));
			setting.put("height", AdMixer.getInstance().getHeight(this.adInfo.getAdUnitId()));
			setting.put("isInterstitial", isInterstitial);
			setting.put("videoType", AdMixer.getInstance().getVideoType(this.adInfo.getAdUnitId()));
			setting.put("videoPlacement", AdMixer.getInstance().getVideoPlacement(this.adInfo.getAdUnitId()));

		} catch (Exception e) {
		}

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// The video view is attached before any command reaches it.
		this.addView(videoAd, layoutParams);

		sendCommand(videoAd, 1, this, null);
		sendCommand(videoAd, 3, mContext, setting);
	}

	@Override
	protected JSONObject getData() {

		return (JSONObject) super.sendCommand(videoAd, 6, null, null);
	}

	@Override
	protected void onAdLoadFailed(int errorCode, String msg) {
		if (this.listener != null)
			this.listener.onFailedToReceiveAd(this, errorCode, msg);
	}

	@Override
	protected void onAdReceiveAdFailed(int errorCode, String msg) {
		// The base class handles the failure first; then either loading stops, or a reload is
		// queued 7 s out, and the listener is told last.
		super.onAdReceiveAdFailed(errorCode, msg);

		if (!adInfo.isRetry()) {
			stopLoad();
		} else {
			startReloadTimer(7000L);
		}

		onAdLoadFailed(errorCode, msg);
	}

	protected void onAdClicked() {
		if (this.listener != null)
			this.listener.onEventAd(this, AdEvent.CLICK);
	}

	@Override
	protected void onAdReceived() {
		super.onAdReceived();

		if (this.listener != null)
			this.listener.onReceivedAd(this);
	}

	@Override
	protected void processHandlerMessage(Message msg) {
		switch (msg.what) {
		case 3: {
			// An unfinished process counts as a failed reload. With retry on, this re-arms the 7 s
			// timer, and the steps below may then replace it.
			if (!isProcessFinished) {
				AdMixerLog.d("Reload timeout(all tried)");
				onAdReceiveAdFailed(-2147483644, "Reload failed");
				sendImpressionLog(null);
			}

			if (AppInfo.isInBackground(getContext())) {
				// In the background nothing restarts here; only a reload armed by the failure
				// above stays queued.
				return;
			}

			// 네트워크가 연결되었는지 확인
			if (!DeviceInfo.isNetworkAvailable(getContext())) {
				// With no network, the retry waits DEFAULT_LOADTIMEOUT, replacing any pending
				// reload.
				startReloadTimer(Constants.DEFAULT_LOADTIMEOUT);
			} else {
				AdMixerLog.d("Reloading..." + this);
				stopLoad();
				// The restart keeps the current load-only mode.
				startLoad(isLoadOnly());

			}
			break;
		}
		default:
			super.processHandlerMessage(msg);
		}

	}

	public void onDestroy() {
		AdMixerLog.d("VideoAdView onDestroy");
		stopLoad();
	}

	public void onPause() {
		AdMixerLog.d("VideoAdView onPause");
		isPaused = true;
		// With no ad held, pausing stops loading. With an ad held, it sends command 7 to the video
		// and keeps the ad, so onResume then starts no new load.
		if (!this.hasAd) {
			stopLoad();
		} else {
			sendCommand(videoAd, 7, null, null);
		}
	}

	public void onResume() {
		AdMixerLog.d("VideoAdView onResume");
		isPaused = false;
		if (!this.hasAd) {
			startLoad(isLoadOnly());
		}
	}

	public void responseAXEvent(Object caller, String event, Integer intParam, Object objectParam) {
		AdMixerLog.d("[AdMixer] videoAdView - " + ", Event : " + event + ", intParam : " + intParam
				+ ", objParam : " + objectParam);

		switch (event) {
		case "onReceivedAd": {
			AdMixerLog.d("[AdMixer] received videoAd");
			this.hasAd = true;
			onAdReceived();
			break;
		}
		case "onFailedToReceiveAd": {
			String errorMessage = (String) objectParam;
			// intParam is unboxed here, so this event needs a non-null value.
			int errorNo = intParam;
			this.hasAd = false;

			AdMixerLog.d("[AdMixer] videoAd error : " + errorMessage + "(" + errorNo + ")");

			onAdReceiveAdFailed(-2147483640, errorMessage);
			break;
		}
		case "onClickedAd": {
			AdMixerLog.d("[AdMixer] videoAd clicked");
			sendClickLog();
			onAdClicked();
			break;
		}
		case "onDisplayedAd": {
			AdMixerLog.d("[AdMixer] videoAd displayed");
			super.sendImpressionLog(AdMixer.getInstance().getAdUnit(this.adInfo.getAdUnitId()));
			// Loading is stopped after the impression log and before the listener hears DISPLAYED.
			stopLoad();
			if (this.listener != null)
				this.listener.onEventAd(this, AdEvent.DISPLAYED);
			break;
		}
		case "onCompletion": {
			AdMixerLog.d("[AdMixer] videoAd completion");
			this.hasAd = false;
			if (this.listener != null)
				this.listener.onEventAd(this, AdEvent.COMPLETION);
			break;
		}
		case "onSkipped": {
			AdMixerLog.d("[AdMixer] videoAd skipped");
			this.hasAd = false;
			if (this.listener != null)
				this.listener.onEventAd(this, AdEvent.SKIPPED);
			break;
		}
		case "onClosedAd": {
			AdMixerLog.d("[AdMixer] videoAd closed");
			this.hasAd = false;
			if (this.listener != null)
				this.listener.onEventAd(this, AdEvent.CLOSE);
			break;
		}
		}
	}

	public void setAdViewListener(Object listener) {
		// The argument must be an AdListener or null, or the cast throws.
		this.listener = (AdListener) listener;
	}

	public void loadAd() {
		// Starts loading in load-only mode.
		startLoad(true);
	}

}
