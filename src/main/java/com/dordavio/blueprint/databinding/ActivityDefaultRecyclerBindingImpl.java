/*
 * Binds activity_default_recycler: the constructor gathers the views into an array, passes four of
 * them to the parent, tags the root and schedules a first pass. A static table maps view ids to
 * slots in that array, and slot 0 holds the root ConstraintLayout. One dirty-flag long, read and
 * written while synchronized on the instance, records pending work. invalidateAll sets it and
 * executeBindings clears it, and no view changes in between because neither variable feeds an
 * expression.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class ActivityDefaultRecyclerBindingImpl extends ActivityDefaultRecyclerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers must match the indices the private constructor reads: toolbar 1,
        // coordinatorLayout 2, recycler 3, fab 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.coordinatorLayout, 2);
        sViewsWithIds.put(R.id.recycler, 3);
        sViewsWithIds.put(R.id.fab, 4);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityDefaultRecyclerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 5 sizes the bindings array to hold slot 0 for the root plus slots 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityDefaultRecyclerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[2]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[1]
            );
        // Clears the root's tag, then setRootTag attaches this binding to the root so a later bind
        // on that view can find it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Makes the first pass run even though no variable has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the only bit set, and executeBindings never tests it. It only makes
                // hasPendingBindings report true until the scheduled pass runs.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reading under the lock matters because a plain long is not guaranteed to be read
            // atomically.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Id 16 goes to setTypeface and 1 to setCustomer; any other id returns false. A value of
        // the wrong type throws ClassCastException.
        boolean variableSet = true;
        if (16 == variableId) {
            setTypeface((TypefaceAdapter) variable);
        }
        else if (1 == variableId) {
            setCustomer((Passthrough) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTypeface(@Nullable TypefaceAdapter Typeface) {
        // Only stores the value; no dirty bit is set and no rebind is requested.
        this.mTypeface = Typeface;
    }

    @Override
    public void setCustomer(@Nullable Passthrough Customer) {
        this.mCustomer = Customer;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base class was told to track 0 observable fields, so no change callback ever marks
        // this binding dirty.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
