/*
 * Binds activity_device_dr_settings: the constructor collects views into a sixteen-slot array,
 * passes fifteen to the parent, clears the tags of six text views and the root, and schedules a
 * first pass. Slots 7 to 15 are found through the static id table. Slots 1 to 6 are the text views
 * that get font settings; they are not listed there and are filled by mapBindings from the
 * layout's own view tags. On each pass executeBindings checks the 0x2 dirty bit and, if it is set,
 * applies fixed fonts and an opacity to those six views.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class ActivityDeviceDrSettingsBindingImpl extends ActivityDeviceDrSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers must match the constructor's casts; slot 0 is the root, and slots 1 to 6
        // are absent from this table.
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.deviceDR_iv_deviceIcon, 8);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.deviceDr_errorState_icon, 9);
        sViewsWithIds.put(R.id.deviceDR_warning_group, 10);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.barrier, 11);
        sViewsWithIds.put(R.id.deviceDR_tv_cta, 12);
        sViewsWithIds.put(R.id.deviceDr_progress, 13);
        sViewsWithIds.put(R.id.toggle, 14);
        sViewsWithIds.put(R.id.deviceDr_group_drToggleFeature, 15);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityDeviceDrSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 16 covers slot 0 through slot 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityDeviceDrSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.Group) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (androidx.constraintlayout.widget.Group) bindings[15]
            , (android.widget.ProgressBar) bindings[13]
            , (com.dordavio.blueprint.widgetsnew.widget.SwitchCompat) bindings[14]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[7]
            );
        // These six views are the ones executeBindings styles; their layout tags are cleared once
        // they are mapped.
        this.deviceDRTvChooseTitle.setTag(null);
        this.deviceDRTvChooseValue.setTag(null);
        this.deviceDRTvDrErrorState.setTag(null);
        this.deviceDRTvDrEventEngagementTitle.setTag(null);
        this.deviceDRTvSetupLaterTitle.setTag(null);
        this.deviceDRTvSummaryOne.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the 0x2 bit so the first pass applies the fonts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the bit executeBindings tests before styling the text views.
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
        if (16 == variableId) {
            setTypeface((TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTypeface(@Nullable TypefaceAdapter Typeface) {
        // Stores the value without setting a dirty bit or requesting a rebind, so it triggers no
        // pass.
        this.mTypeface = Typeface;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under one lock means an invalidateAll arriving during the pass
            // sets the bit again for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after invalidateAll, mDirtyFlags is 0x2, so 0x2 & 0x2 is nonzero and the
        // styling runs. A later pass with no new invalidateAll copies 0 and skips it. The initial
        // all-ones value would also pass, but the constructor's invalidateAll replaces it first.
        if ((dirtyFlags & 0x2L) != 0) {
            // Static calls with fixed file names: five views get graphik_medium.ttf and the
            // summary gets graphik_regular.ttf. mTypeface is never consulted, so setting it
            // changes nothing here.
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.deviceDRTvChooseTitle, "graphik_medium.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.deviceDRTvChooseValue, "graphik_medium.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.deviceDRTvDrErrorState, "graphik_medium.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.deviceDRTvDrEventEngagementTitle, "graphik_medium.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.deviceDRTvSetupLaterTitle, "graphik_medium.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.deviceDRTvSummaryOne, "graphik_regular.ttf");

            // Only the summary gets setOpacity, with 0.7; the other text views are left as the
            // layout defines them.
            TypefaceAdapter.setOpacity(this.deviceDRTvSummaryOne, 0.7f);
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no change callback marks this binding dirty.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
