/*
 * Declares the view fields of the login layout and the static ways to inflate it or bind it to an
 * existing view. Each field is final and set once by the constructor, which a concrete subclass
 * calls with views it has already located. The only variable is a typeface adapter, whose storage
 * lives here but whose setter is left to that subclass. The inflate and bind overloads without a
 * component use the default data binding component and pass through to the deprecated overloads
 * that take one.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.login.view.LoginCredentialView;
import com.dordavio.blueprint.login.view.LoginMaintenanceWindowView;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

/**
 * Abstract because setTypeface and the binding pass belong to a subclass; callers obtain instances
 * through inflate or bind, not through a constructor.
 */
public abstract class FragmentLoginBinding extends ViewDataBinding {

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView apiEnv;

    @NonNull
    public final Barrier buttonBarrier;

    @NonNull
    public final android.widget.TextView createAccount;

    @NonNull
    public final LoginCredentialView credsView;

    @NonNull
    public final Guideline glLogoGuideLine;

    @NonNull
    public final androidx.appcompat.widget.AppCompatButton helpLink;

    @NonNull
    public final android.widget.Button loginButton;

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView loginLogo;

    @NonNull
    public final ConstraintLayout loginMainLayout;

    @NonNull
    public final Barrier logoWindowBarrier;

    @NonNull
    public final LoginMaintenanceWindowView maintenanceWindow;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView mqttEnv;

    @NonNull
    public final android.widget.ProgressBar progress;

    @NonNull
    public final ConstraintLayout settings;

    @Bindable
    protected TypefaceAdapter mTypeface;

    @NonNull
    public final android.widget.TextView termsAndConditions;

    @NonNull
    public final android.widget.TextView troubleHelp;

    /**
     * _localFieldCount sizes the base class's table of observed fields; the views must be passed
     * in this exact order, which is alphabetical by field name, because position alone links each
     * argument to its field.
     */
    protected FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView apiEnv
        , Barrier buttonBarrier
        , android.widget.TextView createAccount
        , LoginCredentialView credsView
        , Guideline glLogoGuideLine
        , androidx.appcompat.widget.AppCompatButton helpLink
        , android.widget.Button loginButton
        , androidx.appcompat.widget.AppCompatImageView loginLogo
        , ConstraintLayout loginMainLayout
        , Barrier logoWindowBarrier
        , LoginMaintenanceWindowView maintenanceWindow
        , androidx.appcompat.widget.AppCompatTextView mqttEnv
        , android.widget.ProgressBar progress
        , ConstraintLayout settings
        , android.widget.TextView termsAndConditions
        , android.widget.TextView troubleHelp
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.apiEnv = apiEnv;
        this.buttonBarrier = buttonBarrier;
        this.createAccount = createAccount;
        this.credsView = credsView;
        this.glLogoGuideLine = glLogoGuideLine;
        this.helpLink = helpLink;
        this.loginButton = loginButton;
        this.loginLogo = loginLogo;
        this.loginMainLayout = loginMainLayout;
        this.logoWindowBarrier = logoWindowBarrier;
        this.maintenanceWindow = maintenanceWindow;
        this.mqttEnv = mqttEnv;
        this.progress = progress;
        this.settings = settings;
        this.termsAndConditions = termsAndConditions;
        this.troubleHelp = troubleHelp;
    }

    /**
     * Concrete bindings decide how a new adapter is stored and whether storing it triggers a
     * rebind.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter Typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    /**
     * Inflates R.layout.fragment_login with the default component; with attachToRoot false, root
     * only supplies layout parameters and the view is not added to it.
     */
    @NonNull
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and returns the binding created for it, cast to this
        // type; the component is passed through as given.
        return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, so the returned root view is attached nowhere and gets no layout
     * parameters from a parent.
     */
    @NonNull
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, null, false, component);
    }
    /**
     * Binds a view that was already inflated from fragment_login, using the default component.
     */
    public static FragmentLoginBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentLoginBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the base bind method which binding to build for the given view.
        return (FragmentLoginBinding)bind(component, view, R.layout.fragment_login);
    }
}
