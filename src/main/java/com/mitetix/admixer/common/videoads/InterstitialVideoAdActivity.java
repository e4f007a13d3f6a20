/*
 * Shows a VAST video full screen on black, with a skip button at bottom right and a close button
 * at top right, both hidden at the start. The asset arrives serialized in the launching intent.
 * The video view gets the activity as its receiver, so its playback events come through
 * handleSingleEvent, which reveals the close button on completion and forwards every event to the
 * static listener. Lifecycle callbacks pause, restart and stop the video.
 */
package com.mitetix.admixer.common.videoads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mitetix.admixer.common.AdMixerLog;
import com.mitetix.admixer.common.core.AXAdVideoView;
import com.mitetix.admixer.common.core.CommandReceiver;

/**
 * 전면 비디오 광고 화면입니다. 재생 이벤트(1004 노출, 1005 클릭, 1006 완료, 1007 건너뛰기, 1003 닫기)를
 * 리스너에 전달합니다.
 */
public class InterstitialVideoAdActivity extends Activity implements CommandReceiver {
    /** 이벤트 리스너 */
    private static CommandReceiver listener;

    private AXAdVideoView videoView;
    private Button btnSkip;
    private Button btnClose;
    /**
     * Bound to the main looper so the delayed skip reveal runs on the UI thread; onDestroy clears
     * its queue.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The listener is static, so it must be set before the activity starts, and it stays set
     * across instances until it is replaced.
     */
    public static void setListener(CommandReceiver listener) {
        InterstitialVideoAdActivity.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The asset is null if the extra is missing; the video view receives it as is, and only
        // the skip timer below checks for null.
        VideoAdAsset asset = (VideoAdAsset) getIntent().getSerializableExtra("VideoAdAsset");

        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        videoView = new AXAdVideoView(this, asset, this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(videoView, lp);

        btnSkip = new Button(this);
        btnSkip.setText("건너뛰기");
        btnSkip.setVisibility(View.GONE);
        // Tells the video view to skip before closeAd reports 1003 and finishes.
        btnSkip.setOnClickListener(view -> {
            videoView.skip();
            closeAd();
        });
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(btnSkip, lp);

        btnClose = new Button(this);
        btnClose.setText("닫기");
        btnClose.setVisibility(View.GONE);
        btnClose.setOnClickListener(view -> closeAd());
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.addView(btnClose, lp);

        setContentView(layout);

        // 건너뛰기 버튼은 skipoffset 이 지난 후에 보입니다.
        if (asset != null && asset.getSkipOffset() >= 0) {
            // The offset is in seconds, so 5 becomes a 5000 ms delay; 0 shows the button on the
            // next loop pass, and -1 means no skip button is ever shown.
            handler.postDelayed(() -> btnSkip.setVisibility(View.VISIBLE), asset.getSkipOffset() * 1000L);
        }
    }

    private void closeAd() {
        // Sends 1003 before finish so the listener hears about the close while the activity still
        // exists.
        handleSingleEvent(1003, 0, 0, null);
        finish();
    }

    @Override
    public void handleSingleEvent(int commandId, int error, int extra, Object value) {
        AdMixerLog.d("InterstitialVideoAd event : " + commandId);
        // Both the video view and closeAd call this, so every event, including 1003, is logged and
        // forwarded in the same way.
        if (commandId == 1006) {
            // 재생이 끝나면 닫기 버튼을 보여줍니다.
            btnSkip.setVisibility(View.GONE);
            btnClose.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            listener.handleSingleEvent(commandId, error, extra, value);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending skip reveal so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        videoView.stopVideo();
        videoView.stop();
    }
}
