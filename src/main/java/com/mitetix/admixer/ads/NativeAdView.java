/*
 * Loads native ads into a child view laid out by a NativeAdViewBinder and keeps them rolling on a
 * timer. preStartLoad checks the binder. createAdView starts the reload timer (message 3), swaps
 * in a new core native view and sends it init and load commands. responseAXEvent turns the core
 * view's events into AdListener callbacks and impression or click logs. When message 3 fires, an
 * unfinished load is reported as failed and then reloaded, or the timer waits for the network;
 * displaying a video main view stops rolling.
 */
package com.mitetix.admixer.ads;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.mitetix.admixer.common.AdMixer;
import com.mitetix.admixer.common.AdMixerLog;
import com.mitetix.admixer.common.Constants;
import com.mitetix.admixer.common.core.AXAdNativeView;
import com.mitetix.admixer.common.nativeads.NativeAdViewBinder;
import com.mitetix.admixer.common.util.AppInfo;
import com.mitetix.admixer.common.util.DeviceInfo;

import org.json.JSONObject;

public class NativeAdView extends BaseAdView {

    private View nativeAd;
    /**
     * Seconds; when positive it overrides the configured reload interval.
     */
    private long testReloadAdInterval = 0;
    
    private NativeAdViewBinder viewBinder;
    private AdListener listener;
    /**
     * True from receipt until display or failure; while it is true, pause and resume leave loading
     * alone.
     */
    public boolean hasAd;

    public NativeAdView(Context context) {
        super(context);

        AdMixerLog.d("NativeAdView created : " + getClass().getSimpleName());

        this.adFormat = "native";
    	this.isInterstitial = 0;
    }

    /**
     * Returns a positive test value in seconds times 1000 (30 gives 30000). Otherwise it returns
     * the unit's configured interval, or the default when no AdInfo is set.
     */
    private long getRollingInterval() {

        long interval = 0;
        if (testReloadAdInterval > 0) {
            interval = testReloadAdInterval * 1000;
        } else {
            if (adInfo != null) {
                interval = AdMixer.getInstance().getReloadAdInterval(adInfo.getAdUnitId());
            } else {
                interval = Constants.DEFAULT_RELOAD_INTERVAL;
            }
        }

        return interval;
    }

    /**
     * Always cancels the pending reload first, so a delay of 0 just clears the timer and schedules
     * nothing.
     */
    private void startReloadTimer(long delay) {

        stopReloadTimer();

        AdMixerLog.d("Reload Timer Delay : " + delay);

        if (delay == 0) {
            return;
        }

        // for rolling(=reload)
        Message msg = handler.obtainMessage(3);
        handler.sendMessageDelayed(msg, delay);
    }

    private void stopReloadTimer() {
        handler.removeMessages(3);
    }

    @Override
    protected void createAdView() {

        AdMixerLog.d("[AdMixer] start nativeAd");

        // The reload timer also bounds this load: if it fires before the process finishes, message
        // 3 reports a failure.
        startReloadTimer(getRollingInterval());

        // Without retry, stopLoad leaves the last view in the layout; the new one replaces it.
        if (nativeAd != null) {
            removeView(nativeAd);
            sendCommand(nativeAd, 4, null, null);
        }
        nativeAd = new AXAdNativeView(mContext);

        JSONObject params = new JSONObject();
        try {
            params.put("media_key", AdMixer.getInstance().getMediaKey());
            params.put("adunit_id", adInfo.getAdUnitId());
            params.put("width", AdMixer.getInstance().getWidth(adInfo.getAdUnitId()));
            params.put("height", AdMixer.getInstance().getHeight(adInfo.getAdUnitId()));
            // The binder is passed as an object value. Any exception while building is swallowed,
            // and loading goes ahead with the partial params.
            params.put("nativeViewBinder", viewBinder);
        } catch (Exception ignore){}

        // add view
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Sized to its content and centered horizontally inside this layout.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(nativeAd, layoutParams);

        // init
        sendCommand(nativeAd, 1, this, null);

        // start load
        sendCommand(nativeAd, 3, mContext, params);
    }

