/*
 * Binds a Device's name and DR eligibility, a chevron flag and a fixed font onto the
 * included-appliance row. The setters record changes in mDirtyFlags (showChevron 0x1, device 0x4)
 * and request a rebind. invalidateAll replaces the mask with 0x8, and the constructor calls it so
 * the first pass runs every branch. executeBindings takes and clears the mask under the object
 * lock, then runs only the branches whose bits are set: device-driven views on 0xc, the font on
 * 0x8 alone, and the chevron on 0x9.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemListIncludedApplianceBindingImpl extends ItemListIncludedApplianceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemListIncludedApplianceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots are filled: slot 0 holds the root ConstraintLayout, 1 the name text, 2 the
        // chevron and 3 the status image, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemListIncludedApplianceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.applianceItemListIncludedStatus.setTag(null);
        this.applianceItemListName.setTag(null);
        this.chevron.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        if (12 == variableId) {
            // This unboxes the Object: a null throws NullPointerException and a value that is not
            // a Boolean throws ClassCastException.
            setShowChevron((boolean) variable);
        }
        else if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else if (2 == variableId) {
            setDevice((com.dordavio.blueprint.mqttdevices.device.Device) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowChevron(boolean ShowChevron) {
        this.mShowChevron = ShowChevron;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        // Only stores the adapter: executeBindings never reads it, so no bit is set and no rebind
        // is requested.
        this.mTypeface = Typeface;
    }
    @Override
    public void setDevice(@Nullable com.dordavio.blueprint.mqttdevices.device.Device Device) {
        this.mDevice = Device;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the same lock keeps any bit that a setter sets after the snapshot
            // for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String deviceName = null;
        boolean deviceIsEligibleForDr = false;
        // Each field is copied into a local once, so every branch below sees the same value during
        // this pass.
        boolean variable = mShowChevron;
        com.dordavio.blueprint.mqttdevices.device.Device device = mDevice;

        // 0xc is 0x4 | 0x8. After only setDevice the snapshot is 0x4, and 0x4 & 0xc = 0x4, so the
        // name and status are rebound. A null device leaves the name null and the eligibility
        // false.
        if ((dirtyFlags & 0xcL) != 0) {



                if (device != null) {
                    // read device.getName()
                    deviceName = device.getName();
                    // read device.isEligibleForDr()
                    deviceIsEligibleForDr = device.isEligibleForDr();
                }
        }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {

            com.dordavio.blueprint.devices.ui.settings.device.demandresponse.IncludeDrApplianceBindingAdapterKt.showDeviceDrStatus(this.applianceItemListIncludedStatus, deviceIsEligibleForDr);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.applianceItemListName, deviceName);
        }
        // This runs only after invalidateAll: a snapshot from setDevice alone gives 0x4 & 0x8 = 0,
        // so the font is applied once per full invalidate and not on each device change.
        if ((dirtyFlags & 0x8L) != 0) {

            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.applianceItemListName, "graphik_regular.ttf");
        }
        // 0x9 is 0x1 | 0x8, so setShowChevron alone (0x1) or invalidateAll (0x8) refreshes the
        // chevron. A device change leaves it untouched, because 0x4 & 0x9 = 0.
        if ((dirtyFlags & 0x9L) != 0) {

            com.dordavio.blueprint.devices.ui.settings.device.demandresponse.IncludeDrApplianceBindingAdapterKt.showChevron(this.chevron, variable);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): showChevron
        flag 1 (0x2L): typeface
        flag 2 (0x4L): device
        flag 3 (0x8L): null
    flag mapping end*/
}
