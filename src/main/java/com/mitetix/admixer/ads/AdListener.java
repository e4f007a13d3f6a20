package com.mitetix.admixer.ads;

/**
 * 광고 결과와 이벤트를 받는 리스너. adView 는 이벤트를 보낸 광고 객체입니다.
 */
public interface AdListener {

	void onReceivedAd(Object adView);

	void onFailedToReceiveAd(Object adView, int errorCode, String errorMessage);

	void onEventAd(Object adView, AdEvent event);
}
