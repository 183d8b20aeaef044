/*
 * Concrete binding for the event-detail layout: it locates every view in the inflated tree, hands
 * them to the parent class's public fields, and applies one fixed font to three text views. The
 * constructor runs mapBindings to fill a 34-slot array, using the static id table for views
 * without binding expressions. It then casts each slot into the parent constructor, clears the
 * tags on bound views and calls invalidateAll. That call sets dirty bit 0x2, so the next
 * executeBindings sets the fonts once; the typeface variable is stored but never read there.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.widgetsnew.widget.reveal.RevealConstraintLayout;

public class FragmentDrEventDetailBindingImpl extends FragmentDrEventDetailBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to slots 4 through 33. Slots 0 to 3 are the root and the three text
     * views whose tags the constructor clears, so mapBindings finds those by their tags rather
     * than through this table.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.parentConstraintLayout, 4);
        sViewsWithIds.put(R.id.dr_opt_out_overflow_icon, 5);
        sViewsWithIds.put(R.id.dr_opt_out_overflow_hit_space, 6);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.fan_barrier, 7);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.dr_device_icon, 8);
        sViewsWithIds.put(R.id.iconOptState, 9);
        sViewsWithIds.put(R.id.dr_tv_optState_title, 10);
        sViewsWithIds.put(R.id.dr_iv_preStart_icon, 11);
        sViewsWithIds.put(R.id.dr_tv_preStart_title, 12);
        sViewsWithIds.put(R.id.dr_pre_event_info, 13);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.dr_pre_event_info_v, 14);
        sViewsWithIds.put(R.id.dr_tv_optDetail_time, 15);
        sViewsWithIds.put(R.id.dr_iv_optStartTime_icon, 16);
        sViewsWithIds.put(R.id.dr_tv_optStartTime_title, 17);
        sViewsWithIds.put(R.id.dr_tv_optStartTime_time, 18);
        sViewsWithIds.put(R.id.dr_iv_optEndTime_icon, 19);
        sViewsWithIds.put(R.id.dr_tv_optEndTime_title, 20);
        sViewsWithIds.put(R.id.dr_tv_optEndTime_time, 21);
        sViewsWithIds.put(R.id.dr_progress_v, 22);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.break_view, 23);
        sViewsWithIds.put(R.id.dr_optStatus_cba, 24);
        sViewsWithIds.put(R.id.dr_gotIt_cba, 25);
        sViewsWithIds.put(R.id.dr_learnMore_iv, 26);
        sViewsWithIds.put(R.id.dr_circularReveal_container, 27);
        sViewsWithIds.put(R.id.dr_learn_more_dismiss, 28);
        sViewsWithIds.put(R.id.dr_opt_out_click_space, 29);
        sViewsWithIds.put(R.id.dr_icon, 30);
        sViewsWithIds.put(R.id.dr_learn_more_title, 31);
        sViewsWithIds.put(R.id.dr_learn_more_summary, 32);
        sViewsWithIds.put(R.id.dr_learn_more_group, 33);
    }
    // views
    @NonNull
    private final RevealConstraintLayout mboundView0;

    public FragmentDrEventDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 34 is the slot array length and covers indexes 0 to 33; adding an entry past 33 to the
        // table needs this count raised to match.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private FragmentDrEventDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 matches onFieldChange always returning false. The casts must
        // follow the parent constructor's parameter order; for example break_view is slot 23, so
        // bindings[23] is the first view argument, breakView.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[27]
            , (android.widget.TextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (android.widget.TextView) bindings[25]
            , (android.widget.ImageView) bindings[30]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[19]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (android.widget.ImageView) bindings[28]
            , (androidx.constraintlayout.widget.Group) bindings[33]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[31]
            , (android.view.View) bindings[29]
            , (android.view.View) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (android.widget.TextView) bindings[24]
            , (android.widget.ImageView) bindings[13]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[22]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (androidx.constraintlayout.widget.Barrier) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the binding tags left by the layout on the views with expressions, once
        // mapBindings has used them to place these views.
        this.drDetailTvTitle.setTag(null);
        this.mboundView0 = (com.dordavio.blueprint.widgetsnew.widget.reveal.RevealConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textDrDetail.setTag(null);
        this.textDrIncludedDevicesReview.setTag(null);
        // Links the root view to this binding so later lookups from the view return this same
        // object.
        setRootTag(root);
        // Marks the font bindings dirty and asks for a rebind, so the fonts are applied even if no
        // variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x2, which executeBindings checks. The field starts with every bit
                // set, so the first pass also passes that check: all ones & 0x2 is 2, which is
                // nonzero.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending work; after executeBindings clears the flags this
            // returns false until invalidateAll runs again.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 16 is the generated id of the "typeface" variable
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            // An unknown id is reported as not consumed, so the caller can tell the variable does
            // not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        // Only stores the adapter: no dirty bit is set and no rebind is requested, and
        // executeBindings never reads this field, so the fonts applied do not depend on it.
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields, change notifications never mark anything dirty here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the same lock that invalidateAll uses, so an
        // invalidation arriving during binding sets the flags again for the next pass instead of
        // being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                // Each of the three views gets the same fixed font file name, so later runs only
                // repeat the same result.
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.drDetailTvTitle, "graphik_regular.ttf");

                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.textDrDetail, "graphik_regular.ttf");
                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.textDrIncludedDevicesReview, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
