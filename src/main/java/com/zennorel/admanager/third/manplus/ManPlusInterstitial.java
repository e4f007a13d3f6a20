/*
 * Prepares a full-page ad from the com.mmc.man library. The constructor builds AdData from the
 * comma-separated ad key and the app's package name and label and binds a listener to a new
 * AdManPage. loadPreparedAd() makes no request and reports success at once with a null view; the
 * request itself is sent only by showPreparedAd(). Fail and error callbacks then report
 * onAdFailedToLoad through the inherited listener, and a click or close destroys the page.
 */
package com.zennorel.admanager.third.manplus;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zennorel.admanager.AdManager;
import com.zennorel.admanager.data.Ad;
import com.zennorel.admanager.third.BaseInterstitialThirdParty;
import com.mmc.man.AdListener;
import com.mmc.man.data.AdData;
import com.mmc.man.view.AdManPage;

public class ManPlusInterstitial extends BaseInterstitialThirdParty {
    private static final String TAG = "[AdManager]" + ManPlusInterstitial.class.getSimpleName();
    private AdManPage adInterstitialView;
    private Ad ad;
    /**
     * startTime is set in loadPreparedAd(), before showPreparedAd() sends the request, so the
     * logged durations include any delay between those two calls.
     */
    private long startTime;
    private long endTime;

    public ManPlusInterstitial(Context context, Ad ad) {
        if(AdManager.TEST){
            Log.d(TAG, "/" + ManPlusInterstitial.class.getSimpleName());
        }

        this.ad = ad;
        // At least three comma-separated integers are required; missing parts or non-numeric text
        // make the constructor throw.
        final String[] adKey = ad.key.split(",");
        AdData adData = new AdData();
        adData.major(System.currentTimeMillis() + "", "2",
                Integer.parseInt(adKey[0]), Integer.parseInt(adKey[1]), Integer.parseInt(adKey[2]),
                "https://play.google.com/store/apps/details?id=" + context.getPackageName(),
                context.getPackageName(),
                getAppName(context),
                0, 0);
        adData.setUserAgeLevel(1);
        adData.isPermission("0", "0");
        adData.setPopup("0");
        adData.setIsInLayout("0");

        adInterstitialView = new AdManPage(context);

        adInterstitialView.setData(adData, new AdListener() {
            @Override
            public void onPermissionSetting(Object o, String s) {

            }

            @Override
            public void onAdSuccessCode(Object view, String id, String type, String message, String code) {
                // Success only records the time and logs, with no listener call, since
                // loadPreparedAd() already reported the load.
                endTime = System.currentTimeMillis();
                if (AdManager.TEST) {
                    Log.d("[AdManager]", "#1 onAdFailed() - type: [ MANPLUS ], kind: [ INTERSTITIAL ], CURRENT_TIME_MILLIS: " + ((endTime - startTime) / 1000) + "초");
                    Log.d("[AdManager]", "#1 onAdFailed() - type: [ MANPLUS ], kind: [ INTERSTITIAL ], errorCode: " + code);
                }
            }

            @Override
            public void onAdFailCode(Object view, String id, String type, String message, String code) {
                endTime = System.currentTimeMillis();
                if (AdManager.TEST) {
                    Log.d("[AdManager]", "#1 onAdFailCode() - type: [ MANPLUS ], kind: [ INTERSTITIAL ], CURRENT_TIME_MILLIS: " + ((endTime - startTime) / 1000) + "초");
                    Log.d("[AdManager]", "#1 onAdFailCode() - type: [ MANPLUS ], kind: [ INTERSTITIAL ], errorCode: " + code);
                }
                // A failure can arrive after onAdLoaded was already reported for the same ad, so
                // listeners must handle both for one ad.
                if(onAdLoadListener != null){
                    onAdLoadListener.onAdFailedToLoad(ad);
                }
            }

            @Override
            public void onAdErrorCode(Object view, String id, String type, String message, String code) {
                endTime = System.currentTimeMillis();
                if (AdManager.TEST) {
                    Log.d("[AdManager]", "#1 onAdErrorCode() - type: [ MANPLUS ], kind: [ INTERSTITIAL ], CURRENT_TIME_MILLIS: " + ((endTime - startTime) / 1000) + "초");
                    Log.d("[AdManager]", "#1 onAdErrorCode() - type: [ MANPLUS ], kind: [ INTERSTITIAL ], errorCode: " + code);
                }
                if(onAdLoadListener != null){
                    onAdLoadListener.onAdFailedToLoad(ad);
                }
            }

            @Override
            public void onAdEvent(Object view, String id, String event, String message, String code) {
                // Click and close both release the page, and after that showPreparedAd() throws
                // because the field is null.
                if ("click".equals(event)) {
                    destroy();
                } else if ("close".equals(event)) {
                    destroy();
                }
            }
        });
    }

    @Override
    public void loadPreparedAd() {
        startTime = System.currentTimeMillis();
        // Reports the ad as loaded with a null view before any request, so callers get no view
        // from this call.
        if(onAdLoadListener != null){
            onAdLoadListener.onAdLoaded(ad, null);
        }
    }

    @Override
    public void showPreparedAd() {
        // The Handler binds to the calling thread's Looper, so call this from a thread that has
        // one.
        adInterstitialView.request(new Handler());
    }

    @Override
    public void destroy() {
        // The null check makes repeated destroy() calls, including those from click and close
        // events, no-ops after the first.
        if (adInterstitialView != null) {
            adInterstitialView.onDestroy();
            adInterstitialView = null;
        }
    }
}
