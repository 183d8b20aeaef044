/*
 * Builds the binding for the temperature unit list item. The public constructor collects three
 * views into an array: the root and title come from binding tags, and the selected-state icon
 * comes from its id. The private constructor passes them upward and schedules a rebind. The one
 * pending bit, 0x2, is set by invalidateAll, and executeBindings consumes it by applying the
 * regular font file to the title. setTypeface only records the adapter.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class ItemListTempUnitsBindingImpl extends ItemListTempUnitsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the icon is found by id, at slot 2; slots 0 and 1 come from tagged views.
        sViewsWithIds.put(R.id.tempUnit_iv_selectedIcon, 2);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    public ItemListTempUnitsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the slot count, one past the highest index used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemListTempUnitsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The icon comes from slot 2 and the title from slot 1, matching the superclass parameter
        // order.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the binding tags on the two views mapBindings found that way.
        this.mboundView0.setTag(null);
        this.tempUnitTvTitle.setTag(null);
        setRootTag(root);
        // Placed last so the fields above are set before a rebind is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones starting value with 0x2, so hasPendingBindings stays
                // true until executeBindings clears it.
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
        // Ids other than 16 are rejected with false; a non-null value of another type fails the
        // cast.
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
        // Only records the adapter; nothing is marked dirty, and executeBindings does not use it.
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed local fields, no field change ever needs a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The copy and reset happen under one lock, so a bit set meanwhile survives for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: flags 0x2 give 0x2 & 0x2 = 2, so the title gets the font; a later pass with
        // flags 0 does nothing.
        if ((dirtyFlags & 0x2L) != 0) {
                    TypefaceAdapter.setFont(this.tempUnitTvTitle, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
