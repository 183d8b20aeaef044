/*
 * Declares a typed holder for the fragment_wizard_ecobee_success layout: nine non-null views,
 * including an IndeterminateProgressImageView status icon, plus a bindable TypefaceAdapter slot.
 * Its static inflate and bind factories all end in ViewDataBinding with the
 * fragment_wizard_ecobee_success layout id, so the library decides which concrete instance comes
 * back. The constructor assigns the view fields once, and they stay fixed afterwards. The subclass
 * implements setTypeface.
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
import com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView;

@SuppressWarnings("unused")
public abstract class FragmentWizardEcobeeSuccessBinding extends ViewDataBinding {
    /**
     * Each view below is assigned once in the constructor and can be used as soon as a factory
     * returns.
     */
    @NonNull
    public final AppCompatButton actionButton;
    @NonNull
    public final PercentRelativeLayout buttons;
    @NonNull
    public final PercentRelativeLayout copy;
    @NonNull
    public final AppCompatButton delegateAction;
    @NonNull
    public final ImageView fullImage;
    @NonNull
    public final IndeterminateProgressImageView statusIcon;
    @NonNull
    public final TextView stepSummary;
    @NonNull
    public final TextView stepTitle;
    @NonNull
    public final PercentRelativeLayout upper;
    /**
     * Read by getTypeface and written by the subclass's setTypeface; it is null until something
     * sets it.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * The subclass must pass arguments in exactly this order. Three PercentRelativeLayout and two
     * AppCompatButton parameters share types, so a swap would compile and then wire the wrong
     * views.
     */
    protected FragmentWizardEcobeeSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                 AppCompatButton actionButton, PercentRelativeLayout buttons,
                                                 PercentRelativeLayout copy, AppCompatButton delegateAction,
                                                 ImageView fullImage, IndeterminateProgressImageView statusIcon,
                                                 TextView stepSummary, TextView stepTitle,
                                                 PercentRelativeLayout upper) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.buttons = buttons;
        this.copy = copy;
        this.delegateAction = delegateAction;
        this.fullImage = fullImage;
        this.statusIcon = statusIcon;
        this.stepSummary = stepSummary;
        this.stepTitle = stepTitle;
        this.upper = upper;
    }

    /**
     * Reached directly, or through setVariable in the subclass when the matching numeric id is
     * given.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    /**
     * Uses the default binding component. When attachToRoot is false, root is used only for layout
     * params, and the view is not added to it.
     */
    @NonNull
    public static FragmentWizardEcobeeSuccessBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentWizardEcobeeSuccessBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup root, boolean attachToRoot,
                                                             @Nullable Object component) {
        // Every parent-aware overload ends here; the layout id selects what the library builds.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_wizard_ecobee_success, root,
                attachToRoot, component);
    }

    /**
     * Inflates without a parent by way of the overload below.
     */
    @NonNull
    public static FragmentWizardEcobeeSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentWizardEcobeeSuccessBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable Object component) {
        // The parent is null and attachToRoot is false, so the root view is returned unattached
        // and without parent layout params.
        return ViewDataBinding.<FragmentWizardEcobeeSuccessBinding>inflateInternal(inflater,
                R.layout.fragment_wizard_ecobee_success, null, false, component);
    }

    /**
     * Attaches to a view that was already inflated from this layout instead of inflating a new
     * one.
     */
    @NonNull
    public static FragmentWizardEcobeeSuccessBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentWizardEcobeeSuccessBinding bind(@NonNull View view, @Nullable Object component) {
        // The downcast depends on the library returning this binding type for the success layout
        // id.
        return (FragmentWizardEcobeeSuccessBinding) bind(component, view,
                R.layout.fragment_wizard_ecobee_success);
    }
}
