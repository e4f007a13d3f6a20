/*
 * Runs one interstitial video ad slot on top of the shared base view. createAdView starts a
 * timeout timer (message 5), builds a JSON request and sends a core video object its init and load
 * commands. responseAXEvent turns the core object's named events into AdListener callbacks.
 * Failures pass through onAdReceiveAdFailed, which may schedule a retry on message 6 until the
 * slot timeout or retry limit is reached. The ad is shown at once on receipt, or later by
 * showInterstitialVideoAd when the view is load-only. stopLoad cancels both timers and releases
 * the core object.
 */
package com.mitetix.admixer.ads;

import android.content.Context;
import android.os.Message;

import com.mitetix.admixer.common.AdMixer;
import com.mitetix.admixer.common.AdMixerLog;
import com.mitetix.admixer.common.Constants;
import com.mitetix.admixer.common.core.AXAdInterstitialVideoAd;
import com.mitetix.admixer.common.videoads.VideoAdAsset;

import java.util.Map;

import org.json.JSONObject;

public class InterstitialRewardVideoAdView extends BaseAdView {
    /**
     * Core ad object created in createAdView and set to null by stopLoad; every command below is
     * sent to it.
     */
    private Object interstitialAd;
    private AdListener listener;
    private VideoAdAsset asset;
    
    /**
     * Set by the first close so the listener gets CLOSE at most once for this object; nothing in
     * this class clears it.
     */
    private boolean closed = false;
    /**
     * Set when an ad is received and cleared by showInterstitialVideoAd, so one received ad is
     * shown at most once.
     */
    private boolean hasAd; // show() 호출 확인용
    /**
     * Set by the timeout message; once true, later failures skip the retry branch and go straight
     * to the listener.
     */
    private boolean timedOut = false;

    public InterstitialRewardVideoAdView(Context context) {
        super(context);

        AdMixerLog.d("InterstitialRewardAd created : " + getClass().getSimpleName());

        adFormat = "video";
        isInterstitial = 1;
    }

    private void onInterstitialVideoAdClosed() {
        if(closed) return;
        closed = true;

        if(listener != null) {
            listener.onEventAd(this, AdEvent.CLOSE);
        }
    }

    /**
     * Posts message 5 after the unit's timeout. When the configured value is zero or negative, the
     * default is used instead. The second check skips the post only if that default is itself not
     * positive.
     */
    private void startInterstitialVideoAdTimer() {
        long timeout = adInfo.getInterstitialTimeout(); // get timeout (milliseconds)
        if (timeout <= 0) {
            timeout = Constants.DEFAULT_INTERSTITIAL_TIMEOUT;
        }

        if (timeout > 0) {
            Message msg = handler.obtainMessage(5);
            handler.sendMessageDelayed(msg, timeout);

            AdMixerLog.d("InterstitialRewardAd Timer Started : " + timeout);
        }
    }

    /**
     * Called on receipt, on failure and from stopLoad, so a load that has already ended cannot
     * later be marked as timed out.
     */
    private void stopInterstitialVideoAdTimer() {
        handler.removeMessages(5);
        AdMixerLog.d("InterstitialRewardAd Timer Stopped");
    }

    /**
     * Does nothing before AdInfo is set. Otherwise it stops loading first, which cancels both
     * timers and releases the core object, and then sends CLOSE.
     */
    public void closeInterstitialVideoAd() {
        if (adInfo != null) {
            AdMixerLog.d("InterstitialRewardAd Ad will closed ( " + adInfo.getAdUnitId() + " )");
            stopLoad();
            onInterstitialVideoAdClosed();
        }
    }

    @Override
    protected void createAdView() {

        AdMixerLog.d("[AdMixer] start InterstitialRewardAd");

        // interstitial timeout timer start
        startInterstitialVideoAdTimer();

        // A fresh core object is made on each call; stopLoad is what releases the previous one.
        interstitialAd = new AXAdInterstitialVideoAd();

        // If any put throws, the exception is swallowed and the load still goes ahead with
        // whatever was already added.
        JSONObject params = new JSONObject();
        try {
            params.put("media_key", AdMixer.getInstance().getMediaKey());
            params.put("adunit_id", adInfo.getAdUnitId());
            params.put("width", AdMixer.getInstance().getWidth(adInfo.getAdUnitId()));
            params.put("height", AdMixer.getInstance().getHeight(adInfo.getAdUnitId()));
            params.put("isInterstitial", isInterstitial);
            params.put("videoType", AdMixer.getInstance().getVideoType(adInfo.getAdUnitId()));
            params.put("videoPlacement", AdMixer.getInstance().getVideoPlacement(adInfo.getAdUnitId()));
            params.put("mute_state", adInfo.getMuteState());

            // custom params as query string
            if(adInfo.getCustomParams() != null) {
                // Joins entries as cpl_key=value pairs separated by &. For example, {a=1, b=2}
                // gives cpl_a=1&cpl_b=2, in the map's iteration order, with keys and values
                // inserted as they are.
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> entry : adInfo.getCustomParams().entrySet()) {
                    if (sb.length() > 0) sb.append("&");
                    sb.append(String.format("cpl_%s=%s", entry.getKey().toString(), entry.getValue().toString()));
                }
                params.put("custom_param", sb.toString());
            }

        } catch (Exception ignore){}

