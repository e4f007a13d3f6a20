package com.mitetix.admixer.ads;

/**
 * 팝업형 전면 광고 옵션. 지정하지 않은 글자와 색상(null)은 SDK 기본값을 씁니다.
 */
public class PopupInterstitialAdOption {

	/** 뒤로가기로 닫지 못하게 합니다. */
	public boolean isDisableBackKey = false;
	/** 오른쪽 버튼을 함께 보여 줍니다. */
	public boolean isUseRightButton = false;
	public String leftButtonText;
	/** #RRGGBB */
	public String leftButtonColor;
	public String rightButtonText;
	/** #RRGGBB */
	public String rightButtonColor;
	/** 버튼 영역 배경색 #RRGGBB */
	public String buttonFrameColor;

	public void setDisableBackKey(boolean disableBackKey) {
		isDisableBackKey = disableBackKey;
	}
}
