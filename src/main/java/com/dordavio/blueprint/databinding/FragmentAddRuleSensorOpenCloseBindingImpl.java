/*
 * Builds the open/close binding by mapping the inflated tree into the base fields and then
 * applying fixed fonts, plus an opacity on two text views. The static tables lay out 16 slots for
 * mapBindings: tagged views take 0–6, the header included inside slot 3 takes 7, and views with
 * ids take 8–15. The dirty-flag word drives rebinding. invalidateAll sets bit 0x4, and
 * executeBindings empties the word under the lock, styles the views only if 0x4 was set, and
 * always runs the header's bindings.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class FragmentAddRuleSensorOpenCloseBindingImpl extends FragmentAddRuleSensorOpenCloseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 16 must equal the slot count that the public constructor gives mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        // Slot 3 is the time-condition LinearLayout holding the header include, whose binding is
        // placed in slot 7.
        sIncludes.setIncludes(3, 
            new String[] {"rule_time_condition_header"},
            new int[] {7},
            new int[] {R.layout.rule_time_condition_header});
        // These slots must match the casts in the private constructor; slot 15 here becomes
        // addConditionOpencloseRecycler.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 8);
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 9);
        sViewsWithIds.put(com.dteenergy.insight.R.id.divider, 10);
        sViewsWithIds.put(R.id.sensor_controls_layout, 11);
        sViewsWithIds.put(R.id.time_selector_container, 12);
        sViewsWithIds.put(R.id.duration_edit, 13);
        sViewsWithIds.put(R.id.apply_to_which_lights_layout, 14);
        sViewsWithIds.put(R.id.add_condition_openclose_recycler, 15);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView6;

    public FragmentAddRuleSensorOpenCloseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings makes one walk over the tree and fills each slot from tags, the include
        // table and ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentAddRuleSensorOpenCloseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is tracked, id 0 for the header. The argument order follows the base
        // constructor: slot 2 goes to closesButton and slot 1 to opensButton.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (com.google.android.material.appbar.AppBarLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[14]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[2]
            , (android.view.View) bindings[10]
            , (android.widget.ImageButton) bindings[13]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[1]
            , (com.dordavio.blueprint.databinding.RuleTimeConditionHeaderBinding) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[12]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[9]
            );
        // After mapping, each tagged view's binding tag is cleared so its tag is free for other
        // uses.
        this.closesButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.opensButton.setTag(null);
        this.selectedTimeDisplay.setTag(null);
        this.timeConditionLayout.setTag(null);
        // Records this binding on the root, so DataBindingUtil.getBinding on the root finds it.
        setRootTag(root);
        // Comes after every field is set. The first scheduled pass applies the fonts and
        // opacities.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the word with 0x4, discarding any 0x1 header bit. executeBindings does
                // not test 0x1, so nothing is skipped.
                mDirtyFlags = 0x4L;
        }
        // Invalidating the header too means a full rebind refreshes the header's views as well.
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
        // When this binding has no bits set, pending changes in the header still make the answer
        // true.
        if (ruleTimeConditionHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 16 is the id of the "typeface" variable
        if (16 == variableId) {
            // Any other id returns false; a non-null value that is not a TypefaceAdapter makes
            // this cast throw.
            setTypeface((TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(@Nullable TypefaceAdapter Typeface) {
        // Stores the field and nothing more. No bit is set and no rebind is requested, and the
        // styles below do not read it.
        this.mTypeface = Typeface;
    }
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner down so any lifecycle-aware observers in the header use it.
        ruleTimeConditionHeader.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeRuleTimeConditionHeader((com.dordavio.blueprint.databinding.RuleTimeConditionHeaderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRuleTimeConditionHeader(com.dordavio.blueprint.databinding.RuleTimeConditionHeaderBinding ruleTimeConditionHeader, int fieldId) {
        // field id 0 means the whole included binding changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Records a header change. The true result lets the base class schedule a
                    // rebind.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the word together under the lock, so bits set while the pass runs
        // survive for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only a full rebind restyles. For example, after invalidateAll the word is 0x4, so
        // mboundView4 gets opacity 0.87 and mboundView6 gets 0.54; a header change alone is 0x1
        // and skips this block.
        if ((dirtyFlags & 0x4L) != 0) {
            TypefaceAdapter.setFont(this.closesButton, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.mboundView4, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.mboundView4, 0.87f);
            TypefaceAdapter.setFont(this.mboundView6, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.mboundView6, 0.54f);
            TypefaceAdapter.setFont(this.opensButton, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.selectedTimeDisplay, "graphik_regular.ttf");
        }
        // Runs on every pass whatever the flags, so the header always flushes its own work.
        executeBindingsOn(ruleTimeConditionHeader);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: ruleTimeConditionHeader
        0x4L: full rebind
    flag mapping end*/
}
