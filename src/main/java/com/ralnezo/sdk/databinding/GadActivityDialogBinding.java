package com.ralnezo.sdk.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * Binding of gad_activity_dialog: the two fragment containers, the full-size image shared by the
 * detail screen and the progress shown over everything.
 */
public abstract class GadActivityDialogBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout fragment;

  @NonNull
  public final FrameLayout fragmentFull;

  @NonNull
  public final PhotoView fullSizeImage;

  @NonNull
  public final ProgressBar progress;

  protected GadActivityDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fragment, FrameLayout fragmentFull, PhotoView fullSizeImage, ProgressBar progress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragment = fragment;
    this.fragmentFull = fragmentFull;
    this.fullSizeImage = fullSizeImage;
    this.progress = progress;
  }
}
