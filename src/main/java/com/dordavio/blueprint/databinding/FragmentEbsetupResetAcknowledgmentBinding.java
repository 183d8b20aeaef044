package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.button.progress.PressDurationButton;

/**
 * Entry point to the generated databinding layout.
 */
public abstract class FragmentEbsetupResetAcknowledgmentBinding extends ViewDataBinding {
    /**
     * The view references are final and assigned once, in the constructor.
     */
    @NonNull
    public final PressDurationButton actionButton;
    @NonNull
    public final ImageView fullImage;
    @NonNull
    public final TextView stepSummary;
    @NonNull
    public final TextView stepTitle;
    @NonNull
    public final Guideline upperContainerGuideline;
    /**
     * Holds the adapter last passed to setTypeface, or null before any call.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * Views are matched to fields by position. A subclass must pass them in this exact order, and
     * a swap between same-typed views compiles silently.
     */
    protected FragmentEbsetupResetAcknowledgmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                        PressDurationButton actionButton,
                                                        ImageView fullImage,
                                                        TextView stepSummary,
                                                        TextView stepTitle,
                                                        Guideline upperContainerGuideline) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.fullImage = fullImage;
        this.stepSummary = stepSummary;
        this.stepTitle = stepTitle;
        this.upperContainerGuideline = upperContainerGuideline;
    }

    /**
     * The subclass decides what storing the adapter does.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    /**
     * Returns null until an adapter has been set.
     */
    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    /**
     * This method receives the specified {@code inflater} and {@code root} as parameters and
     * internally calls {@link #inflate(android.view.LayoutInflater, android.view.ViewGroup, boolean, Object)}.
     */
    @NonNull
    public static FragmentEbsetupResetAcknowledgmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the View hierarchy rooted at {@code root} and sets up the DataBinding object for it.
     *
     * @param inflater        The LayoutInflater object.
     * @param root            The {@link ViewGroup} whose child Views will be bound.
     * @param attachToRoot    {@code true} to attach the included View hierarchy as a child of {@code root}; {@code false} otherwise.
     * @param bindingComponent The components that will be used to construct the binding class.
     * @return The generated DataBinding object.
     */
    @NonNull
    @Deprecated
    public static FragmentEbsetupResetAcknowledgmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only because this layout id belongs to this binding type. With
        // attachToRoot false, root only supplies layout parameters.
        return (FragmentEbsetupResetAcknowledgmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_ebsetup_reset_acknowledgment, root, attachToRoot, bindingComponent);
    }

    /**
     * This method receives the specified {@code inflater} as a parameter and internally calls
     * {@link #inflate(android.view.LayoutInflater, Object)}.
     */
    @NonNull
    public static FragmentEbsetupResetAcknowledgmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the View hierarchy and sets up the DataBinding object for it.
     *
     * @param inflater        The LayoutInflater object.
     * @param bindingComponent The components that will be used to construct the binding class.
     * @return The generated DataBinding object.
     */
    @NonNull
    @Deprecated
    public static FragmentEbsetupResetAcknowledgmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and attaches nothing. The caller adds the root view itself.
        return (FragmentEbsetupResetAcknowledgmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_ebsetup_reset_acknowledgment, null, false, bindingComponent);
    }

    /**
     * This method receives the specified {@code view} as a parameter and internally calls
     * {@link #bind(android.view.View, Object)}.
     */
    public static FragmentEbsetupResetAcknowledgmentBinding bind(@NonNull View view) {
        // Uses the default binding component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Bind an inflated View to the DataBinding object and set up a DataBinding object for it.
     *
     * @param view            The root view of the inflated hierarchy. This view must have been
     *                        inflated with the same layout that was used to inflate this binding.
     * @param bindingComponent The components that will be used to construct the binding class.
     * @return The generated DataBinding object.
     */
    @Deprecated
    public static FragmentEbsetupResetAcknowledgmentBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must be the root of fragment_ebsetup_reset_acknowledgment, not of any other
        // layout.
        return (FragmentEbsetupResetAcknowledgmentBinding)bind(bindingComponent, view, R.layout.fragment_ebsetup_reset_acknowledgment);
    }
}
