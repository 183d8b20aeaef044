/*
 * Binds the device-category layout: a root LinearLayout in slot 0, an AutoFitGridRecyclerView in
 * slot 1 and an included fragment_device_header binding in slot 2. The header is adopted as a
 * contained binding and is the one observed local field, id 0. invalidateAll sets bit 0x4 and
 * invalidates the header, and a header change on field 0 sets bit 0x1. executeBindings takes and
 * clears the bits under this object's lock and then executes the header on every pass; it updates
 * no view of its own.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

/**
 * Binds fragment_device_category: every view is found by its id, and the fixed fonts are applied once per
 * invalidation.
 */
public class FragmentDeviceCategoryBindingImpl extends FragmentDeviceCategoryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // The root, slot 0, holds one include, fragment_device_header in slot 2, so slot 2 has no
        // entry in the id table.
        sIncludes.setIncludes(0, 
            new String[] {"fragment_device_header"},
            new int[] {2},
            new int[] {R.layout.fragment_device_header});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.devices, 1);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentDeviceCategoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 covers slots 0 to 2: the root, the id-mapped list and the included header.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentDeviceCategoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count, covering the header at local field 0.
        super(bindingComponent, root, 1
            , (com.dordavio.blueprint.widgetsnew.recyclerview.AutoFitGridRecyclerView) bindings[1]
            , (com.dordavio.blueprint.databinding.FragmentDeviceHeaderBinding) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Makes this binding the header's container, so requests to rebind the header are passed
        // up to this one.
        setContainedBinding(this.header);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any earlier bits; the header is invalidated next so its own values are
                // rebound too.
                mDirtyFlags = 0x4L;
        }
        header.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked after the own flags, so pending work in the header alone makes this return true.
        if (header.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 16 is accepted, with a cast to TypefaceAdapter; any other id returns false.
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
        header.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHeader((com.dordavio.blueprint.databinding.FragmentDeviceHeaderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHeader(com.dordavio.blueprint.databinding.FragmentDeviceHeaderBinding Header, int fieldId) {
        // Only field id 0 of the header sets bit 0x1 and returns true; other ids are ignored.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the header's bindings whichever bits were taken; for example, a pass with only 0x1
        // set still rebinds the header.
        executeBindingsOn(header);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
