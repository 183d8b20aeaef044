/*
 * Fills the learn-more footer binding. It maps the root container and the button from the view
 * tree, clears their tags and sets the button's font on the first binding pass. mDirtyFlags,
 * guarded by this object's monitor, carries the single pending bit 0x2. invalidateAll sets it, and
 * executeBindings reads it and zeroes it before styling.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class SubscriptionOptionFooterLearnMoreBindingImpl extends SubscriptionOptionFooterLearnMoreBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No view is found by id: both bound views come from tags, so no id table is needed.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * The root ConstraintLayout, held privately so its tag can be cleared.
     */
    @NonNull
    private final ConstraintLayout mboundView0;

    public SubscriptionOptionFooterLearnMoreBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root in 0 and the learn-more button in 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SubscriptionOptionFooterLearnMoreBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatButton) bindings[1]
            );
        this.learnMore.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Both views were found by tag, so both tags are reset once mapping is done.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Scheduling bit 0x2 makes the first rebind set the button's font.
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
        // Accepts only variable 16. Other ids return false and change nothing.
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
        // Nothing is observed, because the local field count is 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // After construction this sees 0x2 and sets the font once. With no further invalidateAll,
        // later passes read 0 and skip.
        if ((dirtyFlags & 0x2L) != 0) {
            TypefaceAdapter.setFont(this.learnMore, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
