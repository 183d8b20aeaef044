/*
 * Declares the typed view holder for the hvac_control_cardview_failed layout: seven final text
 * view references filled once through the constructor, a bindable TypefaceAdapter slot, and static
 * factories. The inflate overloads build the view tree through ViewDataBinding.inflateInternal
 * with this layout id, and the bind overloads wrap a view that is already inflated. The overloads
 * without a component pass DataBindingUtil.getDefaultComponent() to their deprecated counterparts.
 * The concrete subclass supplies setTypeface and the binding pass, so callers get instances only
 * through these factories.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class HvacControlCardviewFailedBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView failedStateTvTitle;
    @NonNull
    public final TextView tvItemOne;
    @NonNull
    public final TextView tvItemOneDescription;
    @NonNull
    public final TextView tvItemThree;
    @NonNull
    public final TextView tvItemThreeDescription;
    @NonNull
    public final TextView tvItemTwo;
    @NonNull
    public final TextView tvItemTwoDescription;
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * Receives the views already located in the layout. _localFieldCount goes to the superclass,
     * which sizes its observable-field tracking from it.
     */
    protected HvacControlCardviewFailedBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView failedStateTvTitle, TextView tvItemOne, TextView tvItemOneDescription, TextView tvItemThree, TextView tvItemThreeDescription, TextView tvItemTwo, TextView tvItemTwoDescription) {
        super(_bindingComponent, _root, _localFieldCount);
        this.failedStateTvTitle = failedStateTvTitle;
        this.tvItemOne = tvItemOne;
        this.tvItemOneDescription = tvItemOneDescription;
        this.tvItemThree = tvItemThree;
        this.tvItemThreeDescription = tvItemThreeDescription;
        this.tvItemTwo = tvItemTwo;
        this.tvItemTwoDescription = tvItemTwoDescription;
    }

    /**
     * Left abstract so the layout-specific subclass decides what assigning the adapter does;
     * getTypeface only reads back the stored field.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    @NonNull
    public static HvacControlCardviewFailedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HvacControlCardviewFailedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<HvacControlCardviewFailedBinding>inflateInternal(inflater, R.layout.hvac_control_cardview_failed, root, attachToRoot, component);
    }

    @NonNull
    public static HvacControlCardviewFailedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HvacControlCardviewFailedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the returned root view is detached and gets no parent
        // layout params.
        return ViewDataBinding.<HvacControlCardviewFailedBinding>inflateInternal(inflater, R.layout.hvac_control_cardview_failed, null, false, component);
    }

    public static HvacControlCardviewFailedBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HvacControlCardviewFailedBinding bind(@NonNull View view, @Nullable Object component) {
        // The superclass bind matches the view to this layout id, and the result is cast to this
        // type.
        return (HvacControlCardviewFailedBinding)bind(component, view, R.layout.hvac_control_cardview_failed);
    }
}
