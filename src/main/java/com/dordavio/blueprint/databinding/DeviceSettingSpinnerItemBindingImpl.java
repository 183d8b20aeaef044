/*
 * Concrete binding for device_setting_spinner_item: it maps the layout into a six-slot array,
 * assigns the slots to the base fields and schedules one rebind from the constructor. That rebind
 * sets the regular font on state, summary and title, and sets the summary opacity to 0.54. Nothing
 * else is bound, and later passes do work only after invalidateAll sets the dirty bit again.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;

public class DeviceSettingSpinnerItemBindingImpl extends DeviceSettingSpinnerItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only copy and spinner are located by id, at slots 4 and 5; slots 0 to 3 (content, title,
        // summary, state) come from binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.copy, 4);
        sViewsWithIds.put(R.id.spinner, 5);
    }

    public DeviceSettingSpinnerItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View v) {
        this(bindingComponent, v, mapBindings(bindingComponent, v, 6, sIncludes, sViewsWithIds));
    }
    private DeviceSettingSpinnerItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the base constructor: bindings[0] is content, [4] copy, [5]
        // spinner, [3] state, [2] summary and [1] title.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[4]
            , (com.dordavio.blueprint.widgetsnew.widget.spinner.SameSelectionSpinner) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Starting with every bit set keeps hasPendingBindings true until invalidateAll narrows
        // the flags to 0x2.
        this.mDirtyFlags = -1;
        this.content.setTag(null);
        this.state.setTag(null);
        this.summary.setTag(null);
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
        // A non-matching id leaves the typeface untouched and returns false.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                    // The font name is a literal, so the stored typeface adapter instance has no
                    // effect on it.
                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.state, "graphik_regular.ttf");
                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.summary, "graphik_regular.ttf");
            float summaryTypefaceAdapterOpacityOn = 0.54f;
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.summary, summaryTypefaceAdapterOpacityOn);
                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.title, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
