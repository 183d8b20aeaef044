/*
 * Connects the add-rule thermostat condition screen to its views and to an included time-condition
 * header binding, and decides what each rebind updates. mDirtyFlags, guarded by this object's
 * lock, is the shared state: invalidateAll sets bit 0x4, a change in the header sets bit 0x1, and
 * executeBindings takes and clears the bits before acting. Fonts are reapplied only when bit 0x4
 * is set, while the header is executed on every pass.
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
 * Binds fragment_add_rule_condition_device_thermostat: every view is found by its id, and the fixed fonts are applied once per
 * invalidation.
 */
public class FragmentAddRuleConditionDeviceThermostatBindingImpl extends FragmentAddRuleConditionDeviceThermostatBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(25);
        // The root, slot 0, holds one include: the rule_time_condition_header layout fills slot
        // 20, so 20 has no entry in the id table below.
        sIncludes.setIncludes(0, 
            new String[] {"rule_time_condition_header"},
            new int[] {20},
            new int[] {R.layout.rule_time_condition_header});
        // Each id maps to the slot where mapBindings stores that view, and the slots must match
        // the casts in the private constructor; for example, R.id.toolbar maps to slot 24, which
        // is cast to Toolbar.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.add_condition_devices_recycler, 1);
        sViewsWithIds.put(R.id.adjustment_message, 2);
        sViewsWithIds.put(R.id.ambient_options_picker, 3);
        sViewsWithIds.put(R.id.ambient_options_temperature, 4);
        sViewsWithIds.put(R.id.ambient_temp_button, 5);
        sViewsWithIds.put(R.id.ambient_temp_button_options_layout, 6);
        sViewsWithIds.put(R.id.ambient_temp_humidity_controls_layout, 7);
        sViewsWithIds.put(R.id.app_bar, 8);
        sViewsWithIds.put(R.id.apply_to_which_devices_layout, 9);
        sViewsWithIds.put(R.id.divider, 10);
        sViewsWithIds.put(R.id.duration_edit, 11);
        sViewsWithIds.put(R.id.humidity_button, 12);
        sViewsWithIds.put(R.id.humidity_options_layout, 13);
        sViewsWithIds.put(R.id.humidity_options_percentage, 14);
        sViewsWithIds.put(R.id.humidity_options_picker, 15);
        sViewsWithIds.put(R.id.hvac_options_action, 16);
        sViewsWithIds.put(R.id.hvac_options_layout, 17);
        sViewsWithIds.put(R.id.hvac_options_picker, 18);
        sViewsWithIds.put(R.id.hvac_system_button, 19);
        sViewsWithIds.put(R.id.selected_time_display, 21);
        sViewsWithIds.put(R.id.time_condition_layout, 22);
        sViewsWithIds.put(R.id.time_selector_container, 23);
        sViewsWithIds.put(R.id.toolbar, 24);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public FragmentAddRuleConditionDeviceThermostatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 25-entry array from the include and id tables, and the private
        // constructor then casts slots 0 to 24 one by one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private FragmentAddRuleConditionDeviceThermostatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: the header binding is local field 0, which onFieldChange
        // routes to its handler.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.dordavio.blueprint.widgetsnew.widget.number.StyleableNumberPicker) bindings[3]
            , (com.dordavio.blueprint.widgetsnew.widget.number.StyleableNumberPicker) bindings[4]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (com.google.android.material.appbar.AppBarLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.view.View) bindings[10]
            , (android.widget.ImageButton) bindings[11]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (com.dordavio.blueprint.widgetsnew.widget.number.StyleableNumberPicker) bindings[14]
            , (com.dordavio.blueprint.widgetsnew.widget.number.StyleableNumberPicker) bindings[15]
            , (com.dordavio.blueprint.widgetsnew.widget.number.StyleableNumberPicker) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (com.dordavio.blueprint.widgetsnew.widget.number.StyleableNumberPicker) bindings[18]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[19]
            , (com.dordavio.blueprint.databinding.RuleTimeConditionHeaderBinding) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[23]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[24]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Makes this binding the header's container, so requests to rebind the header are passed
        // up to this one.
        setContainedBinding(this.ruleTimeConditionHeader);
        setRootTag(root);
        // Called last so every view is already in place; it leaves bit 0x4 set, so the first pass
        // applies the fonts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so an earlier 0x1 is replaced; 0x4 alone still leads to
                // the fonts and the header pass.
                mDirtyFlags = 0x4L;
        }
        // The header is invalidated too, so it rebinds all of its own values on the next pass.
        ruleTimeConditionHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own flags are read under the lock and the header is asked afterwards, so pending work in
        // the header alone makes this return true.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (ruleTimeConditionHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 16 is accepted, and its value is cast to TypefaceAdapter, so an object of
        // another type throws ClassCastException; any other id returns false.
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        // Stores the adapter so getTypeface returns it.
        this.mTypeface = Typeface;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        ruleTimeConditionHeader.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the header binding, as the cast shows; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeRuleTimeConditionHeader((com.dordavio.blueprint.databinding.RuleTimeConditionHeaderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRuleTimeConditionHeader(com.dordavio.blueprint.databinding.RuleTimeConditionHeaderBinding RuleTimeConditionHeader, int fieldId) {
        // Only field id 0 of the header sets bit 0x1 and returns true; other field ids are
        // ignored.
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
        // Snapshot and clear under the lock, so a change that arrives while views are being
        // updated sets new bits for the next pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after construction the flags are 0x4, so the five views get
        // graphik_regular.ttf; a later header change leaves 0x1, 0x1 & 0x4 is 0, and only the
        // header runs.
        if ((dirtyFlags & 0x4L) != 0) {
            TypefaceAdapter.setFont(this.adjustmentMessage, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.ambientTempButton, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.humidityButton, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.hvacSystemButton, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.selectedTimeDisplay, "graphik_regular.ttf");
        }
        // Runs the header's bindings on every pass, whichever bits were taken.
        executeBindingsOn(ruleTimeConditionHeader);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
