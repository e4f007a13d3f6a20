/*
 * Holds typed references to the views of the activity_main layout, with the nested finish popup
 * exposed as its own binding, and offers static factories to get one. inflate builds a new view
 * tree from R.layout.activity_main and bind wraps a tree that is already inflated; each shorter
 * overload forwards with DataBindingUtil's default component. The fields are final and set once by
 * the constructor, which the concrete subclass calls with views looked up from the layout.
 */
package com.mobile.app.today.humor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mobile.app.today.humor.R;

import im.delight.android.webview.AdvancedWebView;

public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout adView;

  @NonNull
  public final FrameLayout alert;

  @NonNull
  public final LinearLayout alertDone;

  @NonNull
  public final TextView alertText;

  /**
   * The included popup is a binding, not a view, so its views are reached through its own fields.
   */
  @NonNull
  public final LayoutFinishPopupBinding layoutFinish;

  @NonNull
  public final View splash;

  @NonNull
  public final AdvancedWebView webview;

  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adView, FrameLayout alert, LinearLayout alertDone, TextView alertText,
      LayoutFinishPopupBinding layoutFinish, View splash, AdvancedWebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.alert = alert;
    this.alertDone = alertDone;
    this.alertText = alertText;
    this.layoutFinish = layoutFinish;
    this.splash = splash;
    this.webview = webview;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; with attachToRoot true the new tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attaching, the tree stands alone and root layout parameters from a
    // parent are not applied.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for view by the activity_main layout id and casts it.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
