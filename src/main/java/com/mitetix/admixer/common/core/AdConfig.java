package com.mitetix.admixer.common.core;

import android.text.TextUtils;

import com.mitetix.admixer.common.AdMixerLog;
import com.mitetix.admixer.common.nativeads.NativeAdViewBinder;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 광고 설정 정보를 보관합니다.
 */
public class AdConfig implements Serializable  {
    /** 광고 요청 타입 */
    public enum AdType2 {
        /**
         * Popup makes AdLoader.getScale shrink the fitted scale by 0.85.
         */
        Basic, Popup
    }

    /** 광고 배치 유형 */
    public enum Placement {
        NONE, InStream, OutStream, Reward,
    }

    /** 광고 미디어 키 */
    private final String mediaKey;
    /** 광고 단위 아이디 */
    private final String adUnitId;
    /** 광고 요청 타입 */
    private final String type;
    /** 광고 정보 가로 크기 */
    private final int width;
    /** 광고 정보 세로 크기 */
    private final int height;

    /** 광고 레이아웃 종류 */
    private final int layoutType;
    /** 닫기 버튼 표시 지연 시간(ms) */
    private final int closeDelay;
    /** 팝업 옵션 */
    private final PopupOptions popupOptions;
    /** 전면 광고 타입 2 */
    private final AdType2 adType;
    /** 배경 반투명 사용 여부 */
    private final boolean useBackgroundAlpha;
    /** 네이티브 광고 바인더 */
    private final NativeAdViewBinder nativeBinder;
    /** 타이틀 */
    private final String title;
    /** 설명 */
    private final String description;
    /** 광고 요청에 사용하는 추가 데이터 */
    private final String extraData;
    /** 음소거 상태 */
    private final boolean muteState;

    /**
     * 광고 설정 정보를 생성합니다.
     * @param builder 빌더
     */
    private AdConfig(Builder builder) {
        // Each field is copied once, so later builder calls do not change a built config.
        // PopupOptions and the binder are shared by reference.
        mediaKey = builder.mediaKey;
        adUnitId = builder.adUnitId;
        type = builder.type;
        width = builder.width;
        height = builder.height;
        layoutType = builder.layoutType;
        closeDelay = builder.closeDelay;
        popupOptions = builder.popupOptions;
        adType = builder.adType;
        useBackgroundAlpha = builder.useBackgroundAlpha;
        nativeBinder = builder.nativeBinder;
        title = builder.title;
        description = builder.description;
        extraData = builder.extraData;
        muteState = builder.muteState;
    }

    /**
     * 광고 종류를 반환합니다.
     * @return 광고 종류
     */
    public String getType() {
        return type;
    }

    /**
     * 팝업 설정 옵션을 반환합니다.
     * @return 팝업 설정 옵션
     */
    public PopupOptions getPopupOptions() {
        return popupOptions;
    }

    /**
     * 광고 단위 아이디를 반환합니다.
     * @return 광고 단위 아이디
     */
    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * 바인더를 반환합니다.
     * @return 바인더
     */
    public NativeAdViewBinder getNativeBinder() {
        return nativeBinder;
    }

    /**
     * 닫기 버튼 표시 지연 시간을 반환합니다.
     * @return 닫기 버튼 표시 지연 시간(ms)
     */
    public int getCloseDelay() {
        return closeDelay;
    }

    /**
     * 광고 요청에 사용하는 추가 데이터를 반환합니다.
     * @return 광고 요청에 사용하는 추가 데이터
     */
    public String getExtraData() {
        return extraData;
    }

    /**
     * 기본 고정 사이즈 광고 정보 높이를 반환합니다.
     * @return 기본 고정 사이즈 광고 정보 높이
     */
    public int getHeight() {
        // Width and height are in dp. The loaders convert them with dpToPx before comparing them
        // with pixel rects.
        return height;
    }

    /**
     * 광고 요청 타입을 반환합니다.
     * @return 광고 요청 타입
     */
    public AdType2 getAdType() {
        return adType;
    }

    /**
     * 미디어 키를 반환합니다.
     * @return 미디어 키
     */
    public String getMediaKey() {
        return mediaKey;
    }

    /**
     * 음소거 상태를 반환합니다.
     * @return 음소거 상태
     */
    public boolean getMuteState() {
        return muteState;
    }

    /**
     * 타이틀을 반환합니다.
     * @return 타이틀
     */
    public String getTitle() {
        return title;
    }

    /**
     * 기본 고정 사이즈 광고 정보 폭을 반환합니다.
     * @return 기본 고정 사이즈 광고 정보 폭
     */
    public int getWidth() {
        return width;
    }

    /**
     * 레이아웃 방식을 반환합니다.
     * @return 레이아웃 방식
     */
    public int getLayoutType() {
        // Layout 0 makes AdLoader enlarge the ad rect to the configured size and allows beacon
        // injection. Layout 1 sends adType and prepends a Device size script.
        return layoutType;
    }

    /**
     * 배경 반투명 사용 여부를 반환합니다.
     * @return 배경 반투명 사용 여부
     */
    public boolean isUseBackgroundAlpha() {
        return useBackgroundAlpha;
    }


    /**
     * 광고 설정 정보 빌더입니다.
     */
    public static class Builder {
        /** 광고 미디어 키 */
        private final String mediaKey;
        /** 광고 단위 아이디 */
        private final String adUnitId;
        /** 광고 요청 타입 */
        private final String type;
        /** 광고 정보 가로 크기 */
        private final int width;
        /** 광고 정보 세로 크기 */
        private final int height;

