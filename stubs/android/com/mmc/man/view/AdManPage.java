package com.mmc.man.view;

import android.content.Context;

/**
 * Stand-in for the ManPlus ad SDK's AdManPage (no registry serves the SDK): the interstitial page,
 * an AdManView in its own colour that shows itself over the activity when its data says it is not
 * in a layout.
 */
public class AdManPage extends AdManView {

    public AdManPage(Context context) {
        super(context, "전면 광고", 0xFF3F51B5);
    }
}
