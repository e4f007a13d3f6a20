/*
 * Reads the host app's package name, version name and foreground state from the Android framework.
 */
package com.mitetix.admixer.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 앱 정보
 */
public class AppInfo {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 앱 버전 이름. 찾지 못하면 빈 문자열입니다.
     */
    public static String getAppVersion(Context context) {
        try {
            // versionName may be null, so both that and a missing package give an empty string.
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 앱 프로세스가 포그라운드가 아니면 백그라운드입니다.
     */
    public static boolean isInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // A null process list, or no process named like the package, counts as background.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_FOREGROUND counts; a process that is only visible, for example,
                // is reported as in the background.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}
