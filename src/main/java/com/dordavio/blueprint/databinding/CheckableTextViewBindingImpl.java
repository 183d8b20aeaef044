/*
 * Binds the checkable text layout. It finds its two views without an id table, and when dirty bit
 * 0x2 is set it styles the checked text with a fixed font and 0.54 opacity. The constructor maps
 * and casts the views, clears their tags, registers the root, then calls invalidateAll to set 0x2
 * and request a rebind. executeBindings reads and clears the flag word under the lock before doing
 * any view work.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class CheckableTextViewBindingImpl extends CheckableTextViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view is looked up by id: mapBindings finds the root container (slot 0) and the
        // checked text (slot 1) without a table, which is why the count passed below is 2.
        sViewsWithIds = null;
    }

    public CheckableTextViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private CheckableTextViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root container is slot 0 and doubles as parentContainer, so the root is also
        // reachable through a public field.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (AppCompatCheckedTextView) bindings[1]
            );
        // The tags have already served mapBindings, so clearing them frees them for other use.
        this.parentContainer.setTag(null);
        this.text.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x2 marks exactly the bit that executeBindings checks.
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
        // Id 16 is the only variable this binding takes. Other ids return false and change
        // nothing.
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
        // Only stores the value. No dirty bit is set, so no rebind follows.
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
            // Taking and zeroing the flags in one locked step keeps a concurrent invalidateAll
            // from being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // True on the first pass and after any invalidateAll; false after the flags were cleared
        // with no new invalidation.
        if ((dirtyFlags & 0x2L) != 0) {
            TypefaceAdapter.setFont(this.text, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.text, 0.54f);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
