/*
 * Adds a showPreparedAd step on top of the ad wrapper base.
 */
package com.zennorel.admanager.third;

public abstract class BaseInterstitialThirdParty extends BaseThirdParty {

    public abstract void showPreparedAd();

}
