/*
 * Writes debug, info and error messages to the Android log, under the tag "AdMixer" unless a tag
 * is passed.
 */
package com.mitetix.admixer.common;

import android.util.Log;

/**
 * AdMixer SDK 로그
 */
public class AdMixerLog {
    /** 기본 태그 */
    private static final String TAG = "AdMixer";

    public static void d(String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
