/*
 * Abstract base for the ad mission screen's binding. It holds the inflated views as final fields
 * plus two bindable variables, the advertisement and the image-slot listener. Both setters are
 * left to the Impl subclass, which marks them dirty and requests a rebind.
 */
package com.ralnezo.sdk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ralnezo.sdk.model.Advertisement;
import com.ralnezo.sdk.ui.fragment.AdMissionFragment;

/**
 * Binding of gad_fragment_ad_mission: header, three image slots that report their index to the
 * listener, the text field and the close and confirm buttons.
 */
public abstract class GadFragmentAdMissionBinding extends ViewDataBinding {
  @NonNull
  public final Button close;

  @NonNull
  public final Button confirm;

  @NonNull
  public final EditText edit;

  @NonNull
  public final ImageView image0;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final GadLayoutTopBinding top;

  /**
   * Set only through the subclass's setAdvertisement, which also forwards it to the header on the
   * next pass.
   */
  @Bindable
  protected Advertisement mAdvertisement;

  /**
   * Read by the subclass at click time, so the value current at the moment of a tap decides who is
   * called; null means taps are ignored.
   */
  @Bindable
  protected AdMissionFragment.ImageSlotListener mListener;

  protected GadFragmentAdMissionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button close, Button confirm, EditText edit, ImageView image0, ImageView image1,
      ImageView image2, GadLayoutTopBinding top) {
    super(_bindingComponent, _root, _localFieldCount);
    this.close = close;
    this.confirm = confirm;
    this.edit = edit;
    this.image0 = image0;
    this.image1 = image1;
    this.image2 = image2;
    this.top = top;
  }

  public abstract void setAdvertisement(@Nullable Advertisement advertisement);

  @Nullable
  public Advertisement getAdvertisement() {
    return mAdvertisement;
  }

  public abstract void setListener(@Nullable AdMissionFragment.ImageSlotListener listener);

  @Nullable
  public AdMissionFragment.ImageSlotListener getListener() {
    return mListener;
  }
}