    @Override
    protected JSONObject getData() {
        // Command 6 on the current core view; the cast assumes a JSONObject or null answer.
        return (JSONObject) super.sendCommand(nativeAd, 6, null, null);
    }

    public void loadNativeAd() {
        startLoad(true);
    }

    protected void onAdClicked() {
        // Unlike the interstitial view, every click event produces a CLICK here.
        if(listener != null) {
            listener.onEventAd(this, AdEvent.CLICK);
        }
    }

    @Override
    protected void onAdLoadFailed(int errorCode, String errorText) {
        if(listener != null) {
            listener.onFailedToReceiveAd(this, errorCode, errorText);
        }
    }

    @Override
    protected void onAdReceiveAdFailed(int errorCode, String errorText) {
        super.onAdReceiveAdFailed(errorCode, errorText);

        // update(retry)
        if (!adInfo.isRetry()) {
            // remove reload timer
            // delete native ad view
            this.stopLoad();
        } else {
            // Replaces any pending rolling timer with a 7000 ms retry; the failure is still
            // reported below either way.
            startReloadTimer(7000);
        }
        
        onAdLoadFailed(errorCode, errorText);
    }

    @Override
    protected void onAdReceived() {
        super.onAdReceived();
        
        if (listener != null) {
            listener.onReceivedAd(this);
        }
    }

    public void onDestroy() {
        AdMixerLog.d("NativeAdView onDestroy");
        stopLoad();
    }

    public void onPause() {
        AdMixerLog.d("NativeAdView onPause");
        // Pausing drops an in-flight load only when no undisplayed ad is held, so a received ad
        // survives the pause.
        isPaused = true;
        if (!hasAd) {
            stopLoad();
        }
    }

    public void onResume() {
        AdMixerLog.d("NativeAdView onResume");
        isPaused = false;
        if (!hasAd) {
	        // Restarts in the same load-only mode as before the pause.
	        startLoad(this.isLoadOnly());
        }
    }

    @Override
    protected boolean preStartLoad() {
        // Each rejection reports -2147483647 to the listener and returns false. The binder needs a
        // layout id plus at least one of the title, icon image or main view ids, where 0 means
        // unset.
        if(viewBinder == null) {
            String msg = "NativeAdViewBinder not set.";
            AdMixerLog.e(msg);
            onAdLoadFailed(-2147483647, msg);

            return false;
        }

        if(viewBinder.getLayoutId() == 0) {
            String msg = "NativeAdViewBinder layout id not set.";
            AdMixerLog.e(msg);
            onAdLoadFailed(-2147483647, msg);

            return false;
        }

        if(viewBinder.getTitleId() == 0 && viewBinder.getIconImageId() == 0 && viewBinder.getMainViewId() == 0) {
            String msg = "NativeAdViewBinder (title or iconImage or mainView) is not set. (title or iconImage or mainView) is required";
            AdMixerLog.e(msg);
            onAdLoadFailed(-2147483647, msg);

            return false;
        }

        return true;
    }

