/*
 * Binds the lights and switches rule condition screen, which includes a separate time-condition
 * header layout. mapBindings fills a 16-slot array, placing the included header's binding in slot
 * 7. The constructor registers that binding as the one observed local field, and onFieldChange
 * marks this binding dirty when the header reports field 0 changed. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each also forward to the header, so
 * the two bindings invalidate, report pending work and rebind together. The dirty flags are
 * guarded by this object's lock; bit 0x4 triggers the font and opacity calls.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class FragmentAddRuleConditionDeviceLightsSwitchesBindingImpl extends FragmentAddRuleConditionDeviceLightsSwitchesBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The argument 16 matches the bindings array size. Slot 3, a LinearLayout, holds an
        // include of layout rule_time_condition_header whose binding is put in slot 7.
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(3, 
            new String[] {"rule_time_condition_header"},
            new int[] {7},
            new int[] {R.layout.rule_time_condition_header});
        // Ids take slots 8 to 15; slots 0 to 7 come from tags and the include above.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 8);
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 9);
        sViewsWithIds.put(com.dteenergy.insight.R.id.divider, 10);
        sViewsWithIds.put(R.id.on_off_controls_layout, 11);
        sViewsWithIds.put(R.id.time_selector_container, 12);
        sViewsWithIds.put(R.id.duration_edit, 13);
        sViewsWithIds.put(R.id.apply_to_which_lights_layout, 14);
        sViewsWithIds.put(R.id.add_condition_lights_recycler, 15);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Slots 4 and 6 have no public field and are kept only so executeBindings can style them.
     */
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView6;

    public FragmentAddRuleConditionDeviceLightsSwitchesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the highest slot (15) plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentAddRuleConditionDeviceLightsSwitchesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is one observable local field, the included header binding, whose changes arrive
        // in onFieldChange as local field id 0.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (com.google.android.material.appbar.AppBarLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[14]
            , (android.view.View) bindings[10]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.LinearLayout) bindings[11]
            , (com.dordavio.blueprint.databinding.RuleTimeConditionHeaderBinding) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[12]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[9]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[2]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[1]
            );
        // Clears the tags mapBindings used to find these views; slot 7 is skipped since it is a
        // binding, not a view.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.selectedTimeDisplay.setTag(null);
        this.timeConditionLayout.setTag(null);
        this.turnOffButton.setTag(null);
        this.turnOnButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x4, which executeBindings tests, and invalidates the header too
                // so both sides rebind on the next pass.
                mDirtyFlags = 0x4L;
        }
        ruleTimeConditionHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the header counts as pending here, even when this binding's own flags
        // are zero.
        if (ruleTimeConditionHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 16 is accepted; any other id returns false and changes nothing.
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTypeface(@Nullable TypefaceAdapter Typeface) {
        // Stores the adapter for getTypeface; no dirty bit is set and no rebind is requested.
        this.mTypeface = Typeface;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passed on so the header's LiveData observers follow the same lifecycle owner as this
        // binding.
        super.setLifecycleOwner(lifecycleOwner);
        ruleTimeConditionHeader.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the header binding registered through the constructor's count of 1;
        // other ids fall through to false.
        switch (localFieldId) {
            case 0 :
                return onChangeRuleTimeConditionHeader((com.dordavio.blueprint.databinding.RuleTimeConditionHeaderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRuleTimeConditionHeader(com.dordavio.blueprint.databinding.RuleTimeConditionHeaderBinding ruleTimeConditionHeader, int fieldId) {
        // Field id 0 sets bit 0x1 and returns true, which leads ViewDataBinding to request a
        // rebind. Example: flags 0x1 skip the font block, since 0x1 & 0x4 is 0, but the header
        // still rebinds at the end of executeBindings.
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
            // Copied and zeroed under the lock so a bit set during the pass is kept for the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after the constructor the flags are 0x4, so this block runs once; a pass caused
        // only by the header (0x1) skips it.
        if ((dirtyFlags & 0x4L) != 0) {
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.mboundView4, "graphik_regular.ttf");
                // 0.87f is passed as the opacity for slot 4's text, next to its font.
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.mboundView4, 0.87f);
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.mboundView6, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.selectedTimeDisplay, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.turnOffButton, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.turnOnButton, "graphik_regular.ttf");
        }
        // Runs on every pass whatever the flags, so the header applies its own pending bindings
        // after this binding's.
        executeBindingsOn(ruleTimeConditionHeader);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
