package com.mitetix.admixer.common.core;

import android.net.Uri;

import com.mitetix.admixer.common.util.DeviceInfo;

/**
 * 광고 요청 주소
 */
public class AdRequest {
    /** 요청 주소 */
    private final String url;

    private AdRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 광고 요청 빌더. 지정한 값만 요청 주소의 쿼리에 들어갑니다.
     */
    public static class AdRequestBuilder {
        private final Uri.Builder builder;

        /**
         * @param requestUrl 광고 요청 주소
         * @param mediaKey 미디어 키
         * @param adUnitId 광고 단위 아이디
         */
        public AdRequestBuilder(String requestUrl, String mediaKey, String adUnitId) {
            builder = Uri.parse(requestUrl).buildUpon()
                    .appendQueryParameter("media_key", mediaKey)
                    .appendQueryParameter("adunit_id", adUnitId);
        }

        private AdRequestBuilder put(String key, Object value) {
            if (value != null) {
                builder.appendQueryParameter(key, String.valueOf(value));
            }
            return this;
        }

        /** 광고 종류 (banner, video, native) */
        public AdRequestBuilder setType(String type) {
            return put("type", type);
        }

        /** 레이아웃 종류 (0 배너, 1 전면) */
        public AdRequestBuilder setLayoutType(int layoutType) {
            return put("layout_type", layoutType);
        }

        /** 전면 광고 타입 */
        public AdRequestBuilder setAdType(AdConfig.AdType2 adType) {
            return put("ad_type", adType);
        }

        /** 광고 폭 (dp) */
        public AdRequestBuilder setWidth(int width) {
            return put("width", width);
        }

        /** 광고 높이 (dp) */
        public AdRequestBuilder setHeight(int height) {
            return put("height", height);
        }

        public AdRequestBuilder setPackageName(String packageName) {
            return put("package", packageName);
        }

        public AdRequestBuilder setAppVersion(String appVersion) {
            return put("app_version", appVersion);
        }

        public AdRequestBuilder setDeviceInfo(DeviceInfo deviceInfo) {
            return put("os", "android").put("os_version", deviceInfo.getOsVersion())
                    .put("model", deviceInfo.getModel()).put("device_id", deviceInfo.getDeviceId());
        }

        public AdRequest build() {
            return new AdRequest(builder.build().toString());
        }
    }
}
