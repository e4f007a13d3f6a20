/*
 * Concrete binding for activity_main. A static table maps each view id to a slot in an 8-entry
 * array, and slot 1 holds the included layout_finish_popup. The constructor casts the slots into
 * the parent's fields and marks the popup binding as contained in this one. With no layout
 * variables, rebinding only clears the dirty bits and runs the popup's pending bindings, and
 * invalidation, pending checks and lifecycle owner are passed down to the popup as well.
 */
package com.mobile.app.today.humor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mobile.app.today.humor.BR;
import com.mobile.app.today.humor.R;

public class ActivityMainBindingImpl extends ActivityMainBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight slots: 0 for the root, 1 for the included popup, 2 to 7 for the views with ids
        // listed below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        // The include sits under the root at index 0 and fills slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"layout_finish_popup"},
            new int[] {1},
            new int[] {R.layout.layout_finish_popup});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.webview, 2);
        sViewsWithIds.put(R.id.ad_view, 3);
        sViewsWithIds.put(R.id.alert, 4);
        sViewsWithIds.put(R.id.alert_text, 5);
        sViewsWithIds.put(R.id.alert_done, 6);
        sViewsWithIds.put(R.id.splash, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root tree once and fills the array from both tables.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the popup binding, handled as id 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (com.mobile.app.today.humor.databinding.LayoutFinishPopupBinding) bindings[1]
            , (android.view.View) bindings[7]
            , (im.delight.android.webview.AdvancedWebView) bindings[2]
            );
        // Marks the popup binding as contained here before invalidateAll reaches into
        // layoutFinish.
        setContainedBinding(this.layoutFinish);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared, then setRootTag stores this binding on root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks the whole binding dirty; bit 0x1 is set only by a popup change.
                mDirtyFlags = 0x2L;
        }
        layoutFinish.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending if this binding has dirty bits or the popup has pending work of its own.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutFinish.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There are no layout variables, so every id is accepted and ignored.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        layoutFinish.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutFinish((com.mobile.app.today.humor.databinding.LayoutFinishPopupBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutFinish(com.mobile.app.today.humor.databinding.LayoutFinishPopupBinding LayoutFinish, int fieldId) {
        // Only a change to all of the popup's fields sets bit 0x1 and counts as handled; other
        // field ids return false.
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
        synchronized(this) {
            // Bits are cleared under the lock before the popup runs, so a change during that run
            // marks this binding dirty again.
            mDirtyFlags = 0;
        }
        executeBindingsOn(layoutFinish);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
