/*
 * Drives one interstitial ad on top of BaseAdView. createAdView starts a timeout timer, builds a
 * JSON argument object from AdMixer settings and AdInfo, and hands it with this view to the
 * interstitial object through sendCommand. The interstitial reports back through responseAXEvent
 * by event name, which is turned into listener callbacks, impression and click logging, and
 * showing. Failures retry through handler message 6 after 7 seconds while the slot timeout and
 * per-slot retry limit allow; timer message 5 marks the slot exhausted and loads once more.
 * stopLoad drops the interstitial and cancels both pending messages.
 */
package com.mitetix.admixer.ads;

import android.content.Context;
import android.os.Message;

import com.mitetix.admixer.common.AdMixer;
import com.mitetix.admixer.common.AdMixerLog;
import com.mitetix.admixer.common.Constants;
import com.mitetix.admixer.common.core.AXAdInterstitial;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialAdView extends BaseAdView {

	private AdListener listener;
	private Object interstitial;
	/**
	 * Set when an ad arrives and cleared whenever command 5 is sent, so one received ad is sent
	 * for showing at most once.
	 */
	private boolean hasAd = false;

	/**
	 * Lets CLOSE reach the listener at most once, whether closing starts in closeInterstitial or
	 * in the interstitial; this class never clears it.
	 */
	private boolean closeFired = false;

	/**
	 * Set when the slot timer fires; after that onAdReceiveAdFailed skips retrying and reports the
	 * failure.
	 */
	private boolean isTriedAll = false;

	public InterstitialAdView(Context context) {
		super(context);
		AdMixerLog.d("InterstitialAdView created : " + this.getClass()
				.getSimpleName());
		adFormat = "banner";	
		this.isInterstitial = 1;
	}
	
	private void onInterstitialAdClosed(){
		if(closeFired) return;
		closeFired = true;
		if (listener != null) {
			listener.onEventAd(this, AdEvent.CLOSE);
		}
	}
	
	private void startInterstitialTimer() {
		//접속 타임아웃 처리
		long timeout = adInfo.getInterstitialTimeout();
		// A zero or negative configured timeout falls back to the default; the check below then
		// skips the timer only if that default is not positive.
		if(timeout <= 0) timeout = Constants.DEFAULT_INTERSTITIAL_TIMEOUT;
		if (timeout > 0) {
			// Message 5 reaches processHandlerMessage; onAdReceived, onAdReceiveAdFailed and
			// stopLoad remove it before it fires.
			Message message = handler.obtainMessage(5);
			handler.sendMessageDelayed(message, timeout);
			AdMixerLog.d("Interstitial Timer Started : " + timeout);
		}
	}
	
	private void stopInterstitialTimer() {
		handler.removeMessages(5);
		AdMixerLog.d("Interstitial Timer Stopped");
	}
	
	public void closeInterstitial() {
		// Without adInfo nothing is stopped and no CLOSE is sent.
		if (adInfo != null) {
			AdMixerLog.d("Interstitial Ad will closed ( " + adInfo.getAdUnitId()
					+ " )");
			// Stops first, which sends command 4 and drops the interstitial, then fires CLOSE.
			stopLoad();
			onInterstitialAdClosed();
		}
	}

	@Override
	protected void createAdView() {
		AdMixerLog.d("[AdMixer] start interstitial");
		startInterstitialTimer();
		// Each call replaces the interstitial with a fresh instance.
		interstitial = new AXAdInterstitial();
		
		JSONObject args = new JSONObject();
		// A failure while filling these four keys is swallowed, so args may lack the keys after
		// it.
		try {
			args.put("media_key", AdMixer.getInstance().getMediaKey());
			args.put("adunit_id", adInfo.getAdUnitId());
			args.put("width", AdMixer.getInstance().getWidth(adInfo.getAdUnitId()));
			args.put("height", AdMixer.getInstance().getHeight(adInfo.getAdUnitId()));
		}
		catch (Exception e) {}
		
		JSONObject popupOption = new JSONObject();
		//팝업형일 경우 추가 옵션 셋팅
		if (adInfo.getInterstitialAdType().equals(AdInfo.InterstitialAdType.Popup) &&
				adInfo.getPopupAdOption() != null) {
			try {
				popupOption.put("disable_backKey", adInfo.getPopupAdOption().isDisableBackKey);
				popupOption.put("use_right_button", adInfo.getPopupAdOption().isUseRightButton);
				if (adInfo.getPopupAdOption().leftButtonText != null) {
					popupOption.put("left_button_text", adInfo.getPopupAdOption().leftButtonText);
				}
				if (adInfo.getPopupAdOption().leftButtonColor != null) {
					popupOption.put("left_button_color", adInfo.getPopupAdOption().leftButtonColor);
				}
				if (adInfo.getPopupAdOption().rightButtonText != null) {
					popupOption.put("right_button_text", adInfo.getPopupAdOption().rightButtonText);
				}
				if (adInfo.getPopupAdOption().rightButtonColor != null) {
					popupOption.put("right_button_color", adInfo.getPopupAdOption().rightButtonColor);
				}
				if (adInfo.getPopupAdOption().buttonFrameColor != null) {
					popupOption.put("button_frame_color", adInfo.getPopupAdOption().buttonFrameColor);
				}
				args.put("popup_option", popupOption);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		try {
			args.put("close_delay",AdMixer.getInstance().getRTBCloseButtonDelay());
			args.put("interstitial_ad_type",
					adInfo.getInterstitialAdType().ordinal());
			args.put("use_background_alpha", adInfo.isUseBackgroundAlpha());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// This view is handed over with command 1 before the context and args go with command 3.
		sendCommand(interstitial, 1, this, null);
		sendCommand(interstitial, 3, mContext, args);
	}
	
	@Override
    protected JSONObject getData() {
        // The cast assumes command 6 answers with a JSONObject or null.
        return (JSONObject) sendCommand(interstitial, 6, null, null);
    }

	protected void onAdClicked() {

	}

	@Override
	protected void onAdLoadFailed(int errorCode, String errorMessage) {
		if (listener != null) {
			listener.onFailedToReceiveAd(this, errorCode, errorMessage);
		}
	}

	@Override
	protected void onAdReceiveAdFailed(int errorCode, String errorMessage) {
		// The base class handles the failure first; the timer is cancelled because either a
		// delayed retry or the final failure follows.
		super.onAdReceiveAdFailed(errorCode, errorMessage);
        stopInterstitialTimer();
        
        // Example: timeout 10000 ms, failure 4000 ms after slotLoadingTime, limit 2,
        // retryCountInSlot 0: 4000 is within 10000 and 0 < 2, so the count becomes 1 and message 6
        // reloads 7000 ms later.
        if (adInfo.isRetry() && !isTriedAll) {
	        /**
	         * 타임아웃 체크
	        */
	        long diffTime = System.currentTimeMillis() - slotLoadingTime;
	        long timeout = adInfo.getInterstitialTimeout();
	        if(timeout <= 0) timeout = Constants.DEFAULT_INTERSTITIAL_TIMEOUT;
	        AdMixerLog.i("Interstitial Time diffTime : " + diffTime + " & timeout : " + timeout);
	        if (diffTime > timeout) {
	            AdMixerLog.d("Reload timeout");
	        } else {
	            // A limit of -1 means unlimited; the two flags are always each other's negation,
	            // so either alone decides.
	            boolean isMaxRetryCountInSlot = (adInfo.getMaxRetryCountInSlot() != -1
	                                                && retryCountInSlot >= adInfo.getMaxRetryCountInSlot());
	            boolean canRetryInSlot = (adInfo.getMaxRetryCountInSlot() == -1
	                                                    || retryCountInSlot < adInfo.getMaxRetryCountInSlot());
	            
	            
	            // 최대 갱신 카운트를 초과한 경우(즉 설정값이(-1 혹은 최대 카운트 숫자) 유효한 경우에는 지면 재요청 중지
	            if (!isMaxRetryCountInSlot && canRetryInSlot) {
	                retryCountInSlot++;
	                Message message = handler
	                        .obtainMessage(6);
	                handler.sendMessageDelayed(message,
	                        7000L);
	                return;
	            }
	        }
        }

		// Reached when retry is off, the timer has fired, the slot time ran out or the retry limit
		// is reached.
		onAdLoadFailed(errorCode, errorMessage);
	}

	@Override
	protected void onAdReceived() {
		super.onAdReceived();
        // Cancelling the timer keeps a received ad from being followed by a timeout reload.
        stopInterstitialTimer();
		if (listener != null) {
			listener.onReceivedAd(this);
		}
	}

	@Override
	protected void processHandlerMessage(Message msg) {
		switch (msg.what) {
			case 5:
				AdMixerLog.d("Interstitial Timer Timeout");
				long timeout = adInfo.getInterstitialTimeout();
				if (timeout <= 0) {
					timeout = Constants.DEFAULT_INTERSTITIAL_TIMEOUT;
				}
				//슬롯 시간을 완전히 초과 설정
				slotLoadingTime = System.currentTimeMillis()-(timeout+1);
				isTriedAll = true;
			// Case 5 has no break, so after marking the slot exhausted it also runs loadAds.
			case 6:
				loadAds();
				break;
			default:
				super.processHandlerMessage(msg);
				break;
		}
	}

	public void responseAXEvent(Object sender, String eventName, Integer intParam,
			Object objParam) {
		AdMixerLog.d("[AdMixer] interstitialAdEvent - , Event : " + eventName + ", intParam : "
				+ intParam + ", objParam : " + objParam);

		switch (eventName) {
			case "onReceivedAd":
				AdMixerLog.d("[AdMixer] received interstitial");
				hasAd = true;
				onAdReceived();

				// In load-only mode the ad waits for showInterstitial; otherwise command 5 is sent
				// right away.
				if (isLoadOnly()) {
					return;
				}
				try {
					AdMixerLog.d("[AdMixer] show interstitial called");
					if (!hasAd) {
						AdMixerLog.d("[AdMixer] has no ad");
					}
					hasAd = false;
					sendCommand(interstitial, 5,
							null, null);
				} catch (Throwable e) {
					e.printStackTrace();
				}

				break;
			case "onDisplayedAd":
				AdMixerLog.d("[AdMixer] interstitial displayed");
				if(listener != null)
				{
					listener.onEventAd(this, AdEvent.DISPLAYED);
				}
                // 노출 로깅
				super.sendImpressionLog(AdMixer.getInstance().getAdUnit(adInfo.getAdUnitId()));
				break;

			case "onClickedAd":
				AdMixerLog.d("[AdMixer] interstitial clicked");
				onAdClicked();
				// 클릭 로깅.
				super.sendClickLog();
				break;
			case "onFailedToReceiveAd":
				int errorCode = intParam;
				String errorMessage = (String) objParam;
				AdMixerLog.d("[AdMixer] interstitial error : " + errorMessage
						+ "(" + errorCode + ")");
				// The interstitial's own code is only logged; onAdReceiveAdFailed always gets this
				// fixed code.
				onAdReceiveAdFailed(-2147483640,
						errorMessage);
				break;
			case "onClosedAd":
				AdMixerLog.d("[AdMixer] interstitial closed");
				// The closeFired guard keeps a close already fired by closeInterstitial from being
				// repeated.
				onInterstitialAdClosed();

				break;
			case "onLeftButtonClicked":
				AdMixerLog.d("[AdMixer] interstitial Left Button clicked");
				if (listener != null) {
					listener.onEventAd(this, AdEvent.LEFT_CLICK);
				}
				break;
			case "onRightButtonClicked":
				AdMixerLog.d("[AdMixer] interstitial Right Button clicked");
				if (listener != null) {
					listener.onEventAd(this, AdEvent.RIGHT_CLICK);
				}
				break;
			default:
				break;
		}
	}

	public void setAdViewListener(Object listener) {
		// The cast throws ClassCastException unless the argument is an AdListener or null.
		this.listener = (AdListener) listener;
	}

	public void showInterstitial() {
		try {
			AdMixerLog.d("[AdMixer] show interstitial called");
			if (!hasAd) {
				AdMixerLog.d("[AdMixer] has no ad");
				return;
			}
			hasAd = false;
			sendCommand(interstitial, 5, null, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stopLoad() {
		// With no interstitial command 4 is skipped, but pending retry and timer messages are
		// still removed and the base stopLoad still runs.
		if (interstitial != null) {
			AdMixerLog.d("[AdMixer] stop interstitial");
			sendCommand(interstitial, 4, null, null);
			interstitial = null;
		}
		handler.removeMessages(6);
		stopInterstitialTimer();
		super.stopLoad();
	}

}
