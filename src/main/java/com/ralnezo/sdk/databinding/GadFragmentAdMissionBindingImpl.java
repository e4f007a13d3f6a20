/*
 * Concrete binding for the ad mission layout. Setters store a variable, set its bit in mDirtyFlags
 * and request a rebind. executeBindings clears the bits under the object's lock and forwards the
 * advertisement to the included header; on a full rebind it also attaches three ClickCallback
 * objects to the image slots. Each callback calls back into _internalCallbackOnClick with its
 * source id, which reads the current listener and reports the tapped slot.
 */
package com.ralnezo.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnezo.sdk.BR;
import com.ralnezo.sdk.R;

/**
 * Binds the advertisement to the included header and gives each image slot a click callback that
 * calls the listener with the slot's index.
 */
public class GadFragmentAdMissionBindingImpl extends GadFragmentAdMissionBinding implements com.ralnezo.sdk.generated.callback.ClickCallback.ClickHandler {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, slot 1 the included gad_layout_top, slots 2 to 4 the image slots and
        // slots 5 to 7 the views with ids.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"gad_layout_top"},
            new int[] {1},
            new int[] {R.layout.gad_layout_top});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.edit, 5);
        sViewsWithIds.put(R.id.close, 6);
        sViewsWithIds.put(R.id.confirm, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public GadFragmentAdMissionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private GadFragmentAdMissionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, index 0, is kept for the included top binding; setContainedBinding
        // below registers it.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.EditText) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (com.ralnezo.sdk.databinding.GadLayoutTopBinding) bindings[1]
            );
        // The views were located through their binding tags; the tags are cleared now that fields
        // hold the views.
        this.image0.setTag(null);
        this.image1.setTag(null);
        this.image2.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setContainedBinding(this.top);
        setRootTag(root);
        // listeners
        mCallback1 = new com.ralnezo.sdk.generated.callback.ClickCallback(this, 1);
        mCallback2 = new com.ralnezo.sdk.generated.callback.ClickCallback(this, 2);
        mCallback3 = new com.ralnezo.sdk.generated.callback.ClickCallback(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the full-rebind bit 0x8 alone. It passes both tests in executeBindings,
                // so the header gets the advertisement and the slots get their click listeners.
                mDirtyFlags = 0x8L;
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
        if (BR.advertisement == variableId) {
            setAdvertisement((com.ralnezo.sdk.model.Advertisement) variable);
        }
        else if (BR.listener == variableId) {
            setListener((com.ralnezo.sdk.ui.fragment.AdMissionFragment.ImageSlotListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAdvertisement(@Nullable com.ralnezo.sdk.model.Advertisement Advertisement) {
        this.mAdvertisement = Advertisement;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.advertisement);
        super.requestRebind();
    }
    public void setListener(@Nullable com.ralnezo.sdk.ui.fragment.AdMissionFragment.ImageSlotListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x4 is in neither mask of executeBindings, so this call only schedules a pass
            // that does no local view work.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.listener);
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
        // Only a whole-object change of the header (BR._all) marks bit 0x1, which leads to nothing
        // but executeBindingsOn(top); other field ids return false.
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
        // Reading and resetting under the lock means a setter running during the pass leaves its
        // bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralnezo.sdk.model.Advertisement advertisement = mAdvertisement;

        // 0xa joins the advertisement bit 0x2 and the full-rebind bit 0x8. For example, after
        // setAdvertisement the flags are 0x2, and 0x2 & 0xa = 0x2, so the header is updated; after
        // setListener alone they are 0x4, and 0x4 & 0xa = 0.
        if ((dirtyFlags & 0xaL) != 0) {

            this.top.setAdvertisement(advertisement);
        }
        // The slot callbacks read mListener when clicked, so a listener change (0x4) needs no
        // rebind.
        if ((dirtyFlags & 0x8L) != 0) {

            // Listeners are attached only on a full rebind, since the callbacks are fixed objects
            // created once in the constructor.
            this.image0.setOnClickListener(mCallback1);
            this.image1.setOnClickListener(mCallback2);
            this.image2.setOnClickListener(mCallback3);
        }
        // Runs the header's pending bindings after the advertisement has been passed to it.
        executeBindingsOn(top);
    }

    /**
     * sourceId 1 to 3 are the slots image0 to image2; the listener gets the slot index 0 to 2.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // listener
        com.ralnezo.sdk.ui.fragment.AdMissionFragment.ImageSlotListener listener = mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = (listener) != (null);

        // With no listener set, a tap on any slot does nothing.
        if (listenerJavaLangObjectNull) {

            // Example: a tap on image2 arrives with sourceId 3 and reaches the listener as slot 2.
            listener.onImageSlotClick(callbackArg_0, sourceId - 1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): top
        flag 1 (0x2L): advertisement
        flag 2 (0x4L): listener
        flag 3 (0x8L): null
    flag mapping end*/
}
