/*
 * Binds the rule_device_list_item layout: the root and eight views are mapped into nine slots, and
 * one dirty bit drives the font step. The constructor passes the eight views to the base class and
 * finishes with invalidateAll, which sets bit 0x2 and requests a rebind. executeBindings clears
 * the flags under the lock and gives the header and row titles the regular font when 0x2 is set.
 * setVariable accepts only id 16 and just stores the typeface.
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
 * Binds rule_device_list_item: every view is found by its id, and the fixed fonts are applied once per
 * invalidation.
 */
public class RuleDeviceListItemBindingImpl extends RuleDeviceListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The ids are put in alphabetical order, so slots 1 to 8 line up with the constructor's
        // parameter order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.checkmark, 1);
        // The layout views divider_layout, header_layout and row_layout are held so other code can
        // reach them; this class never changes them.
        sViewsWithIds.put(R.id.divider_layout, 2);
        sViewsWithIds.put(R.id.gap, 3);
        sViewsWithIds.put(R.id.header_layout, 4);
        sViewsWithIds.put(R.id.header_title, 5);
        sViewsWithIds.put(R.id.row_image, 6);
        sViewsWithIds.put(R.id.row_layout, 7);
        sViewsWithIds.put(R.id.row_title, 8);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public RuleDeviceListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root at 0 plus the eight ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private RuleDeviceListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the layout's view type. For example, gap is cast only to View,
        // checkmark to ImageButton, and row_title to AppCompatTextView.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the mapping tag on the root before setRootTag stores this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Puts the font step in the queue for the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2, the only bit that is tested.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero flags, including the initial all-ones value, mean a pass is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than 16 returns false and stores nothing.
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
        // Take and clear the flags in one locked step, so a rebind requested during the pass is
        // kept.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the two text views get the font; the image, button, gap and layouts are left as
        // they are.
        if ((dirtyFlags & 0x2L) != 0) {
            TypefaceAdapter.setFont(this.headerTitle, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.rowTitle, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
