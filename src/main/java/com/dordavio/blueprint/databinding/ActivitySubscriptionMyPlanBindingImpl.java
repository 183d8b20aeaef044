/*
 * Completes the my-plan binding: it maps six view slots, one of them an included
 * subscription_badge layout, and applies one font binding on a full refresh. The badge is observed
 * as local field 0 and is also driven directly, so invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each forward to planBadge. mDirtyFlags, guarded by
 * synchronizing on this, holds bit 0x1 for badge changes and bit 0x4 for a full refresh.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavio.blueprint.R;

public class ActivitySubscriptionMyPlanBindingImpl extends ActivitySubscriptionMyPlanBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six slots in total; the top container in slot 1 includes subscription_badge, whose
        // binding fills slot 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1, 
            new String[] {"subscription_badge"},
            new int[] {3},
            new int[] {R.layout.subscription_badge});
        // The toolbar in slot 4 and the settings list in slot 5 are found by view id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 4);
        sViewsWithIds.put(com.dteenergy.insight.R.id.settings, 5);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public ActivitySubscriptionMyPlanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns the 6-element array that the private constructor casts slot by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivitySubscriptionMyPlanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observed local fields, the plan badge handled by case 0 of
        // onFieldChange.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (com.dordavio.blueprint.databinding.SubscriptionBadgeBinding) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            );
        // The views in slots 0 to 2 have their tags cleared once they are captured.
        this.manage.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.topContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit that executeBindings checks before applying the font
                // again.
                mDirtyFlags = 0x4L;
        }
        // The badge is invalidated too, so a full refresh also reruns its bindings.
        planBadge.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending badge makes this whole binding report pending work.
        if (planBadge.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only typeface id 16 is accepted; any other id returns false.
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        this.mTypeface = Typeface;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Keeps the nested badge on the same lifecycle owner as this binding.
        planBadge.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists; any other localFieldId reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangePlanBadge((com.dordavio.blueprint.databinding.SubscriptionBadgeBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangePlanBadge(com.dordavio.blueprint.databinding.SubscriptionBadgeBinding PlanBadge, int fieldId) {
        // Only fieldId 0 counts: it sets bit 0x1, which keeps hasPendingBindings true until the
        // next pass clears the flags.
        if (fieldId == 0) {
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
        // Takes a snapshot and clears under the lock, so bits set during the pass lead to a new
        // rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only a full refresh applies the font again. For example, flags of 0x1 from a badge
        // change give 0x1 & 0x4 = 0, so the font is skipped.
        if ((dirtyFlags & 0x4L) != 0) {
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.manage, "graphik_regular.ttf");
        }
        // Runs the badge's pending bindings in this same pass, whichever bits were set.
        executeBindingsOn(planBadge);
    }
    /**
     * Every bit starts set until the constructor's invalidateAll narrows it to 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
