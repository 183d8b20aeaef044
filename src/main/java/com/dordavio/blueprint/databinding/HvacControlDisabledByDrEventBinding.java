/*
 * Declares the binding for the hvac_control_disabled_by_dr_event layout. It exposes the title and
 * description text views as final fields and holds a bindable TypefaceAdapter slot. Instances come
 * from the static inflate and bind factories, which forward to ViewDataBinding.inflateInternal or
 * the superclass bind with the layout id. The overloads without a component fall back to
 * DataBindingUtil.getDefaultComponent(), and the concrete subclass implements setTypeface and does
 * the styling.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class HvacControlDisabledByDrEventBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView disabledStateTvDescription;
    @NonNull
    public final AppCompatTextView disabledStateTvTitle;
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * Stores the two text views found in the layout. The description is the first view parameter
     * and the title the second, and the subclass must pass them in that order.
     */
    protected HvacControlDisabledByDrEventBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView disabledStateTvDescription, AppCompatTextView disabledStateTvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.disabledStateTvDescription = disabledStateTvDescription;
        this.disabledStateTvTitle = disabledStateTvTitle;
    }

    /**
     * Left abstract so the subclass defines how the value is held.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    @NonNull
    public static HvacControlDisabledByDrEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards to the overload that takes a component, using the default one; with
        // attachToRoot true, the inflated root is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HvacControlDisabledByDrEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<HvacControlDisabledByDrEventBinding>inflateInternal(inflater, R.layout.hvac_control_disabled_by_dr_event, root, attachToRoot, component);
    }

    @NonNull
    public static HvacControlDisabledByDrEventBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HvacControlDisabledByDrEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the root view comes back detached.
        return ViewDataBinding.<HvacControlDisabledByDrEventBinding>inflateInternal(inflater, R.layout.hvac_control_disabled_by_dr_event, null, false, component);
    }

    public static HvacControlDisabledByDrEventBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HvacControlDisabledByDrEventBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds to an existing view inflated from hvac_control_disabled_by_dr_event; the result is
        // cast to this type.
        return (HvacControlDisabledByDrEventBinding)bind(component, view, R.layout.hvac_control_disabled_by_dr_event);
    }
}
