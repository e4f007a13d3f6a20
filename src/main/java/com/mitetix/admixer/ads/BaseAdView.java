package com.mitetix.admixer.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

import com.mitetix.admixer.common.AdMixer;
import com.mitetix.admixer.common.AdMixerLog;
import com.mitetix.admixer.common.Constants;
import com.mitetix.admixer.common.command.CommandTask;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Shared load cycle of the ad views. startLoad opens a slot through handler message 2, loadAds
 * makes the subclass create its core ad object, and the core object is driven by sendCommand
 * (reflection). Handler message 4 stops loading on the main thread.
 */
public abstract class BaseAdView extends RelativeLayout {

	protected Context mContext;
	protected AdInfo adInfo;
	/** 광고 형식 (banner, video, native) */
	protected String adFormat;
	/** 전면 광고 여부 (1 전면) */
	protected int isInterstitial;
	/** 슬롯 로딩 시작 시각 */
	protected long slotLoadingTime;
	/** 슬롯 안 재시도 횟수 */
	protected int retryCountInSlot;
	/** 현재 로딩 결과가 나왔는지 여부 */
	protected boolean isProcessFinished = true;
	protected boolean isPaused = false;
	/** 받은 광고를 바로 보여 주지 않고 보관하는지 여부 */
	private boolean loadOnly = false;

	protected final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			processHandlerMessage(msg);
		}
	};

	public BaseAdView(Context context) {
		super(context);
		mContext = context;
	}

	public void setAdInfo(AdInfo adInfo) {
		this.adInfo = adInfo;
	}

	protected boolean isLoadOnly() {
		return loadOnly;
	}

	/**
	 * Checks before a load. Returning false cancels it; the subclass reports why.
	 */
	protected boolean preStartLoad() {
		return true;
	}

	/**
	 * Starts a new slot on the main thread.
	 */
	protected void startLoad(boolean loadOnly) {
		this.loadOnly = loadOnly;
		if (!preStartLoad()) {
			return;
		}
		handler.removeMessages(2, this);
		handler.sendMessage(handler.obtainMessage(2, this));
	}

	/**
	 * One load attempt inside the slot.
	 */
	protected void loadAds() {
		isProcessFinished = false;
		createAdView();
	}

	protected void stopLoad() {
		handler.removeMessages(2, this);
	}

	protected abstract void createAdView();

	/**
	 * The ad server's response for the current ad, or null.
	 */
	protected abstract JSONObject getData();

	protected abstract void onAdLoadFailed(int errorCode, String errorMessage);

	protected void onAdReceived() {
		isProcessFinished = true;
	}

	protected void onAdReceiveAdFailed(int errorCode, String errorMessage) {
		isProcessFinished = true;
	}

	protected void processHandlerMessage(Message msg) {
		switch (msg.what) {
			case 2:
				// 슬롯 시작
				slotLoadingTime = System.currentTimeMillis();
				retryCountInSlot = 0;
				loadAds();
				break;
			case 4:
				stopLoad();
				break;
			default:
				break;
		}
	}

	/**
	 * Calls the receiver's public sendCommand(int, Object, Object). A null receiver or any failure
	 * gives null.
	 */
	protected Object sendCommand(Object receiver, int command, Object param1, Object param2) {
		if (receiver == null) {
			return null;
		}
		try {
			Method method = receiver.getClass().getMethod("sendCommand", int.class, Object.class, Object.class);
			return method.invoke(receiver, command, param1, param2);
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}

	/**
	 * 노출 로그. 광고 단위 정보가 없으면(모두 실패) 미노출로 기록됩니다.
	 */
	protected void sendImpressionLog(JSONObject adUnit) {
		sendLog("impression", adUnit != null);
	}

	/**
	 * 클릭 로그
	 */
	protected void sendClickLog() {
		sendLog("click", true);
	}

	private void sendLog(String event, boolean filled) {
		Uri.Builder builder = Uri.parse(Constants.LOG_URL).buildUpon()
				.appendQueryParameter("event", event)
				.appendQueryParameter("media_key", AdMixer.getInstance().getMediaKey())
				.appendQueryParameter("adunit_id", adInfo.getAdUnitId())
				.appendQueryParameter("format", adFormat)
				.appendQueryParameter("interstitial", String.valueOf(isInterstitial))
				.appendQueryParameter("filled", filled ? "1" : "0");
		JSONObject data = getData();
		if (data != null && data.has("ad_id")) {
			builder.appendQueryParameter("ad_id", data.optString("ad_id"));
		}
		AdMixerLog.d("[AdMixer] " + event + " log");
		CommandTask task = new CommandTask(mContext, command -> {
		});
		task.setUrl(builder.build().toString());
		task.execute();
	}
}
