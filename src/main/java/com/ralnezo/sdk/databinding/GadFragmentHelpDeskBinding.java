package com.ralnezo.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.ralnezo.sdk.R;

/**
 * Binding for the gad_fragment_help_desk layout: the toolbar, the tabs and the pager they drive.
 */
public abstract class GadFragmentHelpDeskBinding extends ViewDataBinding {
  @NonNull
  public final ViewPager pager;

  @NonNull
  public final TabLayout tab;

  @NonNull
  public final Toolbar toolbar;

  protected GadFragmentHelpDeskBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewPager pager, TabLayout tab, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pager = pager;
    this.tab = tab;
    this.toolbar = toolbar;
  }

  @NonNull
  public static GadFragmentHelpDeskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GadFragmentHelpDeskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GadFragmentHelpDeskBinding>inflateInternal(inflater, R.layout.gad_fragment_help_desk, root, attachToRoot, component);
  }

  @NonNull
  public static GadFragmentHelpDeskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GadFragmentHelpDeskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GadFragmentHelpDeskBinding>inflateInternal(inflater, R.layout.gad_fragment_help_desk, null, false, component);
  }

  public static GadFragmentHelpDeskBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GadFragmentHelpDeskBinding bind(@NonNull View view, @Nullable Object component) {
    return (GadFragmentHelpDeskBinding)bind(component, view, R.layout.gad_fragment_help_desk);
  }
}
