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
 * Binding for the gad_fragment_mission_list layout: the toolbar, the list and its empty view.
 */
public abstract class GadFragmentMissionListBinding extends ViewDataBinding {
  @NonNull
  public final TextView empty;

  @NonNull
  public final RecyclerView missionList;

  @NonNull
  public final Toolbar toolbar;

  protected GadFragmentMissionListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView empty, RecyclerView missionList, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.empty = empty;
    this.missionList = missionList;
    this.toolbar = toolbar;
  }

  @NonNull
  public static GadFragmentMissionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GadFragmentMissionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GadFragmentMissionListBinding>inflateInternal(inflater, R.layout.gad_fragment_mission_list, root, attachToRoot, component);
  }

  @NonNull
  public static GadFragmentMissionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GadFragmentMissionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GadFragmentMissionListBinding>inflateInternal(inflater, R.layout.gad_fragment_mission_list, null, false, component);
  }

  public static GadFragmentMissionListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GadFragmentMissionListBinding bind(@NonNull View view, @Nullable Object component) {
    return (GadFragmentMissionListBinding)bind(component, view, R.layout.gad_fragment_mission_list);
  }
}
