package com.mmc.man.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mmc.man.AdListener;
import com.mmc.man.data.AdData;

/**
 * Stand-in for the ManPlus ad SDK's AdManView (no registry serves the SDK): a solid placeholder
 * with a word. request() answers on the given handler from the ad data's three ids: all positive
 * succeed, a zero id is an error, a negative id gets no ad. A tap sends the "click" event and the
 * close control the "close" event through onAdEvent.
 */
public class AdManView extends FrameLayout {
    private AdData adData;
    private AdListener listener;

    public AdManView(Context context) {
        this(context, "광고", 0xFF4CAF50);
    }

    AdManView(Context context, String word, int color) {
        super(context);
        setBackgroundColor(color);
        int height = (int) (50 * getResources().getDisplayMetrics().density);
        TextView text = new TextView(context);
        text.setText(word);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        TextView close = new TextView(context);
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setPadding(height / 4, 0, height / 4, 0);
        close.setOnClickListener(v -> sendEvent("close"));
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
        setOnClickListener(v -> sendEvent("click"));
    }

    public void setData(AdData adData, AdListener listener) {
        this.adData = adData;
        this.listener = listener;
    }

    public void request(Handler handler) {
        handler.post(() -> {
            if (listener == null) {
                return; // released before the answer
            }
            for (int id : new int[]{adData.publisher, adData.media, adData.section}) {
                if (id == 0) {
                    listener.onAdErrorCode(this, adData.id, adData.type, "invalid id", "-200");
                    return;
                } else if (id < 0) {
                    listener.onAdFailCode(this, adData.id, adData.type, "no ad", "-100");
                    return;
                }
            }
            if ("0".equals(adData.isInLayout) && getContext() instanceof Activity && getParent() == null) {
                ((Activity) getContext()).addContentView(this, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            listener.onAdSuccessCode(this, adData.id, adData.type, "success", "0");
        });
    }

    private void sendEvent(String event) {
        if (listener != null) {
            listener.onAdEvent(this, adData.id, event, "", "0");
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Takes the view off the screen; later answers and events are dropped. */
    public void onDestroy() {
        listener = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
