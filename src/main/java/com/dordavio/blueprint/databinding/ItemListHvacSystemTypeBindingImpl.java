/*
 * Puts the name resource of an HvacSystemType into the title view through TypefaceAdapter.setText,
 * and batches changes with the mDirtyFlags bitmask. setType stores the value, sets bit 0x1,
 * notifies listeners and requests a rebind. invalidateAll replaces the mask with 0x2 to force a
 * full pass, and the constructor calls it so the first pass always runs. executeBindings takes and
 * clears the mask under the object lock and rewrites the title when either bit is set.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemListHvacSystemTypeBindingImpl extends ItemListHvacSystemTypeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemListHvacSystemTypeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots are filled: slot 0 holds the root ConstraintLayout and slot 1 the title view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemListHvacSystemTypeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only id 15 is accepted and any other returns false; a value that is not an
        // HvacSystemType throws ClassCastException.
        if (15 == variableId) {
            setType((com.dordavio.blueprint.devices.model.HvacSystemType) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setType(@Nullable com.dordavio.blueprint.devices.model.HvacSystemType Type) {
        this.mType = Type;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // This is the same id that setVariable checks, so observers of this binding hear of the
        // change before the rebind runs.
        notifyPropertyChanged(15);
        super.requestRebind();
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
            // Reading and clearing under one lock keeps a bit that a concurrent setType sets after
            // this point for the next pass.
            mDirtyFlags = 0;
        }
        // The value stays 0 when type is null, and that 0 is still handed to setText below.
        int typeGetNameResource = 0;
        com.dordavio.blueprint.devices.model.HvacSystemType type = mType;

        // 0x3 covers both bits. After invalidateAll alone the snapshot is 0x2, and 0x2 & 0x3 =
        // 0x2, so the title is set even if setType was never called.
        if ((dirtyFlags & 0x3L) != 0) {



                if (type != null) {
                    // read type.getNameResource()
                    typeGetNameResource = type.getNameResource();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setText(this.title, typeGetNameResource);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): type
        flag 1 (0x2L): null
    flag mapping end*/
}
