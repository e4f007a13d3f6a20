/*
 * Builds and loads an ending ad view from the com.mmc.man library. The constructor turns the
 * comma-separated ad key and the app's package name and label into AdData and binds a listener to
 * a new AdManView, and loadPreparedAd() sends the request. Success hands the view to the inherited
 * onAdLoadListener, and both fail and error report onAdFailedToLoad. This class does not override
 * start(), so nothing here rebuilds the view after destroy().
 */
package com.zennorel.admanager.third.manplus;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zennorel.admanager.AdManager;
import com.zennorel.admanager.data.Ad;
import com.zennorel.admanager.third.BaseThirdParty;
import com.mmc.man.AdListener;
import com.mmc.man.data.AdData;
import com.mmc.man.view.AdManView;

public class ManPlusEnding extends BaseThirdParty {
    private static final String TAG = "[AdManager]" + ManPlusEnding.class.getSimpleName();
    private Ad ad;
    private AdManView endingAdView;

    public ManPlusEnding(Context context, Ad ad) {
        this.ad = ad;
        // At least three comma-separated integers are required, or the constructor throws before
        // any view is created.
        final String[] adKey = ad.key.split(",");
        AdData adData = new AdData();
        adData.major(System.currentTimeMillis() + "", "3",
                Integer.parseInt(adKey[0]), Integer.parseInt(adKey[1]), Integer.parseInt(adKey[2]),
                "https://play.google.com/store/apps/details?id=" + context.getPackageName(),
                context.getPackageName(),
                getAppName(context),
                20, 30);
        adData.setUserAgeLevel(1);
        adData.isPermission("0", "0");

        endingAdView = new AdManView(context);

        // The listener is attached before any request, so its callbacks only follow a later
        // loadPreparedAd().
        endingAdView.setData(adData, new AdListener() {
            @Override
            public void onPermissionSetting(Object o, String s) {}

            @Override
            public void onAdSuccessCode(Object view, String id, String type, String message, String code) {
                if (AdManager.TEST) {
                    Log.d("[AdManager]", "#1 onAdSuccessCode() - type: [ MANPLUS ], kind: [ ENDING ]");
                }
                if(onAdLoadListener != null){
                    // Passes the field, so a destroy() before this callback delivers null.
                    onAdLoadListener.onAdLoaded(ad, endingAdView);
                }
            }

            @Override
            public void onAdFailCode(Object view, String id, String type, String message, String code) {
                if (AdManager.TEST) {
                    Log.d("[AdManager]", "#1 onAdFailCode() - type: [ MANPLUS ], kind: [ ENDING ], errorCode: " + code);
                }
                if(onAdLoadListener != null){
                    onAdLoadListener.onAdFailedToLoad(ad);
                }
            }

            @Override
            public void onAdErrorCode(Object view, String id, String type, String message, String code) {
                if (AdManager.TEST) {
                    Log.d("[AdManager]", "#1 onAdErrorCode() - type: [ MANPLUS ], kind: [ ENDING ], errorCode: " + code);
                }
                if(onAdLoadListener != null){
                    onAdLoadListener.onAdFailedToLoad(ad);
                }
            }

            // Clicks and other events are ignored, so the view stays alive until destroy() is
            // called.
            @Override
            public void onAdEvent(Object view, String id, String event, String message, String code) {

            }
        });
    }

    @Override
    public void loadPreparedAd() {
        // The view is not null-checked here, so calling this after destroy() throws
        // NullPointerException; new Handler() also needs a Looper on the calling thread.
        endingAdView.request(new Handler());
    }

    @Override
    public void resume() {
        if (endingAdView != null) {
            endingAdView.onResume();
        }
    }

    @Override
    public void pause() {
        if (endingAdView != null) {
            endingAdView.onPause();
        }
    }

    @Override
    public void destroy() {
        // Nulling the field turns resume(), pause() and a second destroy() into no-ops.
        if (endingAdView != null) {
            endingAdView.onDestroy();
            endingAdView = null;
        }
    }
}
