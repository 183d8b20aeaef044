/*
 * Concrete binding for the confirmation modal: the constructor maps the view tree into nine slots,
 * passes the typed views to the base class, clears the bound views' tags and schedules a full
 * bind. The only dirty bit used is 0x2, raised by invalidateAll. executeBindings then applies
 * fonts to the two buttons and two text views and sets message and title opacity to 0.87.
 * setTypeface only stores its argument.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavio.blueprint.R;

public class FragmentConfirmationModalBindingImpl extends FragmentConfirmationModalBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Id-only views fill slots 5 to 8. Slots 0 to 4 are the root and the tagged title, message
        // and two buttons, giving the size 9 passed to mapBindings.
        sViewsWithIds.put(R.id.success_start_gl, 5);
        sViewsWithIds.put(R.id.success_end_gl, 6);
        sViewsWithIds.put(R.id.image, 7);
        sViewsWithIds.put(R.id.button_gl, 8);
    }

    public FragmentConfirmationModalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentConfirmationModalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.confirm.setTag(null);
        this.delegate.setTag(null);
        this.message.setTag(null);
        // this.root is the coordinator field at slot 0, while setRootTag below gets the
        // constructor's View parameter of the same name.
        this.root.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any earlier flags, including the all-ones start value, with the
                // full-bind bit that executeBindings tests.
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
        // 16: typeface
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
        synchronized(this) {
            // Flags are read and cleared together under the lock, so an invalidateAll arriving
            // mid-bind is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.confirm, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.delegate, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.message, "graphik_regular.ttf");
            // Only message and title get the 0.87 opacity, and the buttons do not; the title alone
            // uses the medium font file.
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.message, (float) 0.87);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.title, "graphik_medium.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.title, (float) 0.87);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
