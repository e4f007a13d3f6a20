/*
 * Abstract base for the ad detail screen's binding. It holds the inflated views as final fields
 * and keeps the bound Advertisement. The Impl subclass implements setAdvertisement to store the
 * value, mark it dirty and push it into the views on the next binding pass.
 */
package com.ralnezo.sdk.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ralnezo.sdk.model.Advertisement;

/**
 * Binding of gad_fragment_ad_detail: header, thumbnail, description (as text, or as a page in
 * webView) and the close and join buttons.
 */
public abstract class GadFragmentAdDetailBinding extends ViewDataBinding {
  @NonNull
  public final Button close;

  @NonNull
  public final ImageView image;

  @NonNull
  public final Button join;

  @NonNull
  public final GadLayoutTopBinding top;

  @NonNull
  public final WebView webView;

  /**
   * Written only by the subclass's setAdvertisement; getAdvertisement returns it unchanged.
   */
  @Bindable
  protected Advertisement mAdvertisement;

  /**
   * Stores the view references that the subclass resolves from the layout's binding slots.
   */
  protected GadFragmentAdDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button close, ImageView image, Button join, GadLayoutTopBinding top, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.close = close;
    this.image = image;
    this.join = join;
    this.top = top;
    this.webView = webView;
  }

  public abstract void setAdvertisement(@Nullable Advertisement advertisement);

  @Nullable
  public Advertisement getAdvertisement() {
    return mAdvertisement;
  }
}
