/*
 * Base for ad wrappers: subclasses build their SDK object, start a request in loadPreparedAd, and
 * report the outcome through the public onAdLoadListener, which may stay null. The lifecycle hooks
 * do nothing here, so subclasses override only the ones they need.
 */
package com.zennorel.admanager.third;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public abstract class BaseThirdParty {

    public OnAdLoadListener onAdLoadListener;

    abstract public void loadPreparedAd();

    public void start() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }

    public void destroy() {
    }

    public void setOnAdLoadListener(OnAdLoadListener onAdLoadListener) {
        this.onAdLoadListener = onAdLoadListener;
    }

    public String getAppName(Context context) {
        // Starts as the package name so that a failed lookup still returns a usable value.
        String applicationName = context.getPackageName();
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);

            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationName;
    }

}
