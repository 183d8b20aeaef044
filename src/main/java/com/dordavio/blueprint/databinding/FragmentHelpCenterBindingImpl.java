/*
 * Concrete binding for the help center layout: it resolves nine slots, eight found by binding tag
 * and one by view ID, and keeps the root ConstraintLayout privately. It sets fonts on seven views
 * in one pass. invalidateAll marks bit 0x2 dirty and requests a rebind; executeBindings swaps the
 * flags to zero under a lock and applies the fonts only when that bit was set. setTypeface stores
 * the adapter without marking anything dirty, and the fonts are fixed file names.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;

public class FragmentHelpCenterBindingImpl extends FragmentHelpCenterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the account number view is looked up by ID, at slot 8; the rest carry binding tags.
        sViewsWithIds.put(R.id.supportCenter_tv_accountNumber, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentHelpCenterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: 0 for the root and 1 to 8 for the views below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentHelpCenterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from argument order: slot 8 (account number) is the second argument
        // and slot 1 (intro) the seventh, so a change to one slot needs both sides checked.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags are cleared on the root and the seven tagged views; the account number view, found
        // by ID, is left alone.
        this.supportCenterBtnStartChat.setTag(null);
        this.supportCenterTvAccountNumberTitle.setTag(null);
        this.supportCenterTvContactNumber.setTag(null);
        this.supportCenterTvContactUsTitle.setTag(null);
        this.supportCenterTvEmailOption.setTag(null);
        this.supportCenterTvIntro.setTag(null);
        this.supportCenterTvOpeningHours.setTag(null);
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
            // Any leftover bit counts; after a completed pass the flags are zero, so this returns
            // false until invalidateAll runs again.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 16 is the binding variable id of typeface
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
                    // The account number title, contact us title and email option get the medium
                    // face and the other four views the regular one; the account number view
                    // itself gets no font here.
                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.supportCenterBtnStartChat,"graphik_regular.ttf");
                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.supportCenterTvAccountNumberTitle,"graphik_medium.ttf");
                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.supportCenterTvContactNumber,"graphik_regular.ttf");
                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.supportCenterTvContactUsTitle,"graphik_medium.ttf");
                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.supportCenterTvEmailOption,"graphik_medium.ttf");
                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.supportCenterTvIntro,"graphik_regular.ttf");
                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.supportCenterTvOpeningHours,"graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
