/*
 * Abstract base for the reward list screen's binding, holding the toolbar, the list and the empty
 * text view as final fields; there are no bindable variables.
 */
package com.ralnezo.sdk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.ViewDataBinding;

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

  /**
   * Filled by the subclass from slots 3, 2 and 1, in parameter order.
   */
  protected GadFragmentRewardListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView empty, RecyclerView rewardList, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.empty = empty;
    this.rewardList = rewardList;
    this.toolbar = toolbar;
  }
}
