/*
 * Binds the add device row and, on the first binding pass, sets the regular font on the label and
 * subtext. The constructor maps the inflated views into six slots and passes them to the base
 * class. It then calls invalidateAll, which sets one dirty bit and requests a rebind.
 * executeBindings reads and clears that bit under this object's lock, and applies the fonts when
 * the bit is set.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.R;

import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class AddDeviceItemBindingImpl extends AddDeviceItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The icon, chevron and divider take slots 3 to 5 by id. Slot 0 is the content root, and
        // slots 1 and 2 are the tagged label and subtext.
        sViewsWithIds.put(R.id.icon, 3);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.chevron, 4);
        sViewsWithIds.put(com.dteenergy.insight.R.id.divider, 5);
    }

    public AddDeviceItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AddDeviceItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base parameter order: chevron 4, content 0, divider 5, icon 3,
        // label 1, subtext 2.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Only the three tagged views have their binding tags cleared.
        this.content.setTag(null);
        this.label.setTag(null);
        this.subtext.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The assignment replaces the all-ones start value, leaving only the bit that
                // executeBindings tests.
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
        // Storing the typeface sets no dirty bit, so the fonts applied in executeBindings do not
        // depend on it.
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
            // Reading and clearing under the lock means a concurrent invalidateAll triggers
            // another pass rather than being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                // The same font file is set on both text views each time bit 0x2 is set.
                TypefaceAdapter.setFont(this.label, "graphik_regular.ttf");

                TypefaceAdapter.setFont(this.subtext, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
