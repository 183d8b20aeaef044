/*
 * Declares the binding for the hvac_control_disabled_by_subscription layout: final references to a
 * title, a description and an upgrade button, plus a bindable TypefaceAdapter slot. Callers get
 * instances from the inflate overloads, which call ViewDataBinding.inflateInternal with this
 * layout id, or from bind on a view that is already inflated. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent(), and the subclass implements setTypeface and the binding
 * pass.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class HvacControlDisabledBySubscriptionBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView disabledStateTvDescription;
    @NonNull
    public final AppCompatTextView disabledStateTvTitle;
    @NonNull
    public final AppCompatButton viewUpgrades;
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * Fields are set once here and never reassigned. The subclass passes the views in the order
     * description, title, button.
     */
    protected HvacControlDisabledBySubscriptionBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView disabledStateTvDescription, AppCompatTextView disabledStateTvTitle, AppCompatButton viewUpgrades) {
        super(_bindingComponent, _root, _localFieldCount);
        this.disabledStateTvDescription = disabledStateTvDescription;
        this.disabledStateTvTitle = disabledStateTvTitle;
        this.viewUpgrades = viewUpgrades;
    }

    /**
     * Left abstract so the subclass decides how the adapter is stored.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    @NonNull
    public static HvacControlDisabledBySubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component. When attachToRoot is false, root only supplies layout
        // params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HvacControlDisabledBySubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<HvacControlDisabledBySubscriptionBinding>inflateInternal(inflater, R.layout.hvac_control_disabled_by_subscription, root, attachToRoot, component);
    }

    @NonNull
    public static HvacControlDisabledBySubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HvacControlDisabledBySubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attachToRoot false returns a detached root view.
        return ViewDataBinding.<HvacControlDisabledBySubscriptionBinding>inflateInternal(inflater, R.layout.hvac_control_disabled_by_subscription, null, false, component);
    }

    public static HvacControlDisabledBySubscriptionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HvacControlDisabledBySubscriptionBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id lets the superclass match the view to this binding type before the cast.
        return (HvacControlDisabledBySubscriptionBinding)bind(component, view, R.layout.hvac_control_disabled_by_subscription);
    }
}
