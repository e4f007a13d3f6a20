package com.mmc.man;

/**
 * Stand-in for the ManPlus ad SDK's AdListener (no registry serves the SDK). Every answer carries
 * the view, the ad data's id, the ad type (or, for onAdEvent, the event name such as "click" or
 * "close"), a message and a code.
 */
public interface AdListener {

    void onPermissionSetting(Object o, String s);

    void onAdSuccessCode(Object o, String s, String s1, String s2, String s3);

    void onAdFailCode(Object o, String s, String s1, String s2, String s3);

    void onAdErrorCode(Object o, String s, String s1, String s2, String s3);

    void onAdEvent(Object o, String s, String s1, String s2, String s3);
}
