/*
 * Concrete data binding for the comfort setting screen. The public constructor maps the inflated
 * layout into an array indexed by sViewsWithIds, passes those views to the parent class in index
 * order, then calls invalidateAll, which sets dirty bit 0x4 and requests a rebind. When the rebind
 * runs, executeBindings takes and clears the flags under the lock and, if bit 0x4 is set, applies
 * one font file to thirteen views. The stat and typeface variables are only stored; setting them
 * marks nothing dirty.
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
 * Binds activity_add_comfort_setting: every view is found by its id, and the fixed fonts are applied once per
 * invalidation.
 */
public class ActivityAddComfortSettingBindingImpl extends ActivityAddComfortSettingBinding  {

    /**
     * There are no included layouts, so mapBindings has none to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id in the layout to its slot in the bindings array; slot 0 is the root, so
     * the ids start at 1.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.adjust_hint, 1);
        sViewsWithIds.put(R.id.cool_asset, 2);
        sViewsWithIds.put(R.id.cool_lower, 3);
        sViewsWithIds.put(R.id.cool_raise, 4);
        sViewsWithIds.put(R.id.cool_summary, 5);
        sViewsWithIds.put(R.id.cool_temp, 6);
        sViewsWithIds.put(R.id.cool_title, 7);
        sViewsWithIds.put(R.id.delete_schedule_item, 8);
        sViewsWithIds.put(R.id.delete_setting_tv, 9);
        sViewsWithIds.put(R.id.edit_name, 10);
        sViewsWithIds.put(R.id.guideline2, 11);
        sViewsWithIds.put(R.id.guideline3, 12);
        sViewsWithIds.put(R.id.heat_asset, 13);
        sViewsWithIds.put(R.id.heat_lower, 14);
        sViewsWithIds.put(R.id.heat_raise, 15);
        sViewsWithIds.put(R.id.heat_summary, 16);
        sViewsWithIds.put(R.id.heat_temp, 17);
        sViewsWithIds.put(R.id.heat_title, 18);
        sViewsWithIds.put(R.id.name_hint, 19);
        sViewsWithIds.put(R.id.save, 20);
        sViewsWithIds.put(R.id.time, 21);
        sViewsWithIds.put(R.id.time_hint, 22);
        sViewsWithIds.put(R.id.toolbar, 23);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityAddComfortSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is the array size: the root in slot 0 plus the 23 ids listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ActivityAddComfortSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local observable fields; the casts must follow the slot numbers in sViewsWithIds,
        // since each slot goes to the parent constructor parameter in that order.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatButton) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[23]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root view's tag is cleared before setRootTag stores this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called last, so every view field is assigned before a rebind can run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the only bit executeBindings tests; assigning instead of OR-ing replaces
                // the all-ones starting value and anything set before.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones value the field starts with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable ids 13 and 16 route to setStat and setTypeface; any other id returns false, so
        // the caller knows the value was not applied here.
        if (13 == variableId) {
            setStat((com.dordavio.blueprint.devices.model.Thermostat) variable);
        }
        else if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStat(@Nullable com.dordavio.blueprint.devices.model.Thermostat Stat) {
        // Only stores the value: no dirty bit is set, no rebind is requested, and executeBindings
        // never reads it.
        this.mStat = Stat;
    }

    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every change, since this binding observes no fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the same lock invalidateAll uses, so a bit
            // set concurrently is either seen now or left pending for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fonts are applied only on a pass after invalidateAll; the image views, image buttons,
        // guidelines and toolbar get no font.
        if ((dirtyFlags & 0x4L) != 0) {
            TypefaceAdapter.setFont(this.adjustHint, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.coolSummary, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.coolTemp, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.coolTitle, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.deleteSettingTv, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.editName, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.heatSummary, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.heatTemp, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.heatTitle, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.nameHint, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.save, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.time, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.timeHint, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
