/*
 * Builds the appliance inclusion binding from an 8-slot view array and sets fixed fonts on three
 * text views. Slots 4 to 7 are found by id through sViewsWithIds. Slots 0 to 3 hold a
 * ConstraintLayout and the three text views, and the constructor clears their tags before calling
 * invalidateAll. invalidateAll sets dirty bit 0x2 and requests a rebind. executeBindings then
 * takes and clears the flags under the lock and applies the fonts when that bit is set.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class ActivityApplianceInclusionBindingImpl extends ActivityApplianceInclusionBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Here the toolbar id uses the imported R class, while the other three ids name another
        // package's R class in full; only the integer values serve as keys.
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.appliance_line_break_top_v, 5);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.appliance_line_break_bottom_v, 6);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.appliance_load_type_rv, 7);
    }
    /**
     * The ConstraintLayout at slot 0, kept privately because the parent declares no field for it.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityApplianceInclusionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is one more than the highest listed slot, 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityApplianceInclusionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[4]
            );
        this.applianceDeviceTitleTv.setTag(null);
        this.applianceSummaryTv.setTag(null);
        this.applianceSummaryTvNoIncludedDevices.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets exactly bit 0x2, the only bit executeBindings checks, and replaces any
                // earlier value such as the all-ones initializer.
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
        // Only id 16 is handled; other ids return false.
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
        // Stores the adapter without marking a bit or requesting a rebind.
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags in one locked step keeps an invalidateAll made during
            // the font pass for the next pass. Flags of 0x2 give 0x2 & 0x2 = 2, so all three fonts
            // are set.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            TypefaceAdapter.setFont(this.applianceDeviceTitleTv, "graphik_medium.ttf");
            TypefaceAdapter.setFont(this.applianceSummaryTv, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.applianceSummaryTvNoIncludedDevices, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
