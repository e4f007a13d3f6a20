/*
 * Loads a video or reward interstitial ad through a VideoAdLoader and shows it in a separate
 * activity. It uses the same integer command protocol and reflective listener callbacks as the
 * banner interstitial. The load result arrives through handleSingleEvent id 1 as a VideoAdAsset,
 * which is stored for display. showInterstitialVideoAd passes the asset and config as serializable
 * extras to InterstitialVideoAdActivity and registers this object with it. Later playback event
 * ids are turned into named events here. A load that returns no asset, or a parse failure after an
 * earlier good parse, can be posted to a monitoring URL taken from preferences.
 */
package com.mitetix.admixer.common.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.mitetix.admixer.common.AdMixerLog;
import com.mitetix.admixer.common.command.CommandTask;
import com.mitetix.admixer.common.util.AppInfo;
import com.mitetix.admixer.common.util.DensityUtils;
import com.mitetix.admixer.common.util.DeviceInfo;
import com.mitetix.admixer.common.util.PreferenceUtils;
import com.mitetix.admixer.common.videoads.InterstitialVideoAdActivity;
import com.mitetix.admixer.common.videoads.VideoAdAsset;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AXAdInterstitialVideoAd implements CommandReceiver {

    private VideoAdLoader adLoader;
    private Object listener;
    private Context context;
    private AdConfig adInfo;
    private VideoAdAsset asset;
    private boolean isDisplayed;

    /**
     * Without a listener, the result is dropped and asset is not stored, so a later show would
     * launch with no asset.
     */
    private void handleLoadCompleted(int error, Object value) {
        if (listener == null) {
            return;
        }

        if (error == 0) {
            AdMixerLog.d("AdMixer videoAd received ad");

            asset = (VideoAdAsset) value;

            if(asset == null) {
                AdMixerLog.d("AdMixer Video Load Failed : errorCode - 1, errorMsg : VAST Error");
                // A null asset is reported as failure code 1. Because value is also null here, the
                // monitoring response data becomes the text "null".
                sendMonitoring("VAST Error", String.valueOf(value));
                responseEvent("onFailedToReceiveAd", 1, "VAST Error");
                return;
            }

            responseEvent("onReceivedAd", 0, asset);
        } else {
            AdMixerLog.d("AdMixer videoAd failed to receive ad");
            responseEvent("onFailedToReceiveAd", error, value);
        }
    }

    /**
     * Runs once until stop clears adLoader. media_key, adunit_id, width, height, isInterstitial,
     * videoType, videoPlacement and mute_state are required, and any missing key raises
     * JSONException.
     */
    private void loadAd(Context context, JSONObject options) {
        if (adLoader != null) {
            AdMixerLog.d("AdMixer InterstitialVideoAd Already Loaded");
            return;
        }

        try {
            String type = "video";

            // Only a videoType of "3" makes this a reward ad; an empty or other value leaves the
            // type as video.
            if(!TextUtils.isEmpty(options.getString("videoType"))){
                if(options.getString("videoType").equals("3")){
                    type = "reward";
                }
            }

            AdConfig.Builder builder = new AdConfig.Builder(options.getString("media_key"), options.getString("adunit_id"), "video", options.getInt("width"), options.getInt("height"))
                    .setLayoutType(options.getInt("isInterstitial"))
                    .setTitle(options.getString("videoType"))
                    .setDescription(options.getString("videoPlacement"));
            builder.setMuteState(options.getBoolean("mute_state"));
            //reward video일 때 userData param 확인
            if(type.equals("reward") && options.has("custom_param")) {
                builder.setExtraData(options.getString("custom_param"));
            }

            AdConfig adInfo = builder.build();
            // context and adInfo are stored only after the config builds. The adInfo checked in
            // the catch below is therefore this field, which is null on a first failed parse, and
            // no monitoring is sent then.
            this.context = context;
            this.adInfo = adInfo;

            adLoader = new VideoAdLoader(context, adInfo);
            adLoader.setReceiver(this);

            // width and height are read from the options again and converted from dp to pixels for
            // the loader's ad rectangle.
            int width = DensityUtils.dpToPx(this.context, options.getInt("width"));
            int height = DensityUtils.dpToPx(this.context, options.getInt("height"));

            Rect adRect = new Rect(0, 0, width, height);
            adLoader.setAdRect(adRect);
            adLoader.startRequest();
        } catch (JSONException e) {
            if (adInfo != null) sendMonitoring("Error Parsing AdInfo", adInfo.toString());
            AdMixerLog.d("AdMixer Video Load Failed : errorCode - 1, errorMsg : Error Parsing Ad Info");
            responseEvent("onFailedToReceiveAd", 1, "Error Parsing Ad Info");
        }
    }

    /**
     * Looks up responseAXEvent on the listener by reflection each time and passes this object as
     * the source. Any failure is printed and swallowed.
     */
    private void responseEvent(String event, int error, Object param) {
        if (listener == null) {
            return;
        }

        try {
            Method m = listener.getClass().getMethod("responseAXEvent", Object.class, String.class,
                    Integer.class, Object.class);
            m.invoke(listener, this, event, error, param);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * A null list is ignored. Each non-empty URL is requested with its own CommandTask, whose
     * completion callback does nothing.
     */
    private void sendError(String name, ArrayList<String> errorUrls) {
        if(errorUrls == null) return;
        AdMixerLog.d("sendError : " + name);

        for(int i = 0; i< errorUrls.size(); i++) {
            if (TextUtils.isEmpty(errorUrls.get(i))) {
                continue;
            }

            CommandTask commandTask = new CommandTask(context, command -> {
            });

            commandTask.setUrl(errorUrls.get(i));
            commandTask.execute();
        }
    }

    /**
     * Monitoring is off when the monitoring_type preference is 0, its default, or when no
     * monitoring URL is stored. Otherwise the config, device and app details plus the error are
     * posted as a JSON body. It reads adInfo and context, so it needs a load that has already
     * stored them.
     */
    private void sendMonitoring(String errorType, String errorMsg) {
        int monitoringValue = PreferenceUtils.getIntValue(context, "monitoring_type", 0);
        if (monitoringValue == 0) {
            //disable report error
            return;
        }
        String monitoringUrl = PreferenceUtils.getStrValue(context, "monitoring_url", "");
        if (TextUtils.isEmpty(monitoringUrl)) {
            return;
        }

        MonitoringRequest.MonitoringRequestBuilder builder = new MonitoringRequest.MonitoringRequestBuilder(adInfo.getMediaKey(), adInfo.getAdUnitId())
                .setType(adInfo.getType())
                .setLayoutType(adInfo.getLayoutType())
                .setDeviceInfo(DeviceInfo.get(context))
                .setPackageName(AppInfo.getPackageName(context))
                .setAppVersion(AppInfo.getAppVersion(context))
                .setError(errorType)
                .setResponseData(errorMsg);

        CommandTask commandTask = new CommandTask(context, command -> {
        });

        commandTask.setThreadPriority(Thread.NORM_PRIORITY);
        commandTask.setUrl(monitoringUrl);
        commandTask.setMethod("POST");
        commandTask.setBody(String.valueOf(builder.build().toJson()));

        commandTask.execute();
    }

    void setListener(Object listener) {
        this.listener = listener;
    }

    /**
     * Unlike the banner interstitial, this also clears the listener, so no further events reach
     * the caller until command 1 sets a new one. The asset, context and config are kept.
     */
    private void stop() {
        if (adLoader == null) {
            return;
        }

        AdMixerLog.d("AdMixer InterstitialVideoAd Stopping");

        adLoader.stop();
        adLoader = null;
        listener = null;
        AdMixerLog.d("AdMixer InterstitialVideoAd Stopped");
    }

    @Override
    public void handleSingleEvent(int commandId, int error, int extra, Object value) {
        String event;
        if (commandId == 1) {
            handleLoadCompleted(error, value);
        } else {
            switch (commandId){
                case 1004:
                    event = "onDisplayedAd";
                    break;
                case 1006:
                    event = "onCompletion";
                    break;
                case 1003:
                    event = "onClosedAd";
                    break;
                case 1007:
                    event = "onSkipped";
                    break;
                case 1005:
                    event = "onClickedAd";
                    break;
                default:
                    return;
            }

            responseEvent(event, 0, null);
        }
    }

    /**
     * Only command 6 returns a value: the loader's response, or null after stop.
     */
    public Object sendCommand(int commandID, Object arg0, Object arg1) {
        Object ret = null;
        switch (commandID) {
            case 1:
                setListener(arg0);
                break;
            case 3:
                loadAd((Context) arg0, (JSONObject) arg1);
                break;
            case 4:
                stop();
                break;
            case 5:
                showInterstitialVideoAd();
                break;
            case 6:
                if (adLoader != null) {
                    ret = adLoader.getResponse();
                }
                break;
            default:
                break;
        }
        return ret;
    }

    public void showInterstitialVideoAd() {
        // FLAG_ACTIVITY_NEW_TASK lets the context passed to loadAd start the activity even when
        // that context is not an Activity. This object is registered through the activity class's
        // static setter so the playback events come back to handleSingleEvent.
        Intent intent = new Intent(context, InterstitialVideoAdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("VideoAdAsset", asset);
        bundle.putSerializable("AxAdInfo", adInfo);
        intent.putExtras(bundle);
        InterstitialVideoAdActivity.setListener(this);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
