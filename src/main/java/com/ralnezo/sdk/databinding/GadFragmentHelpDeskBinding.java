/*
 * Abstract base for the help desk screen's binding, holding the toolbar, tab strip and pager as
 * final fields. It declares no variables, so the subclass has nothing to bind.
 */
package com.ralnezo.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;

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

  /**
   * Receives the three views from the subclass's slot array.
   */
  protected GadFragmentHelpDeskBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewPager pager, TabLayout tab, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pager = pager;
    this.tab = tab;
    this.toolbar = toolbar;
  }
}
