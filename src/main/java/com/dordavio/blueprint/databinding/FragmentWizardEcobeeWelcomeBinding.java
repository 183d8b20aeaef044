/*
 * Declares a typed holder for the fragment_wizard_ecobee_welcome layout: seven non-null views, a
 * single AppCompatButton with no delegate button, and a bindable TypefaceAdapter slot. The static
 * factories either inflate that layout or attach to an existing view of it, all through
 * ViewDataBinding with the welcome layout id. The constructor sets the view fields once. The
 * subclass supplies setTypeface.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

@SuppressWarnings("unused")
public abstract class FragmentWizardEcobeeWelcomeBinding extends ViewDataBinding {
    /**
     * Set once in the constructor from the subclass's lookup, and ready to use when inflate or
     * bind returns.
     */
    @NonNull
    public final AppCompatButton actionButton;
    @NonNull
    public final PercentRelativeLayout buttons;
    @NonNull
    public final PercentRelativeLayout copy;
    @NonNull
    public final ImageView fullImage;
    @NonNull
    public final TextView stepSummary;
    @NonNull
    public final TextView stepTitle;
    @NonNull
    public final PercentRelativeLayout upper;
    /**
     * Backing value for getTypeface, assigned only by the subclass's setTypeface; it is null until
     * set.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * Argument order must match the subclass's super call. The three PercentRelativeLayout
     * parameters would compile in any order, but the views would be mixed up.
     */
    protected FragmentWizardEcobeeWelcomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                 AppCompatButton actionButton, PercentRelativeLayout buttons,
                                                 PercentRelativeLayout copy, ImageView fullImage,
                                                 TextView stepSummary, TextView stepTitle,
                                                 PercentRelativeLayout upper) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.buttons = buttons;
        this.copy = copy;
        this.fullImage = fullImage;
        this.stepSummary = stepSummary;
        this.stepTitle = stepTitle;
        this.upper = upper;
    }

    /**
     * Called directly, or by the subclass's setVariable for its single accepted id.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    /**
     * Uses the default binding component; attachToRoot decides whether the new layout is added to
     * root or only takes root's layout params.
     */
    @NonNull
    public static FragmentWizardEcobeeWelcomeBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentWizardEcobeeWelcomeBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup root, boolean attachToRoot,
                                                             @Nullable Object component) {
        // The welcome layout id decides which binding the library creates.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_wizard_ecobee_welcome, root,
                attachToRoot, component);
    }

    /**
     * Parentless inflation, routed through the overload below.
     */
    @NonNull
    public static FragmentWizardEcobeeWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentWizardEcobeeWelcomeBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable Object component) {
        // A null parent with attachToRoot false returns a detached root that has no parent layout
        // params.
        return ViewDataBinding.<FragmentWizardEcobeeWelcomeBinding>inflateInternal(inflater,
                R.layout.fragment_wizard_ecobee_welcome, null, false, component);
    }

    /**
     * For a view previously inflated from the welcome layout.
     */
    @NonNull
    public static FragmentWizardEcobeeWelcomeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentWizardEcobeeWelcomeBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the library built this type for the welcome layout id.
        return (FragmentWizardEcobeeWelcomeBinding) bind(component, view,
                R.layout.fragment_wizard_ecobee_welcome);
    }
}