        /** 광고 레이아웃 종류 */
        private int layoutType = 0;
        /** 닫기 버튼 표시 지연 시간(ms) */
        private int closeDelay;
        /** 팝업 옵션 */
        private PopupOptions popupOptions;
        /** 전면 광고 타입 2 */
        private AdType2 adType = AdType2.Basic;
        /** 배경 반투명 사용 여부 */
        private boolean useBackgroundAlpha = true;
        /** 네이티브 광고 바인더 */
        private NativeAdViewBinder nativeBinder;
        /** 타이틀 */
        private String title;
        /** 설명 */
        private String description;
        /** 광고 요청 시 사용하는 추가 데이터 */
        private String extraData;

        /** 음소거 상태 */
        private boolean muteState;

        /**
         * 광고 설정 정보 빌더를 생성합니다.
         * @param mediaKey 미디어 키
         * @param adUnitId 광고 단위 아이디
         * @param type 광고 종류
         * @param width 기본 사이즈 광고 정보 폭
         * @param height 기본 사이즈 광고 정보 높이
         */
        public Builder(String mediaKey, String adUnitId, String type, int width, int height) {
            // Width and height are in dp. The other options keep these defaults unless set:
            // layoutType 0, adType Basic, useBackgroundAlpha true. extraData stays null unless
            // setExtraData is called.
            this.mediaKey = mediaKey;
            this.adUnitId = adUnitId;
            this.type = type;
            this.width = width;
            this.height = height;
        }

        /**
         * 팝업 설정 옵션을 추출합니다.
         * @param option 팝업 설정 옵션
         * @return 빌더
         */
        public Builder parsePopupOptions(JSONObject option) {
            // This always replaces any earlier PopupOptions, even when option is empty. Keys that
            // are absent leave the PopupOptions defaults.
            popupOptions = new PopupOptions();
            try {
                // Only JSONException is caught. A value of the wrong type stops parsing at that
                // key, keeps the keys already applied, skips the later ones, and still returns the
                // builder. option must not be null.
                if (option.has("disable_backKey")) {
                    popupOptions.setDisableBackKey(option.getBoolean("disable_backKey"));
                }
                if (option.has("left_button_text")) {
                    popupOptions.setLeftButtonText(option.getString("left_button_text"));
                }
                if (option.has("left_button_color")) {
                    // Colors are stored as the raw strings and are not parsed here.
                    popupOptions.setLeftButtonColor(option.getString("left_button_color"));
                }
                if (option.has("right_button_text")) {
                    popupOptions.setRightButtonText(option.getString("right_button_text"));
                }
                if (option.has("right_button_color")) {
                    popupOptions.setRightButtonColor(option.getString("right_button_color"));
                }
                if (option.has("button_frame_color")) {
                    popupOptions.setButtonFrameColor(option.getString("button_frame_color"));
                }
                if (option.has("use_right_button")) {
                    popupOptions.setUseRightButton(option.getBoolean("use_right_button"));
                }
                AdMixerLog.d("AdMixer Popup Option Set");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return this;
        }

        /**
         * 레이아웃 방식을 설정합니다.
         * @param layoutType 레이아웃 방식
         * @return 빌더
         */
        public Builder setLayoutType(int layoutType) {
            this.layoutType = layoutType;
            return this;
        }


        /**
         * 타이틀을 설정합니다.
         * @param title 타이틀
         * @return 빌더
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 배경 반투명 사용 여부를 설정합니다.
         * @param useBackgroundAlpha 배경 반투명 사용 여부
         * @return 빌더
         */
        public Builder setUseBackgroundAlpha(boolean useBackgroundAlpha) {
            this.useBackgroundAlpha = useBackgroundAlpha;
            return this;
        }

        /**
         * 음소거 상태를 설정합니다.
         * @param muteState 음소거 상태
         */
        public void setMuteState(boolean muteState) {
            // This setter returns void, so it cannot be chained and must be called as a separate
            // statement.
            this.muteState = muteState;
        }

        /**
         * 광고 설정 정보를 생성합니다.
         * @return 광고 설정 정보
         */
        public AdConfig build() {
            // build can be called more than once. Each call gives a separate config holding the
            // builder's current values.
            return new AdConfig(this);
        }

        /**
         * 설명을 설정합니다.
         * @param description 설명
         * @return 빌더
         */
        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * 닫기 버튼 표시 지연 시간을 설정합니다.
         * @param closeDelay 닫기 버튼 표시 지연 시간(ms)
         * @return 빌더
         */
        public Builder setCloseDelay(int closeDelay) {
            this.closeDelay = closeDelay;
            return this;
        }

        /**
         * 광고 요청 타입을 설정합니다.
         * @param adType 광고 요청 타입
         * @return 빌더
         */
        public Builder setAdType(AdType2 adType) {
            this.adType = adType;
            AdMixerLog.d("AdMixer Interstitial Ad Type Set : " + adType);
            return this;
        }

        /**
         * 바인더를 설정합니다.
         * @param nativeBinder 바인더
         * @return 빌더
         */
        public Builder setNativeBinder(NativeAdViewBinder nativeBinder) {
            this.nativeBinder = nativeBinder;
            return this;
        }

        /**
         * 연동 정보를 설정합니다.
         * @param extraData 연동 정보
         * @return 빌더
         */
        public Builder setExtraData(String extraData) {
            // Both null and "" become "". After this call getExtraData never returns null, but it
            // stays null if this setter is never called.
            this.extraData = TextUtils.isEmpty(extraData) ? "" : extraData;
            return this;
        }
    }
}
