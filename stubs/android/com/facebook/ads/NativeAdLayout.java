package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Audience Network SDK's NativeAdLayout, a FrameLayout that holds a native ad.
 * The served SDK's classes are a shell over a dex that a JVM can't load, and on that failure it
 * reports to an outside server, so it is not used.
 */
public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
