/*
 * Concrete binding for the subscription-select layout. The public constructor has mapBindings
 * collect the inflated views into a 14-slot array; the private constructor casts those slots into
 * the base-class fields, clears their tags and calls invalidateAll to schedule the first pass. The
 * only state is the mDirtyFlags bitmask, guarded by synchronizing on this. invalidateAll sets bit
 * 0x2, and executeBindings takes and clears the mask, then applies fonts and opacities to three
 * views when that bit is present. Setting the typeface variable through setVariable or setTypeface
 * only stores the reference.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class ActivitySubscriptionSelectBindingImpl extends ActivitySubscriptionSelectBinding  {

    /**
     * Null because the layout includes no other bound layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to array slots for views that are found by id rather than by a binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 4 to 13 come from these ids. Slots 0 to 3 (root, redbox, selectPlan,
        // appliedToBill) are the tagged views, and those are exactly the views whose tags the
        // constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.up_navigation, 4);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.empty, 5);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.root_guide, 6);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.selection_pager_guide, 7);
        sViewsWithIds.put(R.id.subscription_selection, 8);
        sViewsWithIds.put(R.id.embedded_video, 9);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.barrier, 10);
        sViewsWithIds.put(R.id.options, 11);
        sViewsWithIds.put(R.id.footer, 12);
        sViewsWithIds.put(R.id.progress, 13);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public ActivitySubscriptionSelectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the array size: one more than 13, the highest slot used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivitySubscriptionSelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked. Each cast must match
        // its slot; for example, bindings[3] becomes appliedToBill and bindings[1] becomes redbox.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.constraintlayout.widget.Barrier) bindings[10]
            , (android.webkit.WebView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (com.dordavio.blueprint.widget.CenteringRecyclerView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            );
        // Clears the tag that marked this view for mapBindings, so the view's tag is free again.
        this.appliedToBill.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.redbox.setTag(null);
        this.selectPlan.setTag(null);
        // Ties this binding to the root view so a later lookup of the root finds it.
        setRootTag(root);
        // Replaces the all-ones initial mask with 0x2 before any pass has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit executeBindings tests.
                mDirtyFlags = 0x2L;
        }
        // Schedules a pass that ends in executeBindings; the views are not updated synchronously
        // here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 16 is the only variable id this binding accepts. Any other id returns false, so a caller
        // can tell that nothing was set.
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        // Changes no dirty bit and requests no rebind.
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered there is no change to react to, so the result is
        // always false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a bit set by invalidateAll during the view
        // updates below is kept for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs on the first pass and after each invalidateAll, since both leave bit 0x2 set.
        if ((dirtyFlags & 0x2L) != 0) {
                TypefaceAdapter.setFont(this.appliedToBill, "graphik_regular.ttf");
                TypefaceAdapter.setOpacity(this.appliedToBill, 0.54f);
                TypefaceAdapter.setFont(this.redbox, "graphik_regular.ttf");
                TypefaceAdapter.setOpacity(this.redbox, 0.54f);
                TypefaceAdapter.setFont(this.selectPlan, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
