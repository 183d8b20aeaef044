/*
 * Builds the binding for the login credential layout. The public constructor gathers six views:
 * the containers and divider are found by id in slots 3 to 5, and the card root, username and
 * password views are found by binding tags in slots 0 to 2. Construction ends with invalidateAll
 * setting bit 0x2. The next executeBindings clears the flags and gives both input views the
 * regular font file. setTypeface only stores the adapter.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widget.EmailView;
import com.dordavio.blueprint.widgetsnew.text.PasswordView;

public class LoginCredentialViewBindingImpl extends LoginCredentialViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Id lookups fill slots 3 to 5; slots 0 to 2 come from tagged views.
        sViewsWithIds.put(R.id.top_container, 3);
        sViewsWithIds.put(R.id.divider, 4);
        sViewsWithIds.put(R.id.bottom_container, 5);
    }
    public LoginCredentialViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 is the slot count, one past the highest index, 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LoginCredentialViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the layout root, so the root field holds the same CardView as the root view.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[5]
            , (View) bindings[4]
            , (PasswordView) bindings[2]
            , (CardView) bindings[0]
            , (ConstraintLayout) bindings[3]
            , (EmailView) bindings[1]
            );
        this.loginPassword.setTag(null);
        // Clears the binding tags on the three views found by tag.
        this.root.setTag(null);
        this.username.setTag(null);
        setRootTag(root);
        // Comes last so every field is set before the first rebind is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones start value with 0x2, the one bit executeBindings tests.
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
        // Ids other than 16 return false; a non-null value that is not a TypefaceAdapter fails the
        // cast.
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
        // Records the adapter only; no bit is set, and the fonts below do not read it.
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
                    // Example: with flags 0x2 right after construction, both inputs get the font
                    // once; later passes see 0 and skip.
                    TypefaceAdapter.setFont(this.loginPassword, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.username, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
