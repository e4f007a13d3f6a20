package com.mitetix.admixer.ads;

import java.util.Map;

/**
 * 광고 요청 정보. 광고 단위별 크기와 갱신 주기는 AdMixer 설정에서 옵니다.
 */
public class AdInfo {

	/** 전면 광고 타입. 순서가 AdConfig.AdType2 와 같습니다. */
	public enum InterstitialAdType {
		Basic, Popup
	}

	private final String adUnitId;
	/** 실패 시 재시도 여부 */
	private final boolean retry;
	/** 슬롯 안 최대 재시도 횟수. -1 은 제한 없음 */
	private final int maxRetryCountInSlot;
	/** 전면 광고 타임아웃 (ms). 0 이하는 기본값 */
	private final long interstitialTimeout;
	private final InterstitialAdType interstitialAdType;
	private final PopupInterstitialAdOption popupAdOption;
	/** 전면 광고 뒤를 어둡게 합니다. */
	private final boolean useBackgroundAlpha;
	/** 비디오 음소거 */
	private final boolean muteState;
	/** 서버로 보내는 사용자 값 */
	private final Map<String, String> customParams;

	private AdInfo(Builder builder) {
		adUnitId = builder.adUnitId;
		retry = builder.retry;
		maxRetryCountInSlot = builder.maxRetryCountInSlot;
		interstitialTimeout = builder.interstitialTimeout;
		interstitialAdType = builder.interstitialAdType;
		popupAdOption = builder.popupAdOption;
		useBackgroundAlpha = builder.useBackgroundAlpha;
		muteState = builder.muteState;
		customParams = builder.customParams;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public boolean isRetry() {
		return retry;
	}

	public int getMaxRetryCountInSlot() {
		return maxRetryCountInSlot;
	}

	public long getInterstitialTimeout() {
		return interstitialTimeout;
	}

	public InterstitialAdType getInterstitialAdType() {
		return interstitialAdType;
	}

	public PopupInterstitialAdOption getPopupAdOption() {
		return popupAdOption;
	}

	public boolean isUseBackgroundAlpha() {
		return useBackgroundAlpha;
	}

	public boolean getMuteState() {
		return muteState;
	}

	public Map<String, String> getCustomParams() {
		return customParams;
	}

	/**
	 * 광고 요청 정보 빌더. 기본값: 재시도 함, 재시도 횟수 제한 없음, Basic 타입, 배경 어둡게 함.
	 */
	public static class Builder {
		private final String adUnitId;
		private boolean retry = true;
		private int maxRetryCountInSlot = -1;
		private long interstitialTimeout = 0;
		private InterstitialAdType interstitialAdType = InterstitialAdType.Basic;
		private PopupInterstitialAdOption popupAdOption;
		private boolean useBackgroundAlpha = true;
		private boolean muteState = false;
		private Map<String, String> customParams;

		public Builder(String adUnitId) {
			this.adUnitId = adUnitId;
		}

		public Builder isRetry(boolean retry) {
			this.retry = retry;
			return this;
		}

		public Builder interstitialAdType(InterstitialAdType interstitialAdType) {
			this.interstitialAdType = interstitialAdType;
			return this;
		}

		public Builder popupAdOption(PopupInterstitialAdOption popupAdOption) {
			this.popupAdOption = popupAdOption;
			return this;
		}

		public AdInfo build() {
			return new AdInfo(this);
		}
	}
}
