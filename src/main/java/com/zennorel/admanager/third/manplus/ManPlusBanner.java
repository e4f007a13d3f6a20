/*
 * Wraps a banner view from the com.mmc.man ad library. The constructor turns the comma-separated
 * ad key and the app's package name and label into AdData and binds a listener to a new AdManView,
 * and loadPreparedAd() sends the request. The listener times the request from startTime. It passes
 * the view to the inherited onAdLoadListener on success and reports onAdFailedToLoad on fail or
 * error. A click or close event destroys the view, and start() rebuilds and re-requests it only
 * after stop() or destroy() has nulled adView; the other lifecycle calls do nothing while it is
 * null.
 */
package com.zennorel.admanager.third.manplus;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.zennorel.admanager.AdManager;
import com.zennorel.admanager.data.Ad;
import com.zennorel.admanager.data.AdType;
import com.zennorel.admanager.third.BaseThirdParty;
import com.mmc.man.AdListener;
import com.mmc.man.data.AdData;
import com.mmc.man.view.AdManView;

public class ManPlusBanner extends BaseThirdParty {
    private static final String TAG = "[AdManager]" + ManPlusBanner.class.getSimpleName();
    private Context context;
    private Ad ad;
    /**
     * Null after stop() or destroy(), and start() treats that null as the signal to build and
     * request a new view.
     */
    private AdManView adView;

    /**
     * Set by loadPreparedAd() and read in the callbacks; the logged duration uses integer
     * division, so 2500 ms logs as 2.
     */
    private long startTime;
    private long endTime;

    public ManPlusBanner(Context context, Ad ad, ViewGroup adFrame) {
        this.context = context;
        this.ad = ad;

        // The view is only configured here; nothing is requested until loadPreparedAd() runs.
        initAdView();
    }

