/*
 * Binds one mission row. It copies a Mission's advertisement title, a status label and its
 * last-update time into three TextViews, and sends taps on the row's ConstraintLayout to a
 * MissionAdapter.MissionCallback. Setters record what changed as bits in mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the object lock and redraws only
 * the parts they cover. Taps go through one ClickCallback that calls back into
 * _internalCallbackOnClick, which reads the current mission and callback at the moment of the tap.
 */
package com.ralnezo.sdk.databinding;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralnezo.sdk.BR;
import com.ralnezo.sdk.ui.adapter.MissionAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class GadItemMissionBindingImpl extends GadItemMissionBinding implements com.ralnezo.sdk.generated.callback.ClickCallback.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.view.View.OnClickListener mCallback1;

    public GadItemMissionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and collects 4 tagged views into an array; no
        // included layouts or id-only views take part.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private GadItemMissionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The array order fixes which view is which: index 0 is the row layout, 1 the date, 2 the
        // campaign title and 3 the status text. The count of 0 means no observable fields are
        // tracked, so onFieldChange has nothing to react to.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clears the tags mapBindings relied on to find these views, then tags the root with this
        // binding.
        this.campaign.setTag(null);
        this.cost.setTag(null);
        this.date.setTag(null);
        this.missionLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.ralnezo.sdk.generated.callback.ClickCallback(this, 1);
        // Marks everything for the first bind, which is also the pass that installs the click
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 alone already drives both the text pass
                // (0x4 & 0x5 != 0) and the listener pass.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the callback bit 0x2, even though executeBindings
            // redraws nothing for that bit alone.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false so the caller knows the variable was not taken; a value of the
        // wrong type fails the cast with ClassCastException.
        if (BR.mission == variableId) {
            setMission((com.ralnezo.sdk.model.Mission) variable);
        }
        else if (BR.callback == variableId) {
            setCallback((MissionAdapter.MissionCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMission(@Nullable com.ralnezo.sdk.model.Mission Mission) {
        this.mMission = Mission;
        synchronized(this) {
            // The lock keeps this bit from being lost while executeBindings swaps the flags to
            // zero.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.mission);
        super.requestRebind();
    }
    public void setCallback(@Nullable MissionAdapter.MissionCallback Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            // Bit 0x2 is outside the 0x5 mask, so a new callback causes no redraw; it still takes
            // effect because the click handler reads mCallback at tap time.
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
            // Snapshot and clear under the lock, so a setter that runs during binding sets fresh
            // bits for the next pass instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dateString = null;
        com.ralnezo.sdk.model.Mission mission = mMission;
        int missionStatus = 0;
        java.lang.String advertisementTitle = null;
        com.ralnezo.sdk.model.Advertisement advertisement = null;

        // Runs for a new mission (0x1) or a full invalidate (0x4); for example after setMission
        // alone, 0x1 & 0x5 = 0x1, so all three texts are rebound.
        if ((dirtyFlags & 0x5L) != 0) {

                // With a null mission the title and date stay null and the status stays 0, which
                // then goes through the same comparisons as a real status.
                if (mission != null) {
                    // read mission.status
                    missionStatus = mission.getStatus();
                    // read mission.updated_at
                    dateString = mission.getUpdated_at();
                    // read mission.advertisement
                    advertisement = mission.getAdvertisement();
                }

                if (advertisement != null) {
                    // read mission.advertisement.title
                    advertisementTitle = advertisement.getTitle();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.campaign, advertisementTitle);

            // Only the three known status constants get a label; any other value sets empty text
            // so earlier text does not remain in the view.
            if (missionStatus == com.ralnezo.sdk.model.Mission.STATUS_VERIFICATION) {
                this.cost.setText(com.ralnezo.sdk.R.string.gad_sdk_mission_status_verification);
            } else if (missionStatus == com.ralnezo.sdk.model.Mission.STATUS_REJECT) {
                this.cost.setText(com.ralnezo.sdk.R.string.gad_sdk_mission_status_reject);
            } else if (missionStatus == com.ralnezo.sdk.model.Mission.STATUS_PERMITTED) {
                this.cost.setText(com.ralnezo.sdk.R.string.gad_sdk_mission_status_permitted);
            } else {
                this.cost.setText("");
            }

           // updated_at is a UTC timestamp; it is shown in the device's short date/time format
           if(TextUtils.isEmpty(dateString)) {
               dateString = "";
           }
           else {
               DateFormat displayFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
               try {
                   // The pattern demands milliseconds and a literal Z; a value without them throws
                   // ParseException, the trace is printed and the date is left blank rather than
                   // showing the raw string.
                   DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                   // The trailing Z is matched as plain text, not as a zone, so UTC must be set
                   // here for the instant to be read correctly before displayFormat renders it in
                   // the device's default zone.
                   formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                   dateString = displayFormat.format(formatter.parse(dateString));
               } catch (ParseException e) {
                   e.printStackTrace();
                   dateString = "";
               }
           }

            this.date.setText(dateString);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Only the 0x4 pass attaches the listener, since the listener object never changes
            // after construction.
            this.missionLayout.setOnClickListener(mCallback1);
        }
    }

    /**
     * sourceId is not checked because this binding creates only one ClickCallback; with no
     * callback set the tap is dropped, and a null mission is passed on as is.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // mCallback != null
        boolean callbackJavaLangObjectNull = false;
        // mMission
        com.ralnezo.sdk.model.Mission mission = mMission;
        // mCallback
        MissionAdapter.MissionCallback callback = mCallback;

        callbackJavaLangObjectNull = (callback) != (null);
        if (callbackJavaLangObjectNull) {

            callback.onMissionClick(callbackArg_0, mission);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mission
        flag 1 (0x2L): callback
        flag 2 (0x4L): null
    flag mapping end*/
}
