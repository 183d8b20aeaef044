/*
 * Concrete binding for device_setting_switch_item: it maps the layout into a five-slot array,
 * fills the base fields, then schedules a rebind. That rebind gives title and summary the regular
 * font and sets the summary opacity to 0.54. Dirty state is a single long guarded by the object's
 * lock: invalidateAll sets it, executeBindings takes and clears it, and hasPendingBindings reports
 * whether it is non-zero.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;

public class DeviceSettingSwitchItemBindingImpl extends DeviceSettingSwitchItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Copy and toggle are found by id into slots 3 and 4; title (1), summary (2) and content
        // (0) come from binding tags, which gives mapBindings a count of 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.copy, 3);
        sViewsWithIds.put(com.dteenergy.insight.R.id.toggle, 4);
    }

    public DeviceSettingSwitchItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View v) {
        this(bindingComponent, v, mapBindings(bindingComponent, v, 5, sIncludes, sViewsWithIds));
    }
    private DeviceSettingSwitchItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (com.dordavio.blueprint.widgetsnew.widget.SwitchCompat) bindings[4]
            );
        this.mDirtyFlags = -1;
        // Removes the binding tags from the three views that were found by tag.
        this.content.setTag(null);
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
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        // Assignment only; no rebind follows, so setting a different adapter leaves the applied
        // font unchanged.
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
        // Unlike the other setting items, this layout has no state view, so only summary and title
        // are styled.
        if ((dirtyFlags & 0x2L) != 0) {
                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.summary, "graphik_regular.ttf");
            float summaryTypefaceAdapterOpacityOn = 0.54f;
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.summary, summaryTypefaceAdapterOpacityOn);
                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.title, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
