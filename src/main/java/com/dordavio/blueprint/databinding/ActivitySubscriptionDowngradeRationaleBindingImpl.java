/*
 * Fills the downgrade rationale binding from an inflated view tree and applies its bindings: fonts
 * and opacity on a full refresh, and cancel button text built from the from plan's name. The
 * constructor maps 15 view slots, passes them to the superclass and invalidates everything to
 * force a first pass. State changes flow through mDirtyFlags under a lock on this: setFrom sets
 * bit 0x4 and invalidateAll sets 0x8. executeBindings takes a snapshot of the flags, clears them,
 * then picks which blocks to run. There are no included layouts.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dteenergy.insight.R;

public class ActivitySubscriptionDowngradeRationaleBindingImpl extends ActivitySubscriptionDowngradeRationaleBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With no included layouts, mapBindings receives null for the includes.
        sIncludes = null;
        // Slots 5 to 14 are found by view id. Slots 0 to 4 hold the root, the freeform text, the
        // confirm and cancel buttons and the terms text, and the constructor clears their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.md_start_gl, 6);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.md_end_gl, 7);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.downgrade_title, 8);
        sViewsWithIds.put(R.id.reason_list, 9);
        sViewsWithIds.put(R.id.rationale_freeform_parent, 10);
        sViewsWithIds.put(R.id.progress, 11);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.disclaimer_left_guide, 12);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.disclaimer_right_guide, 13);
        sViewsWithIds.put(R.id.tandc_parent, 14);
    }

    public ActivitySubscriptionDowngradeRationaleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is one more than the highest slot number used, which is 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivitySubscriptionDowngradeRationaleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, so onFieldChange handles none.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[1]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatCheckedTextView) bindings[4]
            , (android.widget.LinearLayout) bindings[14]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[5]
            );
        // Only the five views in slots 0 to 4 have their tags reset.
        this.cancel.setTag(null);
        this.confirmDowngrade.setTag(null);
        this.rationaleFreeform.setTag(null);
        this.root.setTag(null);
        this.tandc.setTag(null);
        setRootTag(root);
        // Sets mDirtyFlags to 0x8, so the first executeBindings applies the fonts and, because 0x8
        // falls inside the 0xc mask, the cancel text as well.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        // Variable ids 16, 14 and 4 map to typeface, to and from respectively; any other id
        // returns false.
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else if (14 == variableId) {
            setTo((com.dordavio.blueprint.apiclient.models.access.CustomerSubscription) variable);
        }
        else if (4 == variableId) {
            setFrom((com.dordavio.blueprint.apiclient.models.access.CustomerSubscription) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        this.mTypeface = Typeface;
    }

    public void setTo(@Nullable com.dordavio.blueprint.apiclient.models.access.CustomerSubscription To) {
        this.mTo = To;
    }

    /**
     * Sets bit 0x4, so the next pass redoes the cancel text without applying the fonts again.
     */
    public void setFrom(@Nullable com.dordavio.blueprint.apiclient.models.access.CustomerSubscription From) {
        this.mFrom = From;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Notifies property observers of the bindable with id 4, the same id that setVariable maps
        // to from.
        notifyPropertyChanged(4);
        // Schedules executeBindings; several setter calls before the next pass run then share one
        // execution.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives during the
        // pass sets fresh bits for a later rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String fromNameFrom = null;
        // from is read once into a local, so both checks below see the same object.
        com.dordavio.blueprint.apiclient.models.access.CustomerSubscription from = mFrom;

        // 0xc is 0x4 | 0x8, so the name is read after setFrom or a full refresh. For example,
        // after setFrom alone the flags are 0x4: 0x4 & 0xc is nonzero, so the name is read, while
        // 0x4 & 0x8 is zero, so the fonts are skipped.
        if ((dirtyFlags & 0xcL) != 0) {
                // A null from leaves fromNameFrom null, and that null is still passed to
                // replacePlanName.
                if (from != null) {
                    // read from.name
                    fromNameFrom = from.getName();
                }
        }
        // The fonts and opacities never change for this layout, so they run only on the
        // full-refresh bit.
        if ((dirtyFlags & 0x8L) != 0) {
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.cancel, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.confirmDowngrade, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.rationaleFreeform, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.rationaleFreeform, 0.54f);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.tandc, "graphik_medium.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.tandc, 0.54f);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // replacePlanName receives the button, the cancel_downgrade_keep string read through
            // the button's own resources, and the name, which may be null.
            com.dordavio.blueprint.subscription.activities.downgrade.DowngradeBindings.replacePlanName(this.cancel, this.cancel.getResources().getString(com.dordavio.blueprint.R.string.cancel_downgrade_keep), fromNameFrom);
        }
    }
    /**
     * Every bit starts set, and the constructor's invalidateAll replaces that with 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