        // init
        sendCommand(interstitialAd, 1, this, null);

        // start load
        sendCommand(interstitialAd, 3, mContext, params);
    }

    @Override
    protected JSONObject getData() {
        // Command 6 on the current core object; the cast assumes it answers with a JSONObject or
        // null.
        return (JSONObject) super.sendCommand(interstitialAd, 6, null, null);
    }

    /**
     * Sends CLICK only while isProcessFinished is false and then sets it, so repeated clicks in
     * one process give a single CLICK.
     */
    protected void onAdClicked() {
        if(isProcessFinished) {
            return;
        }

        isProcessFinished = true;

        if(listener != null) {
            listener.onEventAd(this, AdEvent.CLICK);
        }
    }

    @Override
    protected void onAdLoadFailed(int errorCode, String errorText) {
        // Final failure path, reached once retries are used up or not allowed.
        if(listener != null) {
            listener.onFailedToReceiveAd(this, errorCode, errorText);
        }
    }

    @Override
    protected void onAdReceiveAdFailed(int errorCode, String errorText) {
        super.onAdReceiveAdFailed(errorCode, errorText);

        // stop timer
        stopInterstitialVideoAdTimer();
        
        // reload
        if (adInfo.isRetry() && !timedOut) {

            // Check for Timeout
            long currentTime = System.currentTimeMillis();
            // Same default rule as the timer, so this bound matches the delay of message 5.
            long interstitialTimeout = adInfo.getInterstitialTimeout();
            if (interstitialTimeout <= 0) {
                interstitialTimeout = Constants.DEFAULT_INTERSTITIAL_TIMEOUT;
            }

            // After a timeout, message 5 backdates slotLoadingTime. Otherwise, with a 10000 ms
            // timeout, a failure 4000 ms after the slot started gives diffTime 4000 and may retry,
            // while one at 12000 ms does not.
            long diffTime = currentTime - slotLoadingTime;

            AdMixerLog.i("InterstitialRewardAd Time diffTime : " + diffTime + " & timeout : " + interstitialTimeout);

            if (diffTime > interstitialTimeout) {
                AdMixerLog.d("Reload timeout");
            } else {
                // -1 means no retry limit
                boolean isMaxRetryReached = adInfo.getMaxRetryCountInSlot() != -1 && retryCountInSlot >= adInfo.getMaxRetryCountInSlot();
                // With a limit of 2, retryCountInSlot values 0 and 1 each schedule a retry, and 2
                // falls through to the listener. A retry is message 6, which calls loadAds after
                // 7000 ms.
                if (!isMaxRetryReached && (adInfo.getMaxRetryCountInSlot() == -1 || retryCountInSlot < adInfo.getMaxRetryCountInSlot())) {
                    retryCountInSlot++;
                    Message msg = handler.obtainMessage(6);
                    handler.sendMessageDelayed(msg, 7000);
                    return;
                }
            }
        }

        onAdLoadFailed(errorCode, errorText);
    }

    @Override
    protected void onAdReceived() {
        super.onAdReceived();

        // stop timer
        stopInterstitialVideoAdTimer();
        
        // The timer is already stopped above, so a late message 5 cannot force another load after
        // a success.
        if (listener != null) {
            listener.onReceivedAd(this);
        }
    }

    @Override
    protected void processHandlerMessage(Message msg) {
        switch (msg.what) {
            // The timeout does not cancel the current load. It marks the slot as timed out and
            // falls into case 6, which starts one more loadAds.
            case 5: // interstitial timeout
                AdMixerLog.d("InterstitialRewardAd Timer Timeout");
                long timeout = adInfo.getInterstitialTimeout();
                if (timeout <= 0) {
                    timeout = Constants.DEFAULT_INTERSTITIAL_TIMEOUT;
                }
                // Backdating by timeout + 1 ms makes any later diffTime exceed the timeout. For
                // example, with timeout 10000, slotLoadingTime becomes now minus 10001.
                slotLoadingTime = System.currentTimeMillis() - (timeout + 1);
                timedOut = true;
                // falls through to load
            case 6: // for retry
                loadAds();
                break;
            default:
                super.processHandlerMessage(msg);
                break;
        }
    }

    public void responseAXEvent(Object sender, String name, Integer intParam, Object objParam) {
        // objParam is left out of the log for onReceivedAd, where it carries the video asset.
        AdMixerLog.d("[AdMixer] InterstitialRewardAd - " + ", Event : " + name + ", intParam : " + intParam + ", objParam : " + (name.equals("onReceivedAd") ? "" : objParam));

        switch (name) {
            case "onDisplayedAd":
                AdMixerLog.d("[AdMixer] InterstitialRewardAd displayed");
                if (listener != null) {
                    listener.onEventAd(this, AdEvent.DISPLAYED);
                }
                // The impression is logged after the DISPLAYED callback, using the unit looked up
                // by the current ad unit id.
                super.sendImpressionLog(AdMixer.getInstance().getAdUnit(adInfo.getAdUnitId()));
                break;

            case "onCompletion":
                AdMixerLog.d("[AdMixer] InterstitialRewardAd completion");
                if(listener != null) {
                    listener.onEventAd(this, AdEvent.COMPLETION);
                }
                break;

            case "onSkipped":
                AdMixerLog.d("[AdMixer] InterstitialRewardAd skipped");
                if (listener != null) {
                    listener.onEventAd(this, AdEvent.SKIPPED);
                }
                break;
                
            case "onClickedAd":
                AdMixerLog.d("[AdMixer] InterstitialRewardAd clicked");
                // The click log is sent for every click event, even when onAdClicked holds back a
                // repeated CLICK.
                sendClickLog();
                onAdClicked();
                break;

            case "onClosedAd":
                AdMixerLog.d("[AdMixer] InterstitialRewardAd closed");
                // Goes through closeInterstitialVideoAd, so the core object is stopped before
                // CLOSE is sent.
                closeInterstitialVideoAd();
                break;

            case "onReceivedAd":
                AdMixerLog.d("[AdMixer] received InterstitialRewardAd");

                hasAd = true;
                // The cast assumes the core object sends a VideoAdAsset or null with this event.
                asset = (VideoAdAsset) objParam;

                // onAdReceived stops the timeout and notifies the listener before any show
                // happens.
                onAdReceived();
   
                // if loadonly = false
                if (!this.isLoadOnly()) {
                    // hasAd was set above, so showInterstitialVideoAd goes ahead unless a listener
                    // already showed the ad during onAdReceived. Any Throwable is printed and
                    // swallowed.
                    try {
                        AdMixerLog.d("[AdMixer] show InterstitialRewardAd called");
                        if (!hasAd) {
                            AdMixerLog.d("[AdMixer] has no ad");
                        }
                        showInterstitialVideoAd();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }

                break;

            case "onFailedToReceiveAd":
                int errorCode = intParam;
                String failedReason = (String) objParam;
                AdMixerLog.d("[AdMixer] InterstitialRewardAd error : " + failedReason + "(" + errorCode + ")");
                // The received error code is only logged; the failure path gets the fixed code
                // -2147483640 together with the reason text.
                onAdReceiveAdFailed(-2147483640, failedReason);
                break;
                
            default:
                break;
        }
    }

    protected void setAdViewListener(Object listener) {
        // The cast assumes an AdListener; both wrappers pass themselves.
        this.listener = (AdListener) listener;
    }

    public void showInterstitialVideoAd() {
        try {
            AdMixerLog.d("[AdMixer] show InterstitialRewardAd called");
            if (!hasAd) {
                AdMixerLog.d("[AdMixer] has no ad");
                return;
            }
            // Cleared before the show command, so a second call for the same ad returns early.
            hasAd = false;

            // Any Throwable from the show command is printed and swallowed, so callers see no
            // error.
            super.sendCommand(interstitialAd, 5, null, null);

        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void stopLoad() {
        // This guard means the core object is released only once; repeat calls just clear the
        // timers.
        if (interstitialAd != null) {
            AdMixerLog.d("[AdMixer] stop InterstitialRewardAd");
            sendCommand(interstitialAd, 4, null, null);
            interstitialAd = null;
        }

        // remove retry messages
        handler.removeMessages(6);
        // stop timer
        stopInterstitialVideoAdTimer();

        // Base cleanup runs last, after this view's own messages 5 and 6 have been removed.
        super.stopLoad();
    }
}
