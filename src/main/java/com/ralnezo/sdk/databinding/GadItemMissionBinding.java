/*
 * Gives a mission row typed access to its campaign, cost and date text views and its root
 * ConstraintLayout, and keeps the Mission and MissionCallback that a concrete subclass writes into
 * those views. inflate builds the row from R.layout.gad_item_mission and returns the subclass
 * instance that ViewDataBinding creates for that layout.
 */
package com.ralnezo.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralnezo.sdk.R;
import com.ralnezo.sdk.model.Mission;
import com.ralnezo.sdk.ui.adapter.MissionAdapter;

/**
 * Holds the four views of gad_item_mission and the mission and callback variables. Subclasses mark
 * these dirty in their setters.
 */
public abstract class GadItemMissionBinding extends ViewDataBinding {
  @NonNull
  public final TextView campaign;

  @NonNull
  public final TextView cost;

  @NonNull
  public final TextView date;

  /**
   * Read back by getMission exactly as the subclass's setMission last stored it, so it is null
   * before the first call.
   */
  @Bindable
  protected Mission mMission;

  @NonNull
  public final ConstraintLayout missionLayout;

  @Bindable
  protected MissionAdapter.MissionCallback mCallback;

  public GadItemMissionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView campaign, TextView cost, TextView date, ConstraintLayout missionLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.campaign = campaign;
    this.cost = cost;
    this.date = date;
    this.missionLayout = missionLayout;
  }

  /**
   * Accepts null, which getMission then returns; what the row shows for null depends on the
   * subclass's bind pass.
   */
  public abstract void setMission(@Nullable Mission mission);

  @Nullable
  public Mission getMission() {
    return mMission;
  }

  /**
   * MissionAdapter calls this on every bind, so a recycled row always carries the adapter's single
   * callback rather than one left from an earlier position.
   */
  public abstract void setCallback(@Nullable MissionAdapter.MissionCallback callback);

  @Nullable
  public MissionAdapter.MissionCallback getCallback() {
    return mCallback;
  }

  @NonNull
  public static GadItemMissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent) {
    // Passes the default DataBindingComponent from DataBindingUtil on to the four-argument
    // overload, so callers need not supply a component.
    return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GadItemMissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
    // When attachToParent is true, the new root is added to root. The binding is returned in both
    // cases.
    return ViewDataBinding.<GadItemMissionBinding>inflateInternal(inflater, R.layout.gad_item_mission, root, attachToParent, component);
  }
}
