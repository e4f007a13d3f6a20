package com.mitetix.admixer.common.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.mitetix.admixer.common.AdMixerLog;
import com.mitetix.admixer.common.util.DensityUtils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts one video ad and forwards playback events from the loader to the listener through
 * responseAXEvent.
 */
public class AXAdVideo extends RelativeLayout implements CommandReceiver {

    private Context mContext;
    private VideoAdLoader adLoader;
    private Object listener;
    private AXAdVideoView videoView;

    public AXAdVideo(Context context) {
        super(context);
    }

    void setListener(Object listener) {
        this.listener = listener;
    }

    /**
     * arg1 of 0 means success, which is sent with status 0 and no data. Any other value is passed
     * on as the failure code with arg2 as data.
     */
    private void handleLoadCompleted(int arg1, Object arg2) {
        String event;
        int statusCode = 0;
        Object data = null;

        if (listener == null) {
            return;
        }

        if (arg1 == 0) {
            AdMixerLog.d("AdMixer videoAd received ad");
            event = "onReceivedAd";

            // Black backing behind the player, which fills the width and wraps its height.
            setBackgroundColor(Color.parseColor("#000000"));
            RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            videoView = adLoader.createView();
            addView(videoView, lp);

        } else {
            AdMixerLog.d("AdMixer videoAd failed to receive ad");
            event = "onFailedToReceiveAd";
            statusCode = arg1;
            data = arg2;
        }

        responseEvent(event, statusCode, data);
    }

    /**
     * Only one load runs per instance until stop(). All of these keys are required: isInterstitial
     * sets the layout type, videoType the title and videoPlacement the description.
     */
    private void loadAd(Context context, JSONObject v) {
        if (adLoader != null) {
            AdMixerLog.d("AdMixer Video Already Loaded");
            return;
        }
        try {
            AdConfig info = new AdConfig.Builder(v.getString("media_key"), v.getString("adunit_id"), "video", v.getInt("width"), v.getInt("height"))
                    .setLayoutType(v.getInt("isInterstitial"))
                    .setTitle(v.getString("videoType"))
                    .setDescription(v.getString("videoPlacement"))
                    .build();

            mContext = context;
            adLoader = new VideoAdLoader(context, info);
            adLoader.setReceiver(this);

            int width = DensityUtils.dpToPx(context, v.getInt("width"));
            int height = DensityUtils.dpToPx(context, v.getInt("height"));

            Rect adRect = new Rect(0, 0, width, height);
            adLoader.setAdRect(adRect);
            adLoader.startRequest();

        } catch (JSONException e) {
            AdMixerLog.d("AdMixer Video Load Failed : errorCode - 1, errorMsg : Error Parsing Ad Info");
            responseEvent("onFailedToReceiveAd", 1, "Error Parsing Ad Info");
        }
    }

    /**
     * Clears the loader so a new load is allowed, and clears the listener so later events are
     * dropped.
     */
    private void stop() {
        if (adLoader == null) {
            return;
        }

        AdMixerLog.d("AdMixer VideoAd Stopping");
        adLoader.stop();
        adLoader = null;
        listener = null;

        if (videoView != null) {
            stopVideo();
        }

        removeAllViews();
        AdMixerLog.d("AdMixer VideoAd Stopped");
    }

    private void onPause() {
        if(videoView != null) {
            videoView.onPause();
        }
    }

    @SuppressWarnings("rawtypes")
    private void responseEvent(String event, int errorCode, Object receivedObject) {
        if (listener == null) {
            return;
        }

        // The listener is called reflectively through its responseAXEvent method
        try {
            Class listenerClass = listener.getClass();
            Method method = listenerClass.getMethod("responseAXEvent", Object.class, String.class, Integer.class, Object.class);
            method.invoke(listener, AXAdVideo.this, event, errorCode, receivedObject);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Stops playback, then the view, and drops the reference.
     */
    private void stopVideo() {
        if (videoView != null) {
            videoView.stopVideo();
            videoView.stop();
        }
        videoView = null;
    }

    /**
     * Same command IDs as the native view, plus 7, which pauses the player. Unknown IDs return
     * null.
     */
    public Object sendCommand(int commandID, Object arg0, Object arg1) {
        switch (commandID) {
            case 1:
                setListener(arg0);
                break;

            case 3:
                Context context = (Context) arg0;
                JSONObject jo = (JSONObject) arg1;
                loadAd(context, jo);
                break;

            case 4:
                stop();
                break;

            case 7:
                onPause();
                break;

            case 6:
                if (adLoader != null) {
                    return adLoader.getResponse();
                }
                break;
        }

        return null;
    }

    @Override
    public void handleSingleEvent(int recvFlag, int statusCode, int arg3, Object paramObj) {
        AdMixerLog.d("handleSingleEvent : " + recvFlag + " / paramObj : " + (paramObj != null ? paramObj : ""));
        if (recvFlag == 1) {
            handleLoadCompleted(statusCode, paramObj);

        } else {
            // Playback flags are mapped to listener events. Unlisted flags are ignored.
            switch (recvFlag) {
                case 1005:
                    responseEvent("onClickedAd", 0, null);
                    break;

                case 1007:
                    responseEvent("onSkipped", 0, null);
                    break;

                case 1006:
                    responseEvent("onCompletion", 0, null);
                    break;

                case 1004:
                    responseEvent("onDisplayedAd", 0, null);
                    break;

                case 1003:
                    responseEvent("onClosedAd", 0, null);
                    break;
            }
        }
    }
}
