package com.mobile.app.today.humor;

/**
 * Ids of the bindable properties and layout variables of this module. Id 0 means all fields.
 */
public class BR {
  public static final int _all = 0;
}
