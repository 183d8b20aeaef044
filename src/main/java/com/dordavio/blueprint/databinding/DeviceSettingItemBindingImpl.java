/*
 * Concrete binding for device_setting_item: it locates the views once, then applies a fixed font
 * and a summary opacity on the first rebind. The constructor maps the layout into a ten-slot
 * array, passes the slots to the base constructor, marks the binding dirty and requests a rebind.
 * executeBindings later takes the dirty bits under the object's lock. The typeface variable is
 * stored but is not used in what gets applied.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;

public class DeviceSettingItemBindingImpl extends DeviceSettingItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids take fixed slots: R.id.barrier at 6, for example, fills bindings[6],
        // which becomes the barrier field. Slots 0 to 3 come from the layout's binding tags
        // instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.left_image, 4);
        sViewsWithIds.put(R.id.copy, 5);
        sViewsWithIds.put(R.id.barrier, 6);
        sViewsWithIds.put(R.id.image_parent, 7);
        sViewsWithIds.put(R.id.image, 8);
        sViewsWithIds.put(R.id.chevron, 9);
    }

    public DeviceSettingItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View v) {
        this(bindingComponent, v, mapBindings(bindingComponent, v, 10, sIncludes, sViewsWithIds));
    }
    private DeviceSettingItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mDirtyFlags = -1;
        // Clears the binding tags that located slots 0 to 3 during mapBindings.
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
                // Assigns 0x2, the only bit executeBindings tests, and requestRebind schedules
                // that pass.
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
        // Only stores the adapter for getTypeface; no dirty bit is set and executeBindings never
        // reads it.
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means an invalidateAll that arrives later
        // sets 0x2 again and gets its own pass. After construction the snapshot is 0x2, so the
        // fonts apply; a repeated call sees 0 and does nothing.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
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
