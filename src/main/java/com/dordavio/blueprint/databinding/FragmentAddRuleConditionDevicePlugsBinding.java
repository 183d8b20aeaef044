/*
 * Ties the layout fragment_add_rule_condition_device_plugs to typed fields for its app bar and
 * toolbar, and declares one bindable TypefaceAdapter variable. Every static inflate and bind
 * overload ends in a ViewDataBinding helper that uses this same layout id. Each one uses
 * DataBindingUtil's default component unless a component is passed in. Writing the variable is
 * left to the abstract setTypeface, and getTypeface reads the shared mTypeface field that the
 * subclass's setter fills.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class FragmentAddRuleConditionDevicePlugsBinding extends ViewDataBinding {
    /**
     * Holds whatever setTypeface last stored; it stays null until then, and getTypeface returns it
     * unchanged.
     */
    @Bindable
    protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final Toolbar toolbar;

    /**
     * The subclass finds the views before this runs, so appBar and toolbar are final and set once
     * here; _localFieldCount goes straight to the parent.
     */
    protected FragmentAddRuleConditionDevicePlugsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppBarLayout appBar, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.toolbar = toolbar;
    }
    public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

    @Nullable
    public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    /**
     * Delegates with the default component; with attachToRoot false, root only supplies layout
     * parameters and the inflated view is not added to it.
     */
    @NonNull
    public static FragmentAddRuleConditionDevicePlugsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddRuleConditionDevicePlugsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentAddRuleConditionDevicePlugsBinding>inflateInternal(inflater, R.layout.fragment_add_rule_condition_device_plugs, root, attachToRoot, component);
    }
    /**
     * Inflates with a null parent and attachToRoot false, so the root view gets no layout
     * parameters from a container.
     */
    @NonNull
    public static FragmentAddRuleConditionDevicePlugsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddRuleConditionDevicePlugsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<FragmentAddRuleConditionDevicePlugsBinding>inflateInternal(inflater, R.layout.fragment_add_rule_condition_device_plugs, null, false, component);
    }
    /**
     * The view should be the root inflated from this layout, because the lookup in the
     * two-argument overload is keyed on this layout id.
     */
    @NonNull
    public static FragmentAddRuleConditionDevicePlugsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddRuleConditionDevicePlugsBinding bind(@NonNull View view,
        @Nullable Object component) {
        return (FragmentAddRuleConditionDevicePlugsBinding)bind(component, view, R.layout.fragment_add_rule_condition_device_plugs);
    }
}
