/*
 * Holds the look and back-key behaviour of a popup-style interstitial. Colors are kept as the
 * strings passed in and only turned into ints by the getters, so every field stays a String or
 * boolean for serialization.
 */
package com.mitetix.admixer.common.core;

import android.graphics.Color;

import java.io.Serializable;

/**
 * 팝업형 전면 광고 옵션. 색상은 받은 문자열(#RRGGBB)로 보관하고 꺼낼 때 변환합니다.
 */
public class PopupOptions implements Serializable {
    /** 뒤로가기 막기 */
    private boolean disableBackKey = false;
    /** 오른쪽 버튼 사용 */
    private boolean useRightButton = false;
    /** 왼쪽 버튼 글자 */
    private String leftButtonText = "닫기";
    /** 왼쪽 버튼 색상 */
    private String leftButtonColor = "#444444";
    /** 오른쪽 버튼 글자 */
    private String rightButtonText = "확인";
    /** 오른쪽 버튼 색상 */
    private String rightButtonColor = "#1e6fd9";
    /** 버튼 영역 배경색 */
    private String buttonFrameColor = "#000000";

    public void setDisableBackKey(boolean disableBackKey) {
        this.disableBackKey = disableBackKey;
    }

    public void setUseRightButton(boolean useRightButton) {
        this.useRightButton = useRightButton;
    }

    public void setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
    }

    /**
     * No check happens here: an unparseable color string is stored as is and only fails when the
     * matching getter runs.
     */
    public void setLeftButtonColor(String leftButtonColor) {
        this.leftButtonColor = leftButtonColor;
    }

    public void setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
    }

    public void setRightButtonColor(String rightButtonColor) {
        this.rightButtonColor = rightButtonColor;
    }

    public void setButtonFrameColor(String buttonFrameColor) {
        this.buttonFrameColor = buttonFrameColor;
    }

    public boolean isBackKeyDisabled() {
        return disableBackKey;
    }

    public boolean hasRightButton() {
        return useRightButton;
    }

    public String getLeftButtonText() {
        return leftButtonText;
    }

    public int getLeftButtonColor() {
        // Color.parseColor throws IllegalArgumentException for an unknown color; for the default
        // "#444444" it returns 0xFF444444, since a six-digit form gets full alpha.
        return Color.parseColor(leftButtonColor);
    }

    public String getRightButtonText() {
        return rightButtonText;
    }

    public int getRightButtonColor() {
        return Color.parseColor(rightButtonColor);
    }

    public int getBackgroundColor() {
        // Despite the name, this reads buttonFrameColor, the button area's background.
        return Color.parseColor(buttonFrameColor);
    }
}