    @Override
    protected void processHandlerMessage(Message msg) {
        switch(msg.what) {
            case 3: // for rolling(=reload)
                // An unfinished process at reload time counts as a failure. With retry on, this
                // sets a 7000 ms timer; with retry off, it stops loading. Either way it sends a
                // null impression log.
                if (!isProcessFinished) {
                    AdMixerLog.d("Reload timeout(all tried)");
                    this.onAdReceiveAdFailed(-2147483644, "Reload failed");
                    // Reload Failed IMP (Reload all failed)
                    this.sendImpressionLog(null);
                }

                // In the background no new load starts; only a 7000 ms timer set just above can
                // bring this branch back.
                if (AppInfo.isInBackground(this.getContext())) {
                    return;
                }

                // 네트워크가 있으면 리로딩, 없으면 주기적으로 네트워크 체크
                if (!DeviceInfo.isNetworkAvailable(this.getContext())) {
                    // Without a network it only re-arms the timer at the default interval to check
                    // again.
                    startReloadTimer(Constants.DEFAULT_RELOAD_INTERVAL);
                } else {
                    AdMixerLog.d("Reloading..." + this);
                    // Stops first, which removes the current core view when retry is on, then
                    // starts again in the same load-only mode.
                    this.stopLoad();
                    this.startLoad(this.isLoadOnly());
                }

                break;
            default:
                super.processHandlerMessage(msg);
                break;
        }
    }

    public void responseAXEvent(Object sender, String name, Integer intParam, Object objParam) {
        AdMixerLog.d("[AdMixer] nativeAdView - " + ", Event : " + name + ", intParam : " + intParam + ", objParam : " + objParam);
        switch (name) {
            case "onReceivedAd":

                AdMixerLog.d("[AdMixer] received nativeAd");

                hasAd = true;

                // ready to view
                onAdReceived();

                break;

            case "onFailedToReceiveAd":

                int errorCode = intParam;
                String failedReason = (String) objParam;

                AdMixerLog.d("[AdMixer] nativeAd error : " + failedReason + "(" + errorCode + ")");

                // Clearing hasAd lets pause and resume stop and restart loading again.
                hasAd = false;

                // fail reason
                onAdReceiveAdFailed(-2147483640, failedReason);

                break;

            case "onDisplayedAd":

                AdMixerLog.d("[AdMixer] nativeAd displayed");

                // Once shown, the ad no longer needs protecting from pause.
                hasAd = false;

                // The impression is logged before the rolling decision and before the DISPLAYED
                // callback.
                super.sendImpressionLog(AdMixer.getInstance().getAdUnit(adInfo.getAdUnitId()));

                // objParam tells whether the main view holds a video. True stops rolling. False
                // restarts the full interval from display time, or tears down when retry is off.
                boolean isMainViewVideo = (boolean) objParam;
                if (!isMainViewVideo) {
                    if (!adInfo.isRetry()) {
                        stopLoad();
                    } else {
                        // Resetting Reload Timer
                        stopReloadTimer();
                        startReloadTimer(getRollingInterval());
                    }
                } else {
                    // remove rolling
                    stopReloadTimer();
                }

                if (listener != null) {
                    listener.onEventAd(this, AdEvent.DISPLAYED);
                }
                break;

            case "onClickedAd":
                AdMixerLog.d("[AdMixer] nativeAd clicked");

                // The click log goes first, then the listener's CLICK.
                sendClickLog();
                onAdClicked();

                break;

            default:
                break;
        }
    }

    public void setAdViewListener(Object listener) {
        // The cast assumes an AdListener.
        this.listener = (AdListener) listener;
    }

    public void setViewBinder(NativeAdViewBinder viewBinder) {
        // Must be set before loading; preStartLoad rejects a binder that is missing or incomplete.
        this.viewBinder = viewBinder;
    }

    @Override
    protected void stopLoad() {

        // stopLoad must run on the main thread
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            handler.sendMessage(handler.obtainMessage(4));
            return;
        }

        // Drops pending message 2 entries tagged with this view.
        handler.removeMessages(2, this);

        // With retry off, the core view stays in the layout after stopping; createAdView removes
        // it on the next load.
        if(nativeAd != null && adInfo.isRetry()) {
            removeView(nativeAd);
            AdMixerLog.d("[AdMixer] stop nativeAd");
            sendCommand(nativeAd, 4, null, null);
            nativeAd = null;
        }

        // The reload timer is always cleared, so after stopLoad only a new start resumes rolling.
        stopReloadTimer();
        super.stopLoad();
    }
}
