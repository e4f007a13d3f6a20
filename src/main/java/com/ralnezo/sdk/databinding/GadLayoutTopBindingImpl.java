/*
 * Binds an Advertisement's title into the header's TextView. setAdvertisement stores the value,
 * sets dirty bit 0x1 and requests a rebind; executeBindings then takes and clears the dirty bits
 * under the lock and writes the title when either tracked bit is set. The constructor maps the
 * three views, clears their tags and calls invalidateAll, so a first pass runs even before any
 * advertisement is set.
 */
package com.ralnezo.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnezo.sdk.BR;
import com.ralnezo.sdk.R;

/**
 * Writes the advertisement's title into the header.
 */
public class GadLayoutTopBindingImpl extends GadLayoutTopBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, slot 1 the bound title and slot 2 the header found by its id.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header, 2);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public GadLayoutTopBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a three-slot array using sIncludes and sViewsWithIds,
        // which the private constructor then casts slot by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private GadLayoutTopBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 alone suffices: executeBindings tests the 0x3 mask, so the next pass
                // writes the title, or null when no advertisement has been set yet.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.advertisement == variableId) {
            setAdvertisement((com.ralnezo.sdk.model.Advertisement) variable);
        }
        else {
            // Any other variable id leaves state untouched and returns false, telling the caller
            // the variable does not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    public void setAdvertisement(@Nullable com.ralnezo.sdk.model.Advertisement Advertisement) {
        this.mAdvertisement = Advertisement;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners hear of the change before the rebind is scheduled; the view itself is written
        // only later, in executeBindings.
        notifyPropertyChanged(BR.advertisement);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to the base class is 0, so no observable field is tracked
        // and no field change can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralnezo.sdk.model.Advertisement advertisement = mAdvertisement;
        java.lang.String advertisementTitle = null;

        // Example: after setAdvertisement dirtyFlags is 0x1, and 0x1 & 0x3 is nonzero, so the
        // title is read and written; with a null advertisement the title stays null and the text
        // is cleared.
        if ((dirtyFlags & 0x3L) != 0) {

                if (advertisement != null) {
                    // read advertisement.title
                    advertisementTitle = advertisement.getTitle();
                }

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, advertisementTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): advertisement
        flag 1 (0x2L): null
    flag mapping end*/
}
