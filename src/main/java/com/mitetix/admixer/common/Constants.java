package com.mitetix.admixer.common;

/**
 * AdMixer SDK 상수와 광고 서버 주소 설정
 */
public class Constants {
    /** 광고 서버 주소 (이 기기의 광고 서버) */
    public static final String SERVER_URL = "http://localhost:18480";
    /** 미디어 설정 요청 주소 */
    public static final String CONFIG_URL = SERVER_URL + "/admixer/config";
    /** 광고 요청 주소 */
    public static final String REQUEST_URL = SERVER_URL + "/admixer/ad";
    /** 노출, 클릭 로그 주소 */
    public static final String LOG_URL = SERVER_URL + "/admixer/log";

    /** 전면 광고 기본 타임아웃 (ms) */
    public static final long DEFAULT_INTERSTITIAL_TIMEOUT = 10000;
    /** 전면 비디오 광고 기본 타임아웃 (ms) */
    public static final long DEFAULT_INTERVIDEOADTIMEOUT = 15000;
    /** 요청 기본 타임아웃 (ms) */
    public static final int DEFAULT_LOADTIMEOUT = 5000;
    /** 기본 갱신 주기 (ms) */
    public static final long DEFAULT_RELOAD_INTERVAL = 60000;
}
