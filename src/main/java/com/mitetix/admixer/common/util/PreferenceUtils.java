/*
 * Reads and writes int and string values in one private preferences file that every caller in the
 * app shares, looking the file up again on each call.
 */
package com.mitetix.admixer.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * AdMixer 환경설정 저장소
 */
public class PreferenceUtils {
    /** 환경설정 이름 */
    private static final String NAME = "admixer";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getIntValue(Context context, String key, int defValue) {
        return preferences(context).getInt(key, defValue);
    }

    public static String getStrValue(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void setIntValue(Context context, String key, int value) {
        // apply writes asynchronously, so a read right after sees the new value in memory even
        // though the disk write may not have finished.
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void setStrValue(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
