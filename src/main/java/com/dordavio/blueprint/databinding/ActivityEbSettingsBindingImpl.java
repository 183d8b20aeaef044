/*
 * Concrete binding for the settings layout. It maps four slots: the root ConstraintLayout in slot
 * 0, which it keeps itself, and three views found by id, which it hands to the parent. The layout
 * has no binding expressions, so executeBindings only clears the dirty flags. hasPendingBindings
 * reports true from construction until the first execution.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class ActivityEbSettingsBindingImpl extends ActivityEbSettingsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included sub-layouts, so mapBindings receives null.
        sIncludes = null;
        // Slots 1 to 3 are matched by view id; slot 0, the root, is the only tagged view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 1);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.coordinatorLayout, 2);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.setting_items, 3);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout boundLayout;

    public ActivityEbSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root plus the three id-matched views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityEbSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A count of 0 means nothing is observed, which matches onFieldChange always returning
        // false.
        super(bindingComponent, root, 0
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[1]
            );
        this.boundLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.boundLayout.setTag(null);
        // setRootTag lets a later lookup on root find this binding; invalidateAll then schedules a
        // pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets a nonzero value only so that hasPendingBindings reports work and the
                // scheduled pass runs; no bit is read afterwards.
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
            // Only variable id 16 is accepted; any other returns false.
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
        this.mTypeface = Typeface;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    /**
     * Starts with every bit set, which the constructor's invalidateAll replaces with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
