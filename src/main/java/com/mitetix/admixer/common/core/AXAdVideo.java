/*
 * Shows one video ad inside this layout and forwards its events to a listener found by reflection.
 * The host sets the listener with command 1, loads with 3, stops with 4 and pauses with 7. A
 * VideoAdLoader does the request and calls back through handleSingleEvent. Id 1 ends the load: on
 * success the loader's video view is added here. The 100x ids are turned into playback events with
 * status 0.
 */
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

public class AXAdVideo extends RelativeLayout implements CommandReceiver {

    private Context mContext;
    private VideoAdLoader adLoader;
    private Object listener;
    /**
     * Set when a load succeeds and cleared by stopVideo.
     */
    private AXAdVideoView videoView;

    public AXAdVideo(Context context) {
        super(context);
    }

    void setListener(Object listener) {
        this.listener = listener;
    }

    /**
     * error of 0 means success, which is sent with status 0 and no data. Any other value is passed
     * on as the failure code with value as data.
     */
    private void handleLoadCompleted(int error, Object value) {
        String event;
        int statusCode = 0;
        Object data = null;

        if (listener == null) {
            return;
        }

        if (error == 0) {
            AdMixerLog.d("AdMixer videoAd received ad");
            event = "onReceivedAd";

            // A black background behind a view that is full width and wraps its height.
            setBackgroundColor(Color.BLACK);
            RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            videoView = adLoader.createView();
            addView(videoView, lp);

        } else {
            AdMixerLog.d("AdMixer videoAd failed to receive ad");
            event = "onFailedToReceiveAd";
            statusCode = error;
            data = value;
        }

        responseEvent(event, statusCode, data);
    }

    private void loadAd(Context context, JSONObject options) {
        if (adLoader != null) {
            AdMixerLog.d("AdMixer Video Already Loaded");
            return;
        }
        try {
            // isInterstitial becomes the layout type, videoType the title and videoPlacement the
            // description. A missing key raises JSONException and is reported as a failure.
            AdConfig info = new AdConfig.Builder(options.getString("media_key"), options.getString("adunit_id"), "video", options.getInt("width"), options.getInt("height"))
                    .setLayoutType(options.getInt("isInterstitial"))
                    .setTitle(options.getString("videoType"))
                    .setDescription(options.getString("videoPlacement"))
                    .build();

            mContext = context;
            adLoader = new VideoAdLoader(context, info);
            adLoader.setReceiver(this);

            int width = DensityUtils.dpToPx(context, options.getInt("width"));
            int height = DensityUtils.dpToPx(context, options.getInt("height"));

            Rect adRect = new Rect(0, 0, width, height);
            adLoader.setAdRect(adRect);
            adLoader.startRequest();

        } catch (JSONException e) {
            AdMixerLog.d("AdMixer Video Load Failed : errorCode - 1, errorMsg : Error Parsing Ad Info");
            responseEvent("onFailedToReceiveAd", 1, "Error Parsing Ad Info");
        }
    }

    /**
     * The listener is cleared before the video is stopped, so responseEvent sends nothing from
     * here on.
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

    private void responseEvent(String event, int errorCode, Object receivedObject) {
        if (listener == null) {
            return;
        }

        // The listener is called reflectively through its responseAXEvent method
        try {
            Method method = listener.getClass().getMethod("responseAXEvent", Object.class, String.class, Integer.class, Object.class);
            method.invoke(listener, this, event, errorCode, receivedObject);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Calls both stop methods on the view, then drops the reference, so a later stop skips this.
     */
    private void stopVideo() {
        if (videoView != null) {
            videoView.stopVideo();
            videoView.stop();
        }
        videoView = null;
    }

    /**
     * Matches the native view's commands, plus 7 to pause the video. Unknown ids return null.
     */
    public Object sendCommand(int commandID, Object arg0, Object arg1) {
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
    public void handleSingleEvent(int commandId, int error, int extra, Object value) {
        AdMixerLog.d("handleSingleEvent : " + commandId + " / paramObj : " + (value != null ? value : ""));
        if (commandId == 1) {
            handleLoadCompleted(error, value);

        } else {
            // Each known id becomes an event with status 0 and no data; any other id is only
            // logged.
            switch (commandId) {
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
