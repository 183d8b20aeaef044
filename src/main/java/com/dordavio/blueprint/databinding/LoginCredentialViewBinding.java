/*
 * Declares the typed view handle for the login credential layout: a card root holding a top and a
 * bottom container, a divider, an EmailView for the username and a PasswordView. A bindable
 * typeface slot is read through getTypeface. The static factories inflate the layout or bind an
 * existing view. Overloads without a component argument pass DataBindingUtil's default component
 * to their deprecated twins, which use the fixed layout resource. A subclass provides setTypeface
 * and the view lookup.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widget.EmailView;
import com.dordavio.blueprint.widgetsnew.text.PasswordView;

public abstract class LoginCredentialViewBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout bottomContainer;
    @NonNull
    public final View divider;
    @NonNull
    public final PasswordView loginPassword;
    /**
     * Shares the name root with the constructor's _root parameter, but is the typed CardView
     * field.
     */
    @NonNull
    public final CardView root;
    @NonNull
    public final ConstraintLayout topContainer;
    /**
     * Typed as EmailView, so callers reach its own API directly without casting.
     */
    @NonNull
    public final EmailView username;
    /**
     * Written only by the subclass's setTypeface; getTypeface returns it as is, possibly null.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * The six views must be passed in this order; each final field is assigned only here.
     */
    protected LoginCredentialViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout bottomContainer
        , View divider
        , PasswordView loginPassword
        , CardView root
        , ConstraintLayout topContainer
        , EmailView username
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomContainer = bottomContainer;
        this.divider = divider;
        this.loginPassword = loginPassword;
        this.root = root;
        this.topContainer = topContainer;
        this.username = username;
    }
    /**
     * The subclass decides whether setting an adapter triggers a rebind.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter Typeface);
    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }
    @NonNull
    public static LoginCredentialViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LoginCredentialViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // root may be null; attachToRoot decides whether the inflated card is added to it.
        return ViewDataBinding.<LoginCredentialViewBinding>inflateInternal(inflater, R.layout.login_credential_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LoginCredentialViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LoginCredentialViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller adds the returned view to a
        // hierarchy.
        return ViewDataBinding.<LoginCredentialViewBinding>inflateInternal(inflater, R.layout.login_credential_view, null, false, bindingComponent);
    }
    @NonNull
    public static LoginCredentialViewBinding bind(@NonNull View view) {
        // Forwards with the default component, as the inflate overloads do.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LoginCredentialViewBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The helper returns a general binding for this layout id, so the result is cast here.
        return (LoginCredentialViewBinding)bind(bindingComponent, view, R.layout.login_credential_view);
    }
}
