/*
 * Binds the multi-site bottom sheet. Three views are mapped: the recycler view goes to the parent,
 * while the root layout and a text view at slot 1 stay private. The constructor sets dirty bit
 * 0x2. After clearing flags under the lock, executeBindings styles that text view with the regular
 * font and an opacity of 0.38 when the bit was set. setVariable accepts only id 16 and stores the
 * typeface without marking anything dirty, so only invalidateAll leads to a restyle.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class BottomSheetMultiSiteBindingImpl extends BottomSheetMultiSiteBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only the recycler view is found by id; slots 0 and 1 are found by tag.
        sViewsWithIds.put(R.id.recyclerView, 2);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Has no public field, so it is styled only here in executeBindings.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView1;

    public BottomSheetMultiSiteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private BottomSheetMultiSiteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.AppCompatTextView) bindings[1];
        this.mboundView1.setTag(null);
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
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
                TypefaceAdapter.setFont(this.mboundView1, "graphik_regular.ttf");
                // Runs after setFont in the same pass. Both run only on a pass that follows an
                // invalidateAll, since nothing else in this class sets 0x2.
                TypefaceAdapter.setOpacity(this.mboundView1, 0.38f);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
