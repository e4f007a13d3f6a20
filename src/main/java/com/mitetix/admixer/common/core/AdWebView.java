package com.mitetix.admixer.common.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 광고 소재를 보여 주는 웹뷰. 로딩이 끝난 뒤 사용자가 터치하면 클릭 상태가 되고, 그 다음 이동이 클릭으로 처리됩니다.
 */
public class AdWebView extends WebView {
    /** 클릭 여부 */
    private boolean clicked = false;
    /** 로딩 완료 여부 */
    private boolean loadFinished = false;

    @SuppressLint("SetJavaScriptEnabled")
    public AdWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    public boolean isClicked() {
        return clicked;
    }

    public void resetClicked() {
        clicked = false;
    }

    /**
     * 로딩 완료를 기록합니다. 이후의 터치만 클릭이 됩니다.
     */
    public void onLoadFinished() {
        loadFinished = true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && loadFinished) {
            clicked = true;
        }
        return super.onTouchEvent(event);
    }
}
