/*
 * Declares a typed holder for the fragment_wizard_step layout: eight non-null views, in which the
 * full image is a LottieAnimationView and there is no buttons container, plus a bindable
 * TypefaceAdapter slot. Every static inflate and bind overload passes the fragment_wizard_step
 * layout id to ViewDataBinding, so the instance returned is whatever the library builds for that
 * id. The constructor assigns the views once, and setTypeface is abstract.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView;

@SuppressWarnings("unused")
public abstract class FragmentWizardStepBinding extends ViewDataBinding {
    /**
     * Each view field is assigned once in the constructor and is usable as soon as a factory
     * returns.
     */
    @NonNull
    public final AppCompatButton actionButton;
    @NonNull
    public final PercentRelativeLayout copy;
    @NonNull
    public final AppCompatButton delegateAction;
    /**
     * Typed as LottieAnimationView in this layout, unlike the plain ImageView fullImage in the
     * ecobee layouts.
     */
    @NonNull
    public final LottieAnimationView fullImage;
    @NonNull
    public final IndeterminateProgressImageView statusIcon;
    @NonNull
    public final TextView stepSummary;
    @NonNull
    public final TextView stepTitle;
    @NonNull
    public final PercentRelativeLayout upper;
    /**
     * Returned by getTypeface and written only through an implementation of setTypeface; it is
     * null until set.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * Callers must pass views in exactly this order. The two AppCompatButton and two
     * PercentRelativeLayout parameters share types, so a swap would compile and wire the wrong
     * views.
     */
    protected FragmentWizardStepBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                        AppCompatButton actionButton, PercentRelativeLayout copy,
                                        AppCompatButton delegateAction, LottieAnimationView fullImage,
                                        IndeterminateProgressImageView statusIcon, TextView stepSummary,
                                        TextView stepTitle, PercentRelativeLayout upper) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.copy = copy;
        this.delegateAction = delegateAction;
        this.fullImage = fullImage;
        this.statusIcon = statusIcon;
        this.stepSummary = stepSummary;
        this.stepTitle = stepTitle;
        this.upper = upper;
    }

    /**
     * Left to the concrete binding, which decides what storing the typeface involves.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    /**
     * Uses the default binding component. With attachToRoot false, root only provides layout
     * params, and the view is not added to it.
     */
    @NonNull
    public static FragmentWizardStepBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentWizardStepBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup root, boolean attachToRoot,
                                                    @Nullable Object component) {
        // All parent-aware inflation goes through here; the fragment_wizard_step id selects the
        // binding that is built.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_wizard_step, root, attachToRoot,
                component);
    }

    /**
     * Inflates without a parent, by way of the overload below.
     */
    @NonNull
    public static FragmentWizardStepBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentWizardStepBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable Object component) {
        // A null parent with attachToRoot false returns an unattached root that has no parent
        // layout params.
        return ViewDataBinding.<FragmentWizardStepBinding>inflateInternal(inflater,
                R.layout.fragment_wizard_step, null, false, component);
    }

    /**
     * Binds to a view that was already inflated from fragment_wizard_step, instead of inflating
     * again.
     */
    @NonNull
    public static FragmentWizardStepBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentWizardStepBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast depends on the library producing this binding type for the step layout id.
        return (FragmentWizardStepBinding) bind(component, view, R.layout.fragment_wizard_step);
    }
}
