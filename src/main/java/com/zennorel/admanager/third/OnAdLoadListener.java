/*
 * Receives each wrapper's load result; data holds the SDK's loaded object.
 */
package com.zennorel.admanager.third;

import com.zennorel.admanager.data.Ad;

public interface OnAdLoadListener {

    void onAdLoaded(Ad ad, Object data);

    void onAdFailedToLoad(Ad ad);

}
