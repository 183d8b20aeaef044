/*
 * Wires comfort_setting_minimal_item to its binding. A static table maps eight view ids to slots 1
 * to 8 of a nine-slot array, with slot 0 holding the LinearLayout root. setVariable routes two
 * ids, 16 to setTypeface and 13 to setStat, but both setters only store their value. On each pass
 * with bit 0x2 dirty, executeBindings gives the five text views the regular font; the two images
 * and the switch are left alone.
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
 * Binds comfort_setting_minimal_item: every view is found by its id, and the fixed fonts are applied once per
 * invalidation.
 */
public class ComfortSettingMinimalItemBindingImpl extends ComfortSettingMinimalItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.name, 1);
        sViewsWithIds.put(R.id.time, 2);
        sViewsWithIds.put(R.id.text, 3);
        sViewsWithIds.put(R.id.cool_asset, 4);
        sViewsWithIds.put(R.id.cool_temp, 5);
        sViewsWithIds.put(R.id.heat_asset, 6);
        sViewsWithIds.put(R.id.heat_temp, 7);
        // Eight ids fill slots 1 to 8. Slot 0 is the root, so mapBindings below receives 9.
        sViewsWithIds.put(R.id.comfort_setting_switch, 8);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ComfortSettingMinimalItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ComfortSettingMinimalItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, so slots are taken out of order. Example:
        // R.id.cool_temp maps to 5, so bindings[5] is cast to TextView and becomes coolTemp.
        // R.id.time maps to 2 and becomes the last argument.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.SwitchCompat) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root has no entry in the table. Its tag is cleared, then setRootTag tags it with
        // this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x2 is used, and assigning it marks every font step for the next pass.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Example: setVariable(13, stat) stores stat and returns true. setVariable(16, adapter)
        // stores the adapter. Any other id returns false.
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else if (13 == variableId) {
            setStat((com.dordavio.blueprint.devices.model.Thermostat) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStat(@Nullable com.dordavio.blueprint.devices.model.Thermostat Stat) {
        // Stores the thermostat for getStat. No flag is set, and no view here reads it.
        this.mStat = Stat;
    }

    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and reset under the lock so that the pass works on a stable copy.
            mDirtyFlags = 0;
        }
        // All five setFont calls share the one bit, so they always run together or not at all.
        if ((dirtyFlags & 0x2L) != 0) {
            TypefaceAdapter.setFont(this.coolTemp, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.heatTemp, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.name, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.text, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.time, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
