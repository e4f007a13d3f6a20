package com.ralnezo.sdk;

/**
 * Ids of the bindable properties and layout variables of this module. Id 0 means all fields.
 */
public class BR {
  public static final int _all = 0;

  public static final int advertisement = 1;

  public static final int callback = 2;

  public static final int listener = 3;

  public static final int mission = 4;

  public static final int reward = 5;
}
