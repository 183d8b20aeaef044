/*
 * Finds the summary's checkable text, address container, address text and two buttons by id in a
 * single mapBindings pass, then passes them to the abstract EbRequestDeliverySummaryBinding; the
 * root LinearLayout stays private. invalidateAll sets dirty bit 0x2 and calls requestRebind.
 * executeBindings takes and clears the flags under the lock. When 0x2 was set, it gives
 * graphik_regular.ttf to the address text and both buttons.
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
 * Binds eb_request_delivery_summary: every view is found by its id, and the fixed fonts are applied once per
 * invalidation.
 */
public class EbRequestDeliverySummaryBindingImpl extends EbRequestDeliverySummaryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers follow layout order starting at 1; slot 0 is the root, so mapBindings is
        // asked for 6 slots.
        sViewsWithIds.put(R.id.alreadyHaveBridge, 1);
        sViewsWithIds.put(R.id.addressSummaryEdit, 2);
        sViewsWithIds.put(R.id.address, 3);
        sViewsWithIds.put(R.id.edit, 4);
        sViewsWithIds.put(R.id.learnMore, 5);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public EbRequestDeliverySummaryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private EbRequestDeliverySummaryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent expects field-name order, so slots are shuffled: address takes slot 3,
        // addressSummaryEdit slot 2, alreadyHaveBridge slot 1, edit slot 4 and learnMore slot 5.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (com.dordavio.blueprint.widget.CheckableTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that marked the root during mapping; setRootTag then ties the root to
        // this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first pass with bit 0x2 set, so the fonts appear once the view is drawn.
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
        // Only id 16 is handled; other ids return false, and a wrong type fails at the cast.
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        // Keeps the adapter in the field only; no rebind follows.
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
        // The container and the CheckableTextView get no font from this pass.
        if ((dirtyFlags & 0x2L) != 0) {
            TypefaceAdapter.setFont(this.address, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.edit, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.learnMore, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
