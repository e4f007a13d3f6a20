package com.ralnezo.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralnezo.sdk.R;

/**
 * Binding for the gad_fragment_reward_list layout: the toolbar, the list and its empty view.
 */
public abstract class GadFragmentRewardListBinding extends ViewDataBinding {
  @NonNull
  public final TextView empty;

  @NonNull
  public final RecyclerView rewardList;

  @NonNull
  public final Toolbar toolbar;

  protected GadFragmentRewardListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView empty, RecyclerView rewardList, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.empty = empty;
    this.rewardList = rewardList;
    this.toolbar = toolbar;
  }

  @NonNull
  public static GadFragmentRewardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GadFragmentRewardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GadFragmentRewardListBinding>inflateInternal(inflater, R.layout.gad_fragment_reward_list, root, attachToRoot, component);
  }

  @NonNull
  public static GadFragmentRewardListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GadFragmentRewardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GadFragmentRewardListBinding>inflateInternal(inflater, R.layout.gad_fragment_reward_list, null, false, component);
  }

  public static GadFragmentRewardListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GadFragmentRewardListBinding bind(@NonNull View view, @Nullable Object component) {
    return (GadFragmentRewardListBinding)bind(component, view, R.layout.gad_fragment_reward_list);
  }
}
