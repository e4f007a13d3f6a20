package com.mmc.man;

/**
 * Stand-in for the ManPlus ad SDK's AdListener (no registry serves the SDK). Every answer carries
 * the view, the ad data's id, the ad type (or, for onAdEvent, the event name such as "click" or
 * "close"), a message and a code.
 */
public interface AdListener {

    void onPermissionSetting(Object o, String s);

    void onAdSuccessCode(Object view, String id, String type, String message, String code);

    void onAdFailCode(Object view, String id, String type, String message, String code);

    void onAdErrorCode(Object view, String id, String type, String message, String code);

    void onAdEvent(Object view, String id, String event, String message, String code);
}
