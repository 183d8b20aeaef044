/*
 * Connects the subscription comparison layout to ActivitySubscriptionCompareBinding, including two
 * nested SubscriptionBadgeBinding instances held in current and newSelection. The constructor
 * collects the inflated views into a slot array, hands the slots to the superclass, then
 * invalidates everything so a first rebind is scheduled. Dirty state lives in mDirtyFlags, guarded
 * by synchronizing on this. The two badges are observed as local fields 0 and 1, and invalidation,
 * the pending-bindings check, the lifecycle owner and executeBindings are all forwarded to both of
 * them.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavio.blueprint.R;

public class ActivitySubscriptionCompareBindingImpl extends ActivitySubscriptionCompareBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven view slots in total; slot 1, the ConstraintLayout, hosts two includes of
        // subscription_badge, and their bindings land in slots 2 and 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, 
            new String[] {"subscription_badge", "subscription_badge"},
            new int[] {2, 3},
            new int[] {R.layout.subscription_badge,
                R.layout.subscription_badge});
        // These views are found by id: the up-navigation image goes into slot 4, the diff list
        // into slot 5 and the bottom guideline into slot 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.dteenergy.insight.R.id.up_navigation, 4);
        sViewsWithIds.put(com.dteenergy.insight.R.id.diff, 5);
        sViewsWithIds.put(R.id.bottom_guide, 6);
    }
    /**
     * The root coordinator layout in slot 0 is kept here because the superclass constructor takes
     * no argument for it.
     */
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public ActivitySubscriptionCompareBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 7-element array indexed by the slot numbers set up in
        // the static block, and the private constructor then unpacks it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivitySubscriptionCompareBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields, matching the two badge cases in
        // onFieldChange. Each cast must match its slot number; for example, bindings[5] is the
        // RecyclerView because diff was mapped to 5.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (com.dordavio.blueprint.databinding.SubscriptionBadgeBinding) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (com.dordavio.blueprint.databinding.SubscriptionBadgeBinding) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 sits above the badge bits 0x1 and 0x2 that onChangeNewSelection and
                // onChangeCurrent set.
                mDirtyFlags = 0x8L;
        }
        // Each badge keeps its own dirty state, so each one must be invalidated separately for a
        // full refresh to reach it.
        current.invalidateAll();
        newSelection.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either nested badge counts, even when this binding's own flags are
        // clear.
        if (current.hasPendingBindings()) {
            return true;
        }
        if (newSelection.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 16 is the only variable id accepted here; any other id returns false, so the caller
        // knows the variable was not applied.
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
        // Forwarded to both badges so that lifecycle-aware observation in the nested bindings uses
        // the same owner.
        super.setLifecycleOwner(lifecycleOwner);
        current.setLifecycleOwner(lifecycleOwner);
        newSelection.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is newSelection and 1 is current; an unknown id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeNewSelection((com.dordavio.blueprint.databinding.SubscriptionBadgeBinding) object, fieldId);
            case 1 :
                return onChangeCurrent((com.dordavio.blueprint.databinding.SubscriptionBadgeBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 sets bit 0x1 and returns true, which makes the change count and keeps the
     * binding pending; any other field id is ignored.
     */
    private boolean onChangeNewSelection(com.dordavio.blueprint.databinding.SubscriptionBadgeBinding NewSelection, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern as onChangeNewSelection, but for current, using bit 0x2.
     */
    private boolean onChangeCurrent(com.dordavio.blueprint.databinding.SubscriptionBadgeBinding Current, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared without being read, because the only work in this pass is
            // re-running the two badges.
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs each badge's pending bindings as part of this pass.
        executeBindingsOn(current);
        executeBindingsOn(newSelection);
    }
    /**
     * Starts with every bit set, and the constructor's invalidateAll then narrows it to 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
