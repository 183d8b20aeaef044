/*
 * Binds the disabled-by-subscription card. Four slots are mapped from the layout and three of them
 * go to the parent's fields. In executeBindings the two text views get a font and an opacity,
 * while the button, found by id, gets no styling. mDirtyFlags is shared by invalidateAll,
 * hasPendingBindings and executeBindings under the instance lock. The constructor sets it to 0x2
 * and requests a rebind, so the styling runs on the first pass.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class HvacControlDisabledBySubscriptionBindingImpl extends HvacControlDisabledBySubscriptionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // view_upgrades has no binding tag, so mapBindings finds it by id and puts it in slot 3.
        sViewsWithIds.put(R.id.view_upgrades, 3);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public HvacControlDisabledBySubscriptionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root ConstraintLayout, slots 1 and 2 are the tagged text views, and slot 3
        // is the button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private HvacControlDisabledBySubscriptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is the description and slot 1 the title, because parameters follow field order
        // while slots follow layout order.
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[1]
            , (AppCompatButton) bindings[3]
            );
        // Only the views found by tag have their tags cleared; the button was found by id and is
        // left untouched.
        this.disabledStateTvDescription.setTag(null);
        this.disabledStateTvTitle.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any earlier bits are replaced by 0x2.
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
        // Only id 16 maps to a setter; other ids return false.
        if (16 == variableId) {
            setTypeface((TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTypeface(@Nullable TypefaceAdapter Typeface) {
        // Assignment alone; it does not mark the binding dirty.
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the flags and resets them under one lock, so this pass does not wipe out a
        // concurrent invalidateAll.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: the first invalidateAll leaves 0x2, the test passes and both text views are
        // styled. A repeated pass finds 0 and does nothing.
        if ((dirtyFlags & 0x2L) != 0) {
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.disabledStateTvDescription, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.disabledStateTvDescription, (float) 0.54);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.disabledStateTvTitle, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.disabledStateTvTitle, (float) 0.87);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
