/*
 * Declares the header frame of the top layout and the Advertisement it displays; a concrete
 * subclass implements setAdvertisement and reads mAdvertisement when it binds the title.
 */
package com.ralnezo.sdk.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ralnezo.sdk.model.Advertisement;

/**
 * Binding of gad_layout_top, the header with the advertisement's title that the SDK's screens
 * include as top.
 */
public abstract class GadLayoutTopBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout header;

  @Bindable
  protected Advertisement mAdvertisement;

  protected GadLayoutTopBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout header) {
    super(_bindingComponent, _root, _localFieldCount);
    this.header = header;
  }

  /**
   * Implemented by GadLayoutTopBindingImpl, which stores the value, marks it dirty and schedules a
   * rebind.
   */
  public abstract void setAdvertisement(@Nullable Advertisement advertisement);

  @Nullable
  public Advertisement getAdvertisement() {
    return mAdvertisement;
  }
}
