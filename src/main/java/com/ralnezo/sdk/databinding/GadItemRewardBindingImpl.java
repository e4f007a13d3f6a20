/*
 * Binds one reward row. It puts a Reward's advertisement title, its point amount with the point
 * unit, and its last-update time into three TextViews, and passes taps on rewardLayout to a
 * RewardAdapter.OnRewardClickListener. setReward and setCallback set bits in mDirtyFlags and ask
 * for a rebind. executeBindings takes and clears the bits under the lock, and redraws the texts
 * when the reward bit or the full-invalidate bit is set. The point unit is fetched from
 * Gad.getRepository() on each such pass and is not stored here.
 */
package com.ralnezo.sdk.databinding;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralnezo.sdk.BR;
import com.ralnezo.sdk.Gad;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class GadItemRewardBindingImpl extends GadItemRewardBinding implements com.ralnezo.sdk.generated.callback.ClickCallback.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.view.View.OnClickListener mCallback1;

    public GadItemRewardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four tagged views are collected: index 0 is the row layout, 1 the date, 2 the campaign
        // title and 3 the point text, matching the argument order below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private GadItemRewardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Removes the binding tags used during mapping, then marks the root as owned by this
        // binding.
        this.campaign.setTag(null);
        this.cost.setTag(null);
        this.date.setTag(null);
        this.rewardLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.ralnezo.sdk.generated.callback.ClickCallback(this, 1);
        // Schedules the first bind with bit 0x4, which both fills the texts and attaches the click
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for ids this layout does not declare; a value of the wrong type throws
        // ClassCastException at the cast.
        if (BR.reward == variableId) {
            setReward((com.ralnezo.sdk.model.Reward) variable);
        }
        else if (BR.callback == variableId) {
            setCallback((com.ralnezo.sdk.ui.adapter.RewardAdapter.OnRewardClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setReward(@Nullable com.ralnezo.sdk.model.Reward Reward) {
        this.mReward = Reward;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.reward);
        super.requestRebind();
    }
    public void setCallback(@Nullable com.ralnezo.sdk.ui.adapter.RewardAdapter.OnRewardClickListener Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            // Bit 0x2 lies outside the 0x5 text mask, so changing only the listener repaints
            // nothing; taps still see it because the handler reads mCallback when the row is
            // tapped.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock means bits set by a setter during this pass survive for the
            // next one.
            mDirtyFlags = 0;
        }
        int rewardRewardPoint = 0;
        com.ralnezo.sdk.model.Advertisement rewardAdvertisement = null;
        java.lang.String advertisementTitle = null;
        java.lang.String rewardUpdatedAt = null;
        com.ralnezo.sdk.model.Reward reward = mReward;

        if ((dirtyFlags & 0x5L) != 0) {

                // A null reward leaves the points at 0, the date empty and the title null, so the
                // point text still shows 0 followed by the unit.
                if (reward != null) {
                    // read reward.reward_point
                    rewardRewardPoint = reward.getReward_point();
                    // read reward.updated_at
                    rewardUpdatedAt = reward.getUpdated_at();
                    // read reward.advertisement
                    rewardAdvertisement = reward.getAdvertisement();
                }

                if (rewardAdvertisement != null) {
                    // read reward.advertisement.title
                    advertisementTitle = rewardAdvertisement.getTitle();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.campaign, advertisementTitle);

            // Read on every text pass, so a changed unit appears only after this row is rebound.
            // For example 150 points with unit P gives "150 P", and a null unit gives "150 " with
            // a trailing space.
            java.lang.String pointUnit = Gad.getRepository().getPointUnit();
            this.cost.setText(String.format(Locale.getDefault(), "%d %s", rewardRewardPoint,
                    pointUnit == null ? "" : pointUnit));

           // updated_at is a UTC timestamp; it is shown in the device's short date/time format
           java.lang.String dateString = "";
           // Null or empty timestamps keep the blank default and skip parsing.
           if(!TextUtils.isEmpty(rewardUpdatedAt)) {

               DateFormat displayFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
               try {
                   // The pattern needs milliseconds and a literal Z; on ParseException the trace
                   // is printed and dateString stays empty, so the raw text is never shown.
                   DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                   // Z is matched as a literal, so UTC must be set here for the time to be read as
                   // UTC; displayFormat then renders it in the device's default zone.
                   formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                   dateString = displayFormat.format(formatter.parse(rewardUpdatedAt));
               } catch (ParseException e) {
                   e.printStackTrace();
               }
           }

            this.date.setText(dateString);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The listener never changes, so it is attached only on the full-invalidate pass.
            this.rewardLayout.setOnClickListener(mCallback1);
        }
    }

    /**
     * sourceId is ignored since only one ClickCallback exists here; with no listener the tap is
     * dropped, and otherwise the current reward, possibly null, is passed along.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // mCallback
        com.ralnezo.sdk.ui.adapter.RewardAdapter.OnRewardClickListener callback = mCallback;
        // mReward
        com.ralnezo.sdk.model.Reward reward = mReward;
        // mCallback != null
        boolean callbackJavaLangObjectNull = false;

        callbackJavaLangObjectNull = (callback) != (null);
        if (callbackJavaLangObjectNull) {

            callback.onRewardClick(callbackArg_0, reward);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): reward
        flag 1 (0x2L): callback
        flag 2 (0x4L): null
    flag mapping end*/
}
