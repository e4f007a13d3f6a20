/*
 * Declares the row binding for the gad_item_reward layout. It holds the three TextViews and the
 * ConstraintLayout found in that layout, plus the bindable reward and click-listener variables,
 * whose setters a subclass must implement. Static inflate and bind helpers create or attach an
 * instance for that layout, using either the default DataBindingComponent or one passed in.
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
import com.ralnezo.sdk.model.Reward;
import com.ralnezo.sdk.ui.adapter.RewardAdapter;

public abstract class GadItemRewardBinding extends ViewDataBinding {
  @NonNull
  public final TextView campaign;

  @NonNull
  public final TextView cost;

  @NonNull
  public final TextView date;

  /**
   * Written only through the subclass's setReward; getReward returns whatever was last set, null
   * included.
   */
  @Bindable
  protected Reward mReward;

  @NonNull
  public final ConstraintLayout rewardLayout;

  @Bindable
  protected RewardAdapter.OnRewardClickListener mCallback;

  /**
   * The views arrive already located by the caller, so the fields are final and assigned once
   * here.
   */
  public GadItemRewardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView campaign, TextView cost, TextView date, ConstraintLayout rewardLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.campaign = campaign;
    this.cost = cost;
    this.date = date;
    this.rewardLayout = rewardLayout;
  }

  public abstract void setReward(@Nullable Reward reward);

  @Nullable
  public Reward getReward() {
    return mReward;
  }

  public abstract void setCallback(@Nullable RewardAdapter.OnRewardClickListener callback);

  @Nullable
  public RewardAdapter.OnRewardClickListener getCallback() {
    return mCallback;
  }

  @NonNull
  public static GadItemRewardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must attach the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GadItemRewardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent) {
    return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GadItemRewardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
    // Every inflate overload ends here or in the next method with the same layout id, so the
    // concrete binding class is the one the data binding library maps to gad_item_reward.
    return ViewDataBinding.<GadItemRewardBinding>inflateInternal(inflater, R.layout.gad_item_reward, root, attachToParent, component);
  }

  @NonNull
  @Deprecated
  public static GadItemRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GadItemRewardBinding>inflateInternal(inflater, R.layout.gad_item_reward, null, false, component);
  }

  public static GadItemRewardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GadItemRewardBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view, and the cast relies on that view's layout being
    // gad_item_reward.
    return (GadItemRewardBinding)bind(component, view, R.layout.gad_item_reward);
  }
}
