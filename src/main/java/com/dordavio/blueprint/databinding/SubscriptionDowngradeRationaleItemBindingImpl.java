/*
 * Fills the downgrade-rationale row binding. It maps the row's views into a five-slot array,
 * clears their tags and, on the first binding pass, sets fonts and opacities on the two text views
 * and the radio button. One dirty bit, 0x2, guarded by this object's monitor, controls that pass.
 * invalidateAll sets the bit, and executeBindings takes it and clears it atomically. Setting the
 * typeface variable only stores the reference.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class SubscriptionDowngradeRationaleItemBindingImpl extends SubscriptionDowngradeRationaleItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The "do more" container has an id but no binding expression, so it is found by id into
        // slot 4. Slots 0–3 come from tags.
        sViewsWithIds.put(R.id.rationale_do_more, 4);
    }
    /**
     * The row's root container in slot 0. The abstract type has no public field for it, so it is
     * held here to clear its tag.
     */
    @NonNull
    private final ConstraintLayout mboundView0;

    public SubscriptionDowngradeRationaleItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SubscriptionDowngradeRationaleItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[4]
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[3]
            , (AppCompatRadioButton) bindings[1]
            );
        // mapBindings stores the root in slot 0, and the cast expects the layout root to be a
        // ConstraintLayout.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rationaleSave.setTag(null);
        this.rationaleSaveCta.setTag(null);
        this.rb.setTag(null);
        setRootTag(root);
        // Scheduling bit 0x2 ensures fonts and opacities are applied on the first frame without
        // any variable being set.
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
        // Only variable id 16 is accepted. Any other id returns false, so a caller setting
        // variables generically learns that this layout lacks it.
        boolean variableSet = true;
        // 16 is the generated id of the "typeface" variable
        if (16 == variableId) {
            setTypeface((TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(@Nullable TypefaceAdapter Typeface) {
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked because the local field count passed to the super
        // constructor is 0, so no change notification can dirty this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // For example, the constructor leaves 0x2, so this pass applies the styles once and leaves
        // the flags at 0. Later passes skip the block unless invalidateAll runs again.
        if ((dirtyFlags & 0x2L) != 0) {
            TypefaceAdapter.setFont(this.rationaleSave, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.rationaleSave, 0.54f);
            TypefaceAdapter.setFont(this.rationaleSaveCta, "graphik_medium.ttf");
            TypefaceAdapter.setOpacity(this.rationaleSaveCta, 0.54f);
            TypefaceAdapter.setFont(this.rb, "graphik_regular.ttf");
            // The radio button gets a higher opacity (0.87) than the two 0.54 text views, so it
            // stands out more.
            TypefaceAdapter.setOpacity(this.rb, 0.87f);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
