/*
 * Binds the login screen layout to typed view fields and styles its text controls. A static table
 * maps eight view ids to slots 8 to 15 of a 16-slot bindings array, and the private constructor
 * casts every slot to its field. Construction clears the layout tags on eight views and calls
 * invalidateAll, which sets a single dirty bit. The next executeBindings pass then applies fonts,
 * text opacity and an underline. The bound typeface is stored, but executeBindings here does not
 * read it, so the styling depends only on that dirty bit.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class FragmentLoginBindingImpl extends FragmentLoginBinding  {

    /**
     * No included layouts are declared, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 to 7 are filled from layout tags by mapBindings, and these entries put views
        // found by id into slots 8 to 15. Each slot must match its cast index in the private
        // constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progress, 8);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.gl_logoGuideLine, 9);
        sViewsWithIds.put(R.id.login_logo, 10);
        sViewsWithIds.put(R.id.maintenance_window, 11);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.logo_window_barrier, 12);
        sViewsWithIds.put(R.id.settings, 13);
        sViewsWithIds.put(R.id.creds_view, 14);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.button_barrier, 15);
    }

    /**
     * mapBindings walks the view tree under root into a 16-element array, and the private
     * constructor unpacks it.
     */
    public FragmentLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the slot mapBindings filled. For example, the progress bar comes
        // from slot 8 because the static table put it there, and a wrong index would throw
        // ClassCastException. The 0 is the local field count: no observable fields are tracked,
        // which is why onFieldChange returns false.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.constraintlayout.widget.Barrier) bindings[15]
            , (android.widget.TextView) bindings[6]
            , (com.dordavio.blueprint.login.view.LoginCredentialView) bindings[14]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            , (android.widget.Button) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.Barrier) bindings[12]
            , (com.dordavio.blueprint.login.view.LoginMaintenanceWindowView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.ProgressBar) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the layout tags on the eight tagged views once they are captured. setRootTag then
        // records this binding on root.
        this.apiEnv.setTag(null);
        this.createAccount.setTag(null);
        this.helpLink.setTag(null);
        this.loginButton.setTag(null);
        this.loginMainLayout.setTag(null);
        this.mqttEnv.setTag(null);
        this.termsAndConditions.setTag(null);
        this.troubleHelp.setTag(null);
        setRootTag(root);
        // Sets the one style bit, so the first executeBindings applies every font and opacity.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This is an assignment, not an OR, so any other bits are dropped and exactly 0x2 remains,
        // the only bit executeBindings checks.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock keeps this read consistent with executeBindings, which clears the mask under
        // the same monitor.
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
        // 16 is the typeface variable id this binding accepts. Any other id returns false, so the
        // caller knows the value was not taken.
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
        // Only stores the reference. No dirty bit is set, no rebind is requested, and
        // executeBindings does not read this field.
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the mask under the lock. A bit set while the views are updating
        // then survives for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // The font strings are asset names handed to the static adapter. Opacity 0.54 goes to the
        // two environment labels and the terms link, and 0.87 to the create-account and help
        // links. The login button gets a font but keeps its own opacity.
        if ((dirtyFlags & 0x2L) != 0) {
            TypefaceAdapter.setFont(this.apiEnv, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.apiEnv, 0.54f);
            TypefaceAdapter.setFont(this.createAccount, "graphik_medium.ttf");
            TypefaceAdapter.setOpacity(this.createAccount, 0.87f);
            TypefaceAdapter.setFont(this.helpLink, "graphik_medium.ttf");
            TypefaceAdapter.setOpacity(this.helpLink, 0.87f);
            TypefaceAdapter.setFont(this.loginButton, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.mqttEnv, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.mqttEnv, 0.54f);
            TypefaceAdapter.setFont(this.termsAndConditions, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.termsAndConditions, 0.54f);
            // Underlines the terms text, with the third argument passed as a null Integer.
            com.dordavio.blueprint.extensions.ViewExtensions.underlineTextView(this.termsAndConditions, true, (Integer) null);
            TypefaceAdapter.setFont(this.troubleHelp, "graphik_medium.ttf");
            TypefaceAdapter.setOpacity(this.troubleHelp, 0.87f);
        }
    }
    /**
     * Starts with every bit set. Java runs this initializer right after super returns, so the
     * constructor's invalidateAll then replaces it with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
