/*
 * Binds a LoadType's name into the applianceTitle text view of a list row, and batches updates
 * through the mDirtyFlags bitmask. setVariable and setLoadType store the value, set bit 0x1 and
 * request a rebind. invalidateAll replaces the mask with 0x2 to force a full pass, and the
 * constructor ends with it so the first pass always runs. executeBindings later takes and clears
 * the mask under the object lock, and it rewrites the text when either bit is set.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemListApplianceBindingImpl extends ItemListApplianceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemListApplianceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a two-slot array from the inflated tree: slot 0 holds the root layout
        // and slot 1 the title view, and both are cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemListApplianceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.applianceTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x2 alone already passes the 0x3 test in
                // executeBindings, so dropping a pending 0x1 loses nothing.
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
        // Any other id returns false, so the caller learns this binding has no such variable; a
        // value that is not a LoadType throws ClassCastException.
        if (6 == variableId) {
            setLoadType((com.dordavio.blueprint.mqttdevices.device.LoadType) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoadType(@Nullable com.dordavio.blueprint.mqttdevices.device.LoadType LoadType) {
        this.mLoadType = LoadType;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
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
            // The mask is read and cleared under one lock, so a setter that runs after this point
            // leaves its bit for the next pass instead of losing it.
            mDirtyFlags = 0;
        }
        java.lang.String loadTypeName = null;
        com.dordavio.blueprint.mqttdevices.device.LoadType loadType = mLoadType;

        // 0x3 is 0x1 | 0x2. After only setLoadType the snapshot is 0x1, and 0x1 & 0x3 = 0x1, so
        // the name is re-read. A null loadType leaves loadTypeName null, and that null still
        // reaches setText.
        if ((dirtyFlags & 0x3L) != 0) {



                if (loadType != null) {
                    // read loadType.name
                    loadTypeName = loadType.getName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.applianceTitle, loadTypeName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loadType
        flag 1 (0x2L): null
    flag mapping end*/
}
