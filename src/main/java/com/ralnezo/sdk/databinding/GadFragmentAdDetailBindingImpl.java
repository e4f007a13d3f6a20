/*
 * Concrete binding for the ad detail layout. Setters store the advertisement, set a bit in
 * mDirtyFlags and request a rebind. executeBindings then reads and clears those bits under the
 * object's lock, writes the detail's image and description into the views and hands the
 * advertisement to the included header. A change signalled by the header binding itself only
 * reruns the header's own pending bindings.
 */
package com.ralnezo.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnezo.sdk.BR;
import com.ralnezo.sdk.R;

/**
 * Binds the advertisement to the header (through the included top), the thumbnail and the
 * description text.
 */
public class GadFragmentAdDetailBindingImpl extends GadFragmentAdDetailBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, slot 1 the included gad_layout_top, slots 2 and 3 the bound image and
        // description, and slots 4 to 6 the views with ids.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"gad_layout_top"},
            new int[] {1},
            new int[] {R.layout.gad_layout_top});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.web_view, 4);
        sViewsWithIds.put(R.id.close, 5);
        sViewsWithIds.put(R.id.join, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView3;

    public GadFragmentAdDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private GadFragmentAdDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, index 0, is reserved for the included top binding so that its change
        // notifications arrive in onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.Button) bindings[6]
            , (com.ralnezo.sdk.databinding.GadLayoutTopBinding) bindings[1]
            , (android.webkit.WebView) bindings[4]
            );
        // mapBindings found these views by their binding tags; the tags are cleared once the views
        // are held in fields.
        this.image.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setContainedBinding(this.top);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ors: 0x4 is the full-rebind bit, and it alone passes the 0x6
                // test in executeBindings, so every bound view is rewritten.
                mDirtyFlags = 0x4L;
        }
        top.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (top.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the advertisement variable is recognised; any other id leaves the binding untouched
        // and returns false.
        if (BR.advertisement == variableId) {
            setAdvertisement((com.ralnezo.sdk.model.Advertisement) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAdvertisement(@Nullable com.ralnezo.sdk.model.Advertisement Advertisement) {
        this.mAdvertisement = Advertisement;
        // The dirty bit is set under the same lock that executeBindings uses to read and clear the
        // flags.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.advertisement);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        top.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTop((com.ralnezo.sdk.databinding.GadLayoutTopBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTop(com.ralnezo.sdk.databinding.GadLayoutTopBinding Top, int fieldId) {
        // Only a whole-object change of the header (BR._all) sets bit 0x1. That bit is not in the
        // 0x6 mask, so it reaches nothing but executeBindingsOn(top). Any other field id returns
        // false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and reset together under the lock, so a setter called during the pass
        // marks a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralnezo.sdk.model.Advertisement advertisement = mAdvertisement;
        com.ralnezo.sdk.model.Advertisement.Detail advertisementDetail = null;
        java.lang.String advertisementDetailImage1 = null;
        java.lang.String advertisementDetailDescription = null;

        // 0x6 covers the advertisement bit (0x2) and the full-rebind bit (0x4). For example, flags
        // 0x1 from a header change give 0x1 & 0x6 = 0, so the views are left as they are.
        if ((dirtyFlags & 0x6L) != 0) {

                // A null advertisement or a null detail leaves image1 and description null, and
                // those nulls are still handed to the image loader and the text view below.
                if (advertisement != null) {
                    // read advertisement.detail
                    advertisementDetail = advertisement.getDetail();
                }

                if (advertisementDetail != null) {
                    // read advertisement.detail.image1
                    advertisementDetailImage1 = advertisementDetail.getImage1();
                    // read advertisement.detail.description
                    advertisementDetailDescription = advertisementDetail.getDescription();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            com.ralnezo.sdk.util.Utils.loadImage(this.image, advertisementDetailImage1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, advertisementDetailDescription);
            this.top.setAdvertisement(advertisement);
        }
        // Runs the header's pending bindings, including the advertisement just passed to it.
        executeBindingsOn(top);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): top
        flag 1 (0x2L): advertisement
        flag 2 (0x4L): null
    flag mapping end*/
}
