/*
 * Declares the typed views and the typeface variable for the confirmation modal layout, with
 * static inflate and bind factories that hand R.layout.fragment_confirmation_modal to the data
 * binding library. The library builds the concrete subclass, which passes each looked-up view to
 * the protected constructor to fill the final fields. Callers then reach views such as confirm and
 * delegate through those fields.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class FragmentConfirmationModalBinding extends ViewDataBinding {
    @Bindable
    protected TypefaceAdapter mTypeface;

    public final Guideline buttonGl;
    public final AppCompatButton confirm;
    public final AppCompatButton delegate;
    public final AppCompatImageView image;
    public final AppCompatTextView message;
    /**
     * Named root, though the other roots are separate values: in the constructor _root is the
     * inflated view and root is this coordinator, and in inflate root is the parent ViewGroup.
     */
    public final CoordinatorLayout root;
    public final Guideline successEndGl;
    public final Guideline successStartGl;
    public final AppCompatTextView title;
    protected FragmentConfirmationModalBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Guideline buttonGl
        , AppCompatButton confirm
        , AppCompatButton delegate
        , AppCompatImageView image
        , AppCompatTextView message
        , CoordinatorLayout root
        , Guideline successEndGl
        , Guideline successStartGl
        , AppCompatTextView title
    ) {
        // Only _root goes to the base class; the typed views are stored in the fields below.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonGl = buttonGl;
        this.confirm = confirm;
        this.delegate = delegate;
        this.image = image;
        this.message = message;
        this.root = root;
        this.successEndGl = successEndGl;
        this.successStartGl = successStartGl;
        this.title = title;
    }
    /**
     * Implemented by the concrete binding; getTypeface returns the value it stored.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter Typeface);
    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }
    @NonNull
    public static FragmentConfirmationModalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentConfirmationModalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates fragment_confirmation_modal into root, attaching when attachToRoot is true, and
        // returns its binding.
        return ViewDataBinding.<FragmentConfirmationModalBinding>inflateInternal(inflater, R.layout.fragment_confirmation_modal, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentConfirmationModalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentConfirmationModalBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Parentless form: null root and attachToRoot false.
        return ViewDataBinding.<FragmentConfirmationModalBinding>inflateInternal(inflater, R.layout.fragment_confirmation_modal, null, false, component);
    }
    public static FragmentConfirmationModalBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentConfirmationModalBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when view was inflated from fragment_confirmation_modal.
        return (FragmentConfirmationModalBinding)bind(component, view, R.layout.fragment_confirmation_modal);
    }
}
