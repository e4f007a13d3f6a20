/*
 * Opens an ad's click URL in whatever app handles it, returning false for an empty URL or when no
 * app can take it.
 */
package com.mitetix.admixer.common.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mitetix.admixer.common.AdMixerLog;

/**
 * 광고 클릭 주소를 엽니다.
 */
public class ClickHandler {

    /**
     * 주소를 처리할 앱(브라우저)으로 엽니다.
     * @return 열었으면 true
     */
    public static boolean openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The context need not be an Activity, and starting an activity from any other context
            // requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            AdMixerLog.e("No activity for " + url);
            return false;
        }
    }
}
