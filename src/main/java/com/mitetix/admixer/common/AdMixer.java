package com.mitetix.admixer.common;

import android.content.Context;
import android.net.Uri;

import com.mitetix.admixer.common.command.CommandTask;
import com.mitetix.admixer.common.core.CommandResult;
import com.mitetix.admixer.common.util.PreferenceUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AdMixer SDK 설정. init 에 미디어 키를 주면 광고 서버에서 광고 단위별 설정을 받아 옵니다.
 * 서버가 모르는 광고 단위는 크기 0 으로 요청되고, 서버의 오류 응답으로 로딩이 실패합니다.
 */
public class AdMixer {
    /** 초기화 결과 리스너 */
    public interface OnInitListener {
        void onInitCompleted(boolean success);
    }

    private static AdMixer instance;

    /** 미디어 키 */
    private String mediaKey;
    /** 광고 단위 아이디별 설정 */
    private final HashMap<String, JSONObject> adUnits = new HashMap<>();
    /** 닫기 버튼 지연 시간 (ms) */
    private int closeButtonDelay;

    public static synchronized AdMixer getInstance() {
        if (instance == null) {
            instance = new AdMixer();
        }
        return instance;
    }

    /**
     * 미디어 키를 지정하고 광고 서버에 미디어 설정을 요청합니다. 결과는 메인 스레드에서 listener 로 전달됩니다.
     * @param context context
     * @param mediaKey 미디어 키
     * @param listener 결과 리스너 (null 가능)
     */
    public static void init(Context context, String mediaKey, OnInitListener listener) {
        AdMixer adMixer = getInstance();
        adMixer.mediaKey = mediaKey;
        Context appContext = context.getApplicationContext();
        CommandTask task = new CommandTask(appContext, command -> {
            CommandResult result = (CommandResult) command.getData();
            boolean success = result.getResultCode() == 0;
            if (success) {
                adMixer.setConfig(appContext, result.getJson());
            } else {
                AdMixerLog.e("AdMixer init failed : " + result.getMessage());
            }
            if (listener != null) {
                listener.onInitCompleted(success);
            }
        });
        task.setUrl(Uri.parse(Constants.CONFIG_URL).buildUpon()
                .appendQueryParameter("media_key", mediaKey).build().toString());
        task.execute();
    }

    /**
     * 미디어 설정 응답을 보관합니다. 모니터링 설정은 환경설정에 저장합니다.
     */
    private void setConfig(Context context, JSONObject config) {
        adUnits.clear();
        JSONArray units = config.optJSONArray("ad_units");
        for (int i = 0; units != null && i < units.length(); i++) {
            JSONObject unit = units.optJSONObject(i);
            adUnits.put(unit.optString("adunit_id"), unit);
        }
        closeButtonDelay = config.optInt("close_button_delay", 0);
        PreferenceUtils.setIntValue(context, "monitoring_type", config.optInt("monitoring_type", 0));
        PreferenceUtils.setStrValue(context, "monitoring_url", config.optString("monitoring_url", ""));
        AdMixerLog.d("AdMixer init : " + adUnits.keySet());
    }

    /** 모르는 광고 단위는 빈 설정으로 답합니다. */
    private JSONObject unit(String adUnitId) {
        JSONObject unit = adUnits.get(adUnitId);
        return unit != null ? unit : new JSONObject();
    }

    public String getMediaKey() {
        return mediaKey;
    }

    /**
     * 광고 단위 설정을 반환합니다. 모르는 광고 단위는 null 입니다.
     */
    public JSONObject getAdUnit(String adUnitId) {
        return adUnits.get(adUnitId);
    }

    /** 광고 폭 (dp) */
    public int getWidth(String adUnitId) {
        return unit(adUnitId).optInt("width", 0);
    }

    /** 광고 높이 (dp) */
    public int getHeight(String adUnitId) {
        return unit(adUnitId).optInt("height", 0);
    }

    public String getVideoType(String adUnitId) {
        return unit(adUnitId).optString("video_type", "");
    }

    public String getVideoPlacement(String adUnitId) {
        return unit(adUnitId).optString("video_placement", "");
    }

    /**
     * 갱신 주기 (ms). 설정은 초 단위이고 0 이면 갱신하지 않습니다.
     */
    public long getReloadAdInterval(String adUnitId) {
        return unit(adUnitId).optLong("reload_interval", 0) * 1000;
    }

    /** 전면 광고 닫기 버튼 지연 시간 (ms) */
    public int getRTBCloseButtonDelay() {
        return closeButtonDelay;
    }
}
