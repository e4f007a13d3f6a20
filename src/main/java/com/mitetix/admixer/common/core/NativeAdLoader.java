/*
 * Fetches one native ad from the ad server and hands the raw "adm" string to its receiver instead
 * of rendering it. startRequest builds the request from the config, the ad rect and device and app
 * info, and registers this object as the task's completion listener. onComplete stores the JSON
 * response, and handleResponse turns it into event 1: success carrying adm, or failure with error
 * code 1. When reading adm fails, an error report is also posted to a monitoring server if
 * preferences enable it. stop cancels the task and clears the receiver.
 */
package com.mitetix.admixer.common.core;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.mitetix.admixer.common.AdMixerLog;
import com.mitetix.admixer.common.Constants;
import com.mitetix.admixer.common.command.Command;
import com.mitetix.admixer.common.command.CommandTask;
import com.mitetix.admixer.common.util.AppInfo;
import com.mitetix.admixer.common.util.DensityUtils;
import com.mitetix.admixer.common.util.DeviceInfo;
import com.mitetix.admixer.common.util.PreferenceUtils;

import org.json.JSONObject;

/**
 * 네이티브 광고 로더
 */
public class NativeAdLoader extends AdLoadable implements Command.OnCommandCompletedListener {
    /** 컨텍스트 */
    private final Context context;

    /** 요청 시작 여부 */
    private boolean started = false;
    /** 광고 요청 태스크 */
    private CommandTask requestTask = null;
    /** 광고 정보 응답 */
    private JSONObject response;

    /** 광고 설정 정보 */
    private final AdConfig config;
    /** 광고 영역 */
    private Rect adRect;

    /**
     * 광고 응답 정보를 반환합니다.
     * @return 광고 응답 정보
     */
    public JSONObject getResponse() {
        return response;
    }

    /**
     * 모니터링서버로 에러 데이터를 전송합니다.
     */
    private void sendMonitoringLog(String error, String responseData) {
        // Monitoring is off while the stored monitoring_type is 0, which is also the default when
        // unset; it is skipped as well when no monitoring_url is stored.
        int monitoringStatus = PreferenceUtils.getIntValue(context, "monitoring_type", 0);
        if (monitoringStatus == 0) {
            return;
        }

        String monitoringUrl = PreferenceUtils.getStrValue(context, "monitoring_url", "");
        if (TextUtils.isEmpty(monitoringUrl)) {
            return;
        }

        MonitoringRequest.MonitoringRequestBuilder monitoringRequestBuilder = new MonitoringRequest.MonitoringRequestBuilder(
                config.getMediaKey(), config.getAdUnitId())
                .setType(config.getType())
                .setLayoutType(config.getLayoutType())
                .setDeviceInfo(DeviceInfo.get(context));
        monitoringRequestBuilder.setPackageName(AppInfo.getPackageName(context)).setAppVersion((AppInfo.getAppVersion(context)));
        monitoringRequestBuilder.setError(error).setResponseData(responseData);

        // The callback is empty, so the monitoring request's result is ignored and never affects
        // the ad load.
        CommandTask commandTask = new CommandTask(context, command -> {
        });
        commandTask.setThreadPriority(Thread.NORM_PRIORITY);

        commandTask.setUrl(monitoringUrl);
        commandTask.setMethod("POST");
        // Sent as a POST whose body is the JSON text of the built monitoring request.
        commandTask.setBody(String.valueOf(monitoringRequestBuilder.build().toJson()));
        commandTask.execute();
    }

    /**
     * 광고 영역을 지정합니다.
     * @param rect 광고 영역
     */
    public void setAdRect(Rect rect) {
        if (rect == null) {
            this.adRect = null;
        } else {
            // Unlike the WebView loader, the configured size is a minimum for every layout type;
            // the rect only grows from its left and top edges.
            this.adRect = new Rect(rect);
            int width = DensityUtils.dpToPx(context, config.getWidth());
            int height = DensityUtils.dpToPx(context, config.getHeight());
            if (this.adRect.width() < width) {
                this.adRect.set(this.adRect.left, this.adRect.top, this.adRect.left + width, this.adRect.bottom);
            }
            if (this.adRect.height() < height) {
                this.adRect.set(this.adRect.left, this.adRect.top, this.adRect.right, this.adRect.top + height);
            }
        }
    }

    /**
     * 기본 생성자
     * @param context context
     * @param config 광고 정보
     */
    public NativeAdLoader(Context context, AdConfig config) {
        this.config = config;
        this.context = context;
    }

    /**
     * 광고 응답 정보를 처리합니다.
     */
    private void handleResponse() {
        if (((CommandResult) requestTask.getData()).getResultCode() == 0) {
            try {
                String adm = getResponse().getString("adm");

                // The success event carries adm as its payload. If adm is missing, a monitoring
                // log is sent and the load fails with code 1.
                sendEvent(1, 0, 0, adm);
                AdMixerLog.d("Initial NativeAd Loading");
            } catch (Throwable e) {
                // The error message and the full response text go to monitoring before the failure
                // is reported.
                sendMonitoringLog(e.getMessage(), getResponse().toString());
                e.printStackTrace();
                sendEvent(1, 1, 0, String.valueOf(e.getMessage()));
            }
        } else {
            // A non-zero result code fails with error 1 and the task's message, without a
            // monitoring report.
            sendEvent(1, 1, 0, ((CommandResult) requestTask.getData()).getMessage());
        }
    }

    /**
     * 광고 요청을 시작합니다.
     */
    public void startRequest() {
        // One request per start; a second call is ignored until stop clears started.
        if (started) {
            return;
        }
        started = true;
        AdRequest.AdRequestBuilder adRequestBuilder = new AdRequest.AdRequestBuilder(
                Constants.REQUEST_URL, config.getMediaKey(), config.getAdUnitId());
        adRequestBuilder.setType(config.getType()).setLayoutType(config.getLayoutType()).setDeviceInfo(DeviceInfo.get(context));
        // Size is sent in dp converted from the pixel ad rect; it is omitted when no rect was set.
        if (adRect != null) {
            adRequestBuilder.setWidth((int) DensityUtils.pxToDp(context, adRect.width()))
                    .setHeight((int) DensityUtils.pxToDp(context, adRect.height()));
        }
        adRequestBuilder.setPackageName(AppInfo.getPackageName(context));
        adRequestBuilder.setAppVersion(AppInfo.getAppVersion(context));
        // Passing this routes the task's completion to onComplete.
        requestTask = new CommandTask(context, this);
        requestTask.setUrl(adRequestBuilder.build().getUrl());
        requestTask.setTag(4);
        requestTask.execute();
    }

    /**
     * 광고 요청을 중지합니다.
     */
    public void stop() {
        if (!started) {
            return;
        }
        AdMixerLog.d("AdMixer Stop Request");
        started = false;
        if (requestTask != null) {
            requestTask.cancel();
            requestTask = null;
        }
        AdMixerLog.d("Request Stopped");

        // Clears the receiver held by the AdLoadable base.
        this.receiver = null;
    }

    @Override
    public void onComplete(Command command) {
        // Tag 4 identifies the ad request; the JSON is stored before handleResponse reads it
        // through getResponse.
        if (command.getTag() == 4) {
            response = ((CommandResult)requestTask.getData()).getJson();
            handleResponse();
        }
    }
}
