/*
 * Holds typed references to the views of the layout_finish_popup layout: a message TextView,
 * cancel and done layouts, a background view and a NativeAdLayout container. Static inflate
 * overloads build a new tree from R.layout.layout_finish_popup and bind overloads wrap a tree that
 * already exists; shorter overloads forward with DataBindingUtil's default component. The fields
 * are final and assigned once by the constructor that the concrete subclass calls.
 */
package com.mobile.app.today.humor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.ads.NativeAdLayout;
import com.mobile.app.today.humor.R;

public abstract class LayoutFinishPopupBinding extends ViewDataBinding {
  @NonNull
  public final View bottomBg;

  @NonNull
  public final LinearLayout cancel;

  @NonNull
  public final LinearLayout done;

  @NonNull
  public final TextView finishTextview;

  /**
   * NativeAdLayout comes from com.facebook.ads, so this layout needs that library at runtime.
   */
  @NonNull
  public final NativeAdLayout nativeAdContainer;

  protected LayoutFinishPopupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomBg, LinearLayout cancel, LinearLayout done, TextView finishTextview,
      NativeAdLayout nativeAdContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomBg = bottomBg;
    this.cancel = cancel;
    this.done = done;
    this.finishTextview = finishTextview;
    this.nativeAdContainer = nativeAdContainer;
  }

  @NonNull
  public static LayoutFinishPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; attachToRoot decides whether the new tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutFinishPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutFinishPopupBinding>inflateInternal(inflater, R.layout.layout_finish_popup, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFinishPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutFinishPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the returned tree stands alone.
    return ViewDataBinding.<LayoutFinishPopupBinding>inflateInternal(inflater, R.layout.layout_finish_popup, null, false, component);
  }

  public static LayoutFinishPopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutFinishPopupBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for view by the layout_finish_popup id and casts it.
    return (LayoutFinishPopupBinding)bind(component, view, R.layout.layout_finish_popup);
  }
}
