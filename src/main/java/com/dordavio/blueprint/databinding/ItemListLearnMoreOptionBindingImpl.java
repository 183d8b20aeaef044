/*
 * Applies fixed text styling to the learn-more option row through TypefaceAdapter: a regular font
 * on the intro, title and description, plus opacity and line height on the description. No bound
 * value feeds any view. The only trigger is invalidateAll, which the constructor calls; it sets
 * bit 0x2, and executeBindings applies the styling when that bit is in the snapshot. The static id
 * map lets mapBindings place the guidelines and the image, which are found by id, in slots 4 to 6.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;

public class ItemListLearnMoreOptionBindingImpl extends ItemListLearnMoreOptionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 4 to 6 follow the root at 0 and the three text views at 1 to 3, so all seven slots
        // passed to mapBindings are used.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.learnMore_gd_20, 4);
        sViewsWithIds.put(R.id.learnMore_gd_80, 5);
        sViewsWithIds.put(R.id.learnMore_iv_optionImage, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemListLearnMoreOptionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemListLearnMoreOptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Only the three text views and the root have their tags cleared; the guidelines and the
        // image come through sViewsWithIds instead.
        this.learnMoreTvOptionDescription.setTag(null);
        this.learnMoreTvOptionIntro.setTag(null);
        this.learnMoreTvOptionTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit executeBindings tests, so this call is what makes the
                // styling run.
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

    @Override
    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        // Stores the adapter only: no bit is set and no rebind is requested, so this call changes
        // no view.
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {

            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.learnMoreTvOptionDescription, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.learnMoreTvOptionDescription, 0.540000f);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setLineHeight(this.learnMoreTvOptionDescription,   20 );
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.learnMoreTvOptionIntro, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.learnMoreTvOptionTitle, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): typeface
        flag 1 (0x2L): null
    flag mapping end*/
}
