/*
 * Declares a typed holder for the fragment_wizard_ecobee_auth_intro layout: nine non-null view
 * fields, a bindable TypefaceAdapter slot, and static factories that either inflate that layout or
 * attach to a view already inflated from it. Every factory ends in ViewDataBinding.inflateInternal
 * or bind with the same layout id, so the instance returned is whatever the data-binding library
 * builds for that id. The view fields are set once in the constructor and never reassigned.
 * Setting the typeface is left to the subclass.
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
public abstract class FragmentWizardEcobeeAuthIntroBinding extends ViewDataBinding {
    /**
     * Filled once by the constructor from the subclass's view lookup, so callers can use these
     * directly after inflate or bind returns.
     */
    @NonNull
    public final AppCompatButton actionButton;
    @NonNull
    public final PercentRelativeLayout background;
    @NonNull
    public final PercentRelativeLayout buttons;
    @NonNull
    public final PercentRelativeLayout copy;
    @NonNull
    public final AppCompatButton delegateAction;
    @NonNull
    public final ImageView fullImage;
    @NonNull
    public final TextView stepSummary;
    @NonNull
    public final TextView stepTitle;
    @NonNull
    public final PercentRelativeLayout upper;
    /**
     * Backing field for getTypeface, written only through the subclass's setTypeface; it stays
     * null until a value is set.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * Parameter order must match the subclass's super call exactly, because several parameters
     * share a type: the four PercentRelativeLayout views would be swapped without any compile
     * error if reordered.
     */
    protected FragmentWizardEcobeeAuthIntroBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                   AppCompatButton actionButton, PercentRelativeLayout background,
                                                   PercentRelativeLayout buttons, PercentRelativeLayout copy,
                                                   AppCompatButton delegateAction, ImageView fullImage,
                                                   TextView stepSummary, TextView stepTitle,
                                                   PercentRelativeLayout upper) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.background = background;
        this.buttons = buttons;
        this.copy = copy;
        this.delegateAction = delegateAction;
        this.fullImage = fullImage;
        this.stepSummary = stepSummary;
        this.stepTitle = stepTitle;
        this.upper = upper;
    }

    /**
     * The subclass implements this, and setVariable reaches it for one numeric id.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    /**
     * Uses the default binding component. With attachToRoot true the inflated layout is added to
     * root; with false, root only supplies layout params.
     */
    @NonNull
    public static FragmentWizardEcobeeAuthIntroBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentWizardEcobeeAuthIntroBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup root, boolean attachToRoot,
                                                               @Nullable Object component) {
        // All parent-aware inflation funnels here, and the layout id ties the result to this
        // binding type.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_wizard_ecobee_auth_intro, root,
                attachToRoot, component);
    }

    /**
     * Inflates detached, with no parent, by way of the overload below.
     */
    @NonNull
    public static FragmentWizardEcobeeAuthIntroBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentWizardEcobeeAuthIntroBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable Object component) {
        // Passes a null parent and attachToRoot false, so the returned root gets no layout params
        // until the caller adds it to a parent.
        return ViewDataBinding.<FragmentWizardEcobeeAuthIntroBinding>inflateInternal(inflater,
                R.layout.fragment_wizard_ecobee_auth_intro, null, false, component);
    }

    /**
     * For a view that was already inflated from this layout, such as a fragment's existing root.
     */
    @NonNull
    public static FragmentWizardEcobeeAuthIntroBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentWizardEcobeeAuthIntroBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the library producing this binding type for this layout id.
        return (FragmentWizardEcobeeAuthIntroBinding) bind(component, view, R.layout.fragment_wizard_ecobee_auth_intro);
    }
}
