/*
 * Connects the credentials dialog layout to its binding. The constructor maps five views, keeps
 * the root linear layout privately, clears tags, and flags the binding dirty with bit 0x2. On the
 * next pass executeBindings takes and clears the flags under the lock. If 0x2 was set, it applies
 * the regular font to both the password and username fields. setVariable accepts only variable id
 * 16, and the typeface it stores is not read during binding.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class AlertDialogCredentialsBindingImpl extends AlertDialogCredentialsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The two input layouts (slots 3 and 4) are found by id. Slots 0 to 2 are found by tag.
        sViewsWithIds.put(R.id.login_username_inputlayout, 3);
        sViewsWithIds.put(R.id.login_password_inputlayout, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public AlertDialogCredentialsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private AlertDialogCredentialsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.dordavio.blueprint.widgetsnew.text.PasswordView) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (android.widget.EditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            );
        this.loginPassword.setTag(null);
        this.loginUsername.setTag(null);
        // The root layout has no public field, so it is held here in order to clear its tag.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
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
        // Copying and zeroing the flags inside the lock, then applying fonts outside it, matters
        // for concurrent calls. An invalidateAll that lands after the copy sets the bit again and
        // schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                TypefaceAdapter.setFont(this.loginPassword, "graphik_regular.ttf");
                TypefaceAdapter.setFont(this.loginUsername, "graphik_regular.ttf");
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