    private void initAdView() {

        // The key needs at least three comma-separated integers, e.g. "10,20,30" gives 10, 20 and
        // 30; fewer parts throw ArrayIndexOutOfBoundsException and non-numeric parts throw
        // NumberFormatException from parseInt.
        final String[] adKey = ad.key.split(",");
        AdData adData = new AdData();
        // The first argument is the current time in milliseconds as text, and the store link and
        // package argument both come from the context's package name.
        adData.major(System.currentTimeMillis() + "", "1",
                Integer.parseInt(adKey[0]), Integer.parseInt(adKey[1]), Integer.parseInt(adKey[2]),
                "https://play.google.com/store/apps/details?id=" + context.getPackageName(),
                context.getPackageName(),
                getAppName(context),
                320, 50);

        adData.setUserAgeLevel(1);
        adData.isPermission("0", "0");


        adView = new AdManView(context);
        // The callbacks read the adView field when they fire, so if the view was destroyed before
        // a success callback, onAdLoaded receives null.
        adView.setData(adData, new AdListener() {
            @Override
            public void onAdSuccessCode(Object view, String id, String type, String message, String code) {
                if(AdManager.TEST){
                    Log.d("GPADEV", "ManPlusBanner::onAdSuccessCode() " + message);
                }
                endTime = System.currentTimeMillis();
                if (AdManager.TEST) {
                    if(ad.type == AdType.HALF_BANNER){
                        Log.d("[AdManager]", "#1 onAdSuccessCode() - type: [ MANPLUS ], kind: [ HALF_BANNER ], CURRENT_TIME_MILLIS: " + ((endTime - startTime) / 1000) + "초");
                    } else{
                        Log.d("[AdManager]", "#1 onAdSuccessCode() - type: [ MANPLUS ], kind: [ BANNER ], CURRENT_TIME_MILLIS: " + ((endTime - startTime) / 1000) + "초");
                    }
                }

                // onAdLoadListener is inherited and may be unset, so every report is guarded by
                // this null check.
                if(onAdLoadListener != null){
                    onAdLoadListener.onAdLoaded(ad, adView);
                }
            }

            @Override
            public void onAdFailCode(Object view, String id, String type, String message, String code) {
                if(AdManager.TEST){
                    Log.d("GPADEV", "ManPlusBanner::onAdFailCode() " + message);
                }
                endTime = System.currentTimeMillis();
                if (AdManager.TEST) {
                    if (ad.type == AdType.HALF_BANNER) {
                        Log.d("[AdManager]", "#1 onAdFailCode() - type: [ MANPLUS ], kind: [ HALF_BANNER ], CURRENT_TIME_MILLIS: " + ((endTime - startTime) / 1000) + "초");
                        Log.d("[AdManager]", "#1 onAdFailCode() - type: [ MANPLUS ], kind: [ HALF_BANNER ], errorCode: " + code);
                    } else {
                        Log.d("[AdManager]", "#1 onAdFailCode() - type: [ MANPLUS ], kind: [ BANNER ], CURRENT_TIME_MILLIS: " + ((endTime - startTime) / 1000) + "초");
                        Log.d("[AdManager]", "#1 onAdFailCode() - type: [ MANPLUS ], kind: [ BANNER ], errorCode: " + code);
                    }
                }
                // Fail and error codes are reported identically, so callers see the same
                // onAdFailedToLoad for both and only the test logs tell them apart.
                if(onAdLoadListener != null){
                    onAdLoadListener.onAdFailedToLoad(ad);
                }
            }

            @Override
            public void onAdErrorCode(Object view, String id, String type, String message, String code) {
                if(AdManager.TEST){
                    Log.d("GPADEV", "ManPlusBanner::onAdErrorCode() " + message);
                }
                endTime = System.currentTimeMillis();
                if (AdManager.TEST) {
                    if(ad.type == AdType.HALF_BANNER){
                        Log.d("[AdManager]", "#1 onAdErrorCode() - type: [ MANPLUS ], kind: [ HALF_BANNER ], CURRENT_TIME_MILLIS: " + ((endTime - startTime) / 1000) + "초");
                        Log.d("[AdManager]", "#1 onAdErrorCode() - type: [ MANPLUS ], kind: [ HALF_BANNER ], errorCode: " + code);
                    } else{
                        Log.d("[AdManager]", "#1 onAdErrorCode() - type: [ MANPLUS ], kind: [ BANNER ], CURRENT_TIME_MILLIS: " + ((endTime - startTime) / 1000) + "초");
                        Log.d("[AdManager]", "#1 onAdErrorCode() - type: [ MANPLUS ], kind: [ BANNER ], errorCode: " + code);
                    }
                }
                if(onAdLoadListener != null){
                    onAdLoadListener.onAdFailedToLoad(ad);
                }
            }

            @Override
            public void onAdEvent(Object view, String id, String event, String message, String code) {
                // Click and close both release the view, which lets a later start() build a fresh
                // banner; impressions are ignored.
                if ("click".equals(event)) {
                    destroy();
                } else if ("close".equals(event)) {
                    destroy();
                } else if ("imp".equals(event)) {
                }
            }

            @Override
            public void onPermissionSetting(Object o, String s) {

            }
        });
    }

    @Override
    public void loadPreparedAd() {
        // startTime must be set before the request so the callbacks can measure elapsed time.
        startTime = System.currentTimeMillis();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        adView.request(new Handler());
    }

    @Override
    public void start() {
        // On a live view this does nothing, which keeps repeated start() calls from sending a
        // second request.
        if (adView == null) {
            initAdView();
            loadPreparedAd();
        }
    }

    @Override
    public void resume() {
        if (adView != null) {
            adView.onResume();
        }
    }

    @Override
    public void pause() {
        if (adView != null) {
            adView.onPause();
        }
    }

    @Override
    public void stop() {
        // Same teardown as destroy(); the null lets start() rebuild later.
        if(adView != null){
            adView.onDestroy();
            adView = null;
        }
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.onDestroy();
            adView = null;
        }
    }
}
