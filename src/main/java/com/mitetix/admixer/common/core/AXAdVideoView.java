/*
 * Plays a VAST video ad. The constructor makes the view its own prepare, completion, error and
 * click listener and loads the first media file. Each callback fires the matching VAST tracking
 * URLs, then reports an event id to the receiver. Playback starts on its own once the player is
 * prepared. stop() detaches the receiver, after which callbacks still send trackers but report
 * nothing; stopVideo() ends playback itself.
 */
package com.mitetix.admixer.common.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import com.mitetix.admixer.common.AdMixerLog;
import com.mitetix.admixer.common.command.CommandTask;
import com.mitetix.admixer.common.videoads.VideoAdAsset;

import java.util.ArrayList;

/**
 * VAST 비디오 광고를 재생하는 뷰입니다. 재생 이벤트(1004 노출, 1005 클릭, 1006 완료, 1007 건너뛰기)를
 * receiver 에 전달하고 VAST 트래킹 주소를 호출합니다.
 */
public class AXAdVideoView extends VideoView implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnClickListener {

    /** 비디오 광고 정보 */
    private final VideoAdAsset asset;
    /** 이벤트 수신자 */
    private CommandReceiver receiver;
    /** 노출 여부 */
    private boolean isDisplayed;

    public AXAdVideoView(Context context, VideoAdAsset asset, CommandReceiver receiver) {
        super(context);
        this.asset = asset;
        this.receiver = receiver;
        setOnPreparedListener(this);
        setOnCompletionListener(this);
        setOnErrorListener(this);
        setOnClickListener(this);
        // 미디어 파일이 없는 VAST 는 재생하지 않습니다.
        if (asset.getMediaFileList() != null) {
            setVideoURI(Uri.parse(asset.getMediaFileList().get(0)));
        }
    }

    private void sendEvent(int eventId, String tracking) {
        // Trackers go out first, so they are sent even when stop() has already cleared the
        // receiver.
        sendTracker(asset.getTrackingEvent(tracking));
        if (receiver != null) {
            receiver.handleSingleEvent(eventId, 0, 0, null);
        }
    }

    private void sendTracker(ArrayList<String> urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                CommandTask task = new CommandTask(getContext(), command -> {
                });
                task.setUrl(url);
                task.execute();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        start();
        // Guards the impression and start trackers and event 1004, so they are sent once per view
        // even if the player is prepared again.
        if (!isDisplayed) {
            isDisplayed = true;
            sendTracker(asset.getTrackingEvent("impression"));
            sendEvent(1004, "start");
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        sendEvent(1006, "complete");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AdMixerLog.e("AdMixer Video play error : " + what + " / " + extra);
        sendTracker(asset.getError());
        // Returning true marks the error as handled, so VideoView shows no error dialog and does
        // not call onCompletion; no event reaches the receiver.
        return true;
    }

    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(asset.getClickThrough())) {
            ClickHandler.openUrl(getContext(), asset.getClickThrough());
        }
        // Event 1005 is reported whether or not a click-through URL was opened.
        sendEvent(1005, "click");
    }

    /**
     * 건너뛰기 이벤트를 전달합니다.
     */
    public void skip() {
        stopVideo();
        sendEvent(1007, "skip");
    }

    public void onPause() {
        // Checking isPlaying keeps a second onPause from sending the pause tracker again.
        if (isPlaying()) {
            pause();
            sendTracker(asset.getTrackingEvent("pause"));
        }
    }

    /**
     * 재생을 중지합니다.
     */
    public void stopVideo() {
        stopPlayback();
    }

    /**
     * 이벤트 전달을 중지합니다.
     */
    public void stop() {
        receiver = null;
    }
}
