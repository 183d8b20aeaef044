/*
 * Concrete binding for this layout. The static block records where the included header sits and
 * which views are found by id; mapBindings turns that into a 16-slot array, and the private
 * constructor hands typed slots to the abstract parent. A long of dirty bits records what needs
 * rebinding. invalidateAll, the header's change callback and executeBindings read or change it
 * under the object's lock. Each pass applies fonts and an opacity only when bit 0x4 is set, and
 * always rebinds the included header afterwards.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavio.blueprint.R;

public class FragmentAddRuleSensorSmokeBindingImpl extends FragmentAddRuleSensorSmokeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 16 matches the slot count passed to mapBindings. Slot 3 is the layout that contains the
        // include, and slot 7 receives the included header's binding.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(3, 
            new String[] {"rule_time_condition_header"},
            new int[] {7},
            new int[] {R.layout.rule_time_condition_header});
        // Slots 8 to 15 are views found by id; slots 0 to 6 are not listed here and are found by
        // tag, which is why the constructor later resets exactly those tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 8);
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 9);
        sViewsWithIds.put(com.dteenergy.insight.R.id.divider, 10);
        sViewsWithIds.put(R.id.sensor_controls_layout, 11);
        sViewsWithIds.put(R.id.time_selector_container, 12);
        sViewsWithIds.put(R.id.duration_edit, 13);
        sViewsWithIds.put(R.id.apply_to_which_lights_layout, 14);
        sViewsWithIds.put(R.id.add_condition_smoke_recycler, 15);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * mboundView4 and mboundView6 have no public field; they are kept only so executeBindings can
     * style them. mboundView0 is slot 0.
     */
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView6;

    public FragmentAddRuleSensorSmokeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings builds the 16-slot array before the private constructor runs, so that
        // constructor can pass typed slots to super.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentAddRuleSensorSmokeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 1 reserves local field 0 for the included header. Casts pick slots by
        // index, e.g. bindings[15] is the add_condition_smoke_recycler view and bindings[7] is the
        // header binding.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (com.google.android.material.appbar.AppBarLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[14]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[2]
            , (android.view.View) bindings[10]
            , (android.widget.ImageButton) bindings[13]
            , (com.dordavio.blueprint.databinding.RuleTimeConditionHeaderBinding) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[11]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[12]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[9]
            );
        // Views in slots 0 to 6 were found by tag during mapping; their tags are reset to null now
        // that fields hold them.
        this.coButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.selectedTimeDisplay.setTag(null);
        this.smokeButton.setTag(null);
        this.timeConditionLayout.setTag(null);
        // Records this binding on the root view, so a later bind on that view can return it.
        setRootTag(root);
        // Sets the initial dirty bit so the first pass applies the fonts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags instead of ORing, leaving only 0x4, the bit executeBindings
                // tests before reapplying the static styling. The header is invalidated as well,
                // because executeBindings always rebinds it.
                mDirtyFlags = 0x4l;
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
        // Pending work in the included header counts as pending here, even when this binding's own
        // flags are clear.
        if (ruleTimeConditionHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Example: setVariable(16, adapter) stores the adapter and returns true, while
        // setVariable(3, x) changes nothing and returns false. With id 16, a non-null object that
        // is not a TypefaceAdapter throws ClassCastException.
        boolean variableSet = true;
        // 16 is the variable id of typeface
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        // Only stores the adapter; no dirty bit is set and executeBindings never reads it, so this
        // call causes no rebind.
        this.mTypeface = Typeface;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the header binding observes the same lifecycle as this one.
        ruleTimeConditionHeader.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the included header, the only observed field given the
                // constructor's count of 1.
                return onChangeRuleTimeConditionHeader((com.dordavio.blueprint.databinding.RuleTimeConditionHeaderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRuleTimeConditionHeader(com.dordavio.blueprint.databinding.RuleTimeConditionHeaderBinding ruleTimeConditionHeader, int fieldId) {
        // Field id 0 sets bit 0x1 and returns true so a rebind is scheduled; any other id is
        // ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1l;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so bits set by another thread after the
        // copy are kept for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Only bit 0x4 from invalidateAll leads here. With flags 0x5, the styling is applied and
        // the header is rebound; with 0x1 alone, only the header is rebound. mboundView4 is also
        // set to 0.87 opacity.
        if ((dirtyFlags & 0x4l) != 0) {
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.coButton, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.mboundView4, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.mboundView4, 0.87f);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.mboundView6, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.selectedTimeDisplay, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.smokeButton, "graphik_regular.ttf");
        }
        // Runs on every pass so the header's own pending bindings are flushed in the same pass.
        executeBindingsOn(ruleTimeConditionHeader);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffl;
    /* flag mapping
        flag 0 (0x1l): ruleTimeConditionHeader
        flag 1 (0x2l): typeface
        flag 2 (0x4l): null
    flag mapping end*/
}
