/*
 * Collects the device id, model and OS version into an immutable holder, and separately checks
 * connectivity through the system connectivity service. Each get call builds a fresh instance, so
 * callers see values read at construction time; isNetworkAvailable needs no instance.
 */
package com.mitetix.admixer.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

/**
 * 광고 요청에 보내는 기기 정보
 */
public class DeviceInfo {
    /** 기기 아이디 */
    private final String deviceId;
    /** 모델명 */
    private final String model;
    /** OS 버전 */
    private final String osVersion;

    /**
     * Reads the Android id from secure settings through the context's content resolver; the result
     * is null if the setting is absent.
     */
    private DeviceInfo(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
    }

    /**
     * 현재 기기 정보를 반환합니다.
     */
    public static DeviceInfo get(Context context) {
        return new DeviceInfo(context);
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    /**
     * 네트워크 연결 여부
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // False both when there is no active network and when one exists but is not connected.
        return info != null && info.isConnected();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }
}
