/*
 * Declares the typed view handles for the credentials dialog layout: a username field, a password
 * field and their two input layouts. It also holds a bindable typeface slot that subclasses set.
 * The static inflate and bind methods create or attach a binding for that layout. The overloads
 * without a component argument forward to the deprecated ones with DataBindingUtil's default
 * component, and the single-argument inflate uses no parent and does not attach. These factories
 * pass the mapped views into the protected constructor.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.text.PasswordView;

public abstract class AlertDialogCredentialsBinding extends ViewDataBinding {

    @NonNull
    public final PasswordView loginPassword;

    @NonNull
    public final TextInputLayout loginPasswordInputlayout;

    @NonNull
    public final EditText loginUsername;

    @NonNull
    public final TextInputLayout loginUsernameInputlayout;

    /**
     * Written only by the subclass's setTypeface and read back by getTypeface. It stays null until
     * a caller sets it.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    protected AlertDialogCredentialsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        PasswordView loginPassword, TextInputLayout loginPasswordInputlayout, EditText loginUsername,
        TextInputLayout loginUsernameInputlayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loginPassword = loginPassword;
        this.loginPasswordInputlayout = loginPasswordInputlayout;
        this.loginUsername = loginUsername;
        this.loginUsernameInputlayout = loginUsernameInputlayout;
    }

    public abstract void setTypeface(@Nullable TypefaceAdapter typeplace);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    @Deprecated
    public static AlertDialogCredentialsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.<AlertDialogCredentialsBinding>inflateInternal(inflater,
            R.layout.alert_dialog_credentials, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static AlertDialogCredentialsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot,
            androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AlertDialogCredentialsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // Equivalent to the four-argument form with a null parent and attachToRoot false, so the
        // caller must add the returned root view to a hierarchy itself.
        return ViewDataBinding.<AlertDialogCredentialsBinding>inflateInternal(inflater,
            R.layout.alert_dialog_credentials, null, false, bindingComponent);
    }

    @NonNull
    public static AlertDialogCredentialsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AlertDialogCredentialsBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        // The binding found for the view is cast to this type, so the view must come from the
        // credentials dialog layout.
        return (AlertDialogCredentialsBinding) bind(bindingComponent, view, R.layout.alert_dialog_credentials);
    }

    @NonNull
    public static AlertDialogCredentialsBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

}
