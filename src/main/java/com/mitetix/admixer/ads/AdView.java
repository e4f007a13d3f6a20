package com.mitetix.admixer.ads;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.mitetix.admixer.common.AdMixer;
import com.mitetix.admixer.common.AdMixerLog;
import com.mitetix.admixer.common.Constants;
import com.mitetix.admixer.common.core.AXAdView;
import com.mitetix.admixer.common.util.AppInfo;
import com.mitetix.admixer.common.util.DeviceInfo;

import org.json.JSONObject;

/**
 * Banner view that hosts one AXAdView and reloads it on a rolling timer (handler message 3).
 * Command 1 passes this view, 2 the parent rect, 3 the arguments, 4 stops, and 6 fetches data.
 */
public class AdView extends BaseAdView {

	private View adView;
	private AdListener listener;
	/** 받은 배너가 보이는 중인지 여부 */
	private boolean hasAd;
	/** false 이면 배너를 받기 전과 실패 후에는 뷰를 숨깁니다. */
	private boolean alwaysShowAdView = true;

	public AdView(Context context) {
		super(context);
		AdMixerLog.d("AdView created : " + getClass().getSimpleName());
		adFormat = "banner";
		isInterstitial = 0;
	}

	private long getRollingInterval() {
		return AdMixer.getInstance().getReloadAdInterval(adInfo.getAdUnitId());
	}

	/**
	 * Any pending reload is cancelled first. A delay of 0 turns rolling off.
	 */
	private void startReloadTimer(long delay) {
		stopReloadTimer();
		AdMixerLog.d("Reload Timer Delay : " + delay);
		if (delay == 0) {
			return;
		}
		handler.sendMessageDelayed(handler.obtainMessage(3), delay);
	}

	private void stopReloadTimer() {
		handler.removeMessages(3);
	}

	@Override
	protected void createAdView() {
		AdMixerLog.d("[AdMixer] start banner");

		startReloadTimer(getRollingInterval());

		adView = new AXAdView(mContext);

		JSONObject params = new JSONObject();
		try {
			params.put("media_key", AdMixer.getInstance().getMediaKey());
			params.put("adunit_id", adInfo.getAdUnitId());
			params.put("width", AdMixer.getInstance().getWidth(adInfo.getAdUnitId()));
			params.put("height", AdMixer.getInstance().getHeight(adInfo.getAdUnitId()));
		} catch (Exception ignore) {}

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(adView, layoutParams);

		sendCommand(adView, 1, this, null);
		// 배너 크기는 이 뷰의 크기이며, 설정 크기보다 작으면 설정 크기로 늘어납니다.
		sendCommand(adView, 2, new Rect(0, 0, getWidth(), getHeight()), null);
		sendCommand(adView, 3, params, null);
	}

	@Override
	protected JSONObject getData() {
		return (JSONObject) sendCommand(adView, 6, null, null);
	}

	public void loadAd() {
		startLoad(false);
	}

	protected void onAdClicked() {
		if (listener != null) {
			listener.onEventAd(this, AdEvent.CLICK);
		}
	}

	@Override
	protected void onAdLoadFailed(int errorCode, String errorMessage) {
		if (listener != null) {
			listener.onFailedToReceiveAd(this, errorCode, errorMessage);
		}
	}

	/**
	 * Without retry loading stops; with retry a reload is due in 7000 ms. The failure is reported
	 * in both cases.
	 */
	@Override
	protected void onAdReceiveAdFailed(int errorCode, String errorMessage) {
		super.onAdReceiveAdFailed(errorCode, errorMessage);

		if (!adInfo.isRetry()) {
			stopLoad();
		} else {
			startReloadTimer(7000);
		}

		onAdLoadFailed(errorCode, errorMessage);
	}

	@Override
	protected void onAdReceived() {
		super.onAdReceived();

		if (listener != null) {
			listener.onReceivedAd(this);
		}
	}

	public void onDestroy() {
		AdMixerLog.d("AdView onDestroy");
		stopLoad();
	}

	/**
	 * The banner stays; only rolling pauses.
	 */
	public void onPause() {
		AdMixerLog.d("AdView onPause");
		isPaused = true;
		stopReloadTimer();
	}

	/**
	 * Rolling restarts with a full interval if a banner is showing.
	 */
	public void onResume() {
		AdMixerLog.d("AdView onResume");
		isPaused = false;
		if (hasAd) {
			startReloadTimer(getRollingInterval());
		}
	}

	@Override
	protected void processHandlerMessage(Message msg) {
		switch (msg.what) {
			case 3: // for rolling(=reload)
				// The reload timer fired before the load finished: it counts as a failure.
				if (!isProcessFinished) {
					AdMixerLog.d("Reload timeout(all tried)");
					onAdReceiveAdFailed(-2147483644, "Reload failed");
					sendImpressionLog(null);
				}

				if (isPaused || AppInfo.isInBackground(getContext())) {
					return;
				}

				// 네트워크가 있으면 리로딩, 없으면 주기적으로 네트워크 체크
				if (!DeviceInfo.isNetworkAvailable(getContext())) {
					startReloadTimer(Constants.DEFAULT_RELOAD_INTERVAL);
				} else {
					AdMixerLog.d("Reloading..." + this);
					stopLoad();
					startLoad(isLoadOnly());
				}
				break;
			default:
				super.processHandlerMessage(msg);
				break;
		}
	}

	public void responseAXEvent(Object sender, String name, Integer intParam, Object objParam) {
		AdMixerLog.d("[AdMixer] adView - " + ", Event : " + name + ", intParam : " + intParam + ", objParam : " + objParam);
		switch (name) {
			case "onReceivedAd":
				AdMixerLog.d("[AdMixer] received banner");
				hasAd = true;
				setVisibility(VISIBLE);
				// 노출 로깅
				sendImpressionLog(AdMixer.getInstance().getAdUnit(adInfo.getAdUnitId()));
				onAdReceived();
				break;

			case "onFailedToReceiveAd":
				AdMixerLog.d("[AdMixer] banner error : " + objParam + "(" + intParam + ")");
				hasAd = false;
				if (!alwaysShowAdView) {
					setVisibility(GONE);
				}
				onAdReceiveAdFailed(-2147483640, (String) objParam);
				break;

			case "onClickedAd":
				AdMixerLog.d("[AdMixer] banner clicked");
				// 클릭 로깅
				sendClickLog();
				onAdClicked();
				break;

			default:
				break;
		}
	}

	public void setAdViewListener(Object listener) {
		this.listener = (AdListener) listener;
	}

	public void setAlwaysShowAdView(boolean alwaysShowAdView) {
		this.alwaysShowAdView = alwaysShowAdView;
		if (!alwaysShowAdView && !hasAd) {
			setVisibility(GONE);
		}
	}

	@Override
	protected void stopLoad() {
		if (adView != null) {
			removeView(adView);
			AdMixerLog.d("[AdMixer] stop banner");
			sendCommand(adView, 4, null, null);
			adView = null;
		}
		hasAd = false;
		stopReloadTimer();
		super.stopLoad();
	}
}
