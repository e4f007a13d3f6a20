/*
 * Builds the JSON body of an error report for the monitoring server. The builder starts with the
 * media key and ad unit id, and each setter adds one field. build wraps the builder's own
 * JSONObject rather than a copy, so calling setters after build also changes the built request.
 */
package com.mitetix.admixer.common.core;

import com.mitetix.admixer.common.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 모니터링 서버로 보내는 오류 보고
 */
public class MonitoringRequest {
    /** 보고 본문 */
    private final JSONObject body;

    private MonitoringRequest(JSONObject body) {
        this.body = body;
    }

    public JSONObject toJson() {
        return body;
    }

    /**
     * 모니터링 보고 빌더. 지정한 값만 본문에 들어갑니다.
     */
    public static class MonitoringRequestBuilder {
        private final JSONObject body = new JSONObject();

        public MonitoringRequestBuilder(String mediaKey, String adUnitId) {
            put("media_key", mediaKey);
            put("adunit_id", adUnitId);
        }

        /**
         * Android's JSONObject.put removes the key when the value is null, so a null setter
         * argument leaves the field out; a JSONException is only printed and the chain continues.
         */
        private MonitoringRequestBuilder put(String key, Object value) {
            try {
                body.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public MonitoringRequestBuilder setType(String type) {
            return put("type", type);
        }

        public MonitoringRequestBuilder setLayoutType(int layoutType) {
            return put("layout_type", layoutType);
        }

        public MonitoringRequestBuilder setDeviceInfo(DeviceInfo deviceInfo) {
            // The os field is always "android"; the other three come from DeviceInfo.
            return put("os", "android").put("os_version", deviceInfo.getOsVersion())
                    .put("model", deviceInfo.getModel()).put("device_id", deviceInfo.getDeviceId());
        }

        public MonitoringRequestBuilder setPackageName(String packageName) {
            return put("package", packageName);
        }

        public MonitoringRequestBuilder setAppVersion(String appVersion) {
            return put("app_version", appVersion);
        }

        /** 오류 내용 */
        public MonitoringRequestBuilder setError(String error) {
            return put("error", error);
        }

        /** 오류가 난 응답 */
        public MonitoringRequestBuilder setResponseData(String responseData) {
            return put("response_data", responseData);
        }

        public MonitoringRequest build() {
            return new MonitoringRequest(body);
        }
    }
}
