/*
 * Ties the layout fragment_add_rule_condition_device_sensors to typed fields for its app bar,
 * toolbar, a plain divider view and a RecyclerView for the sensor list, and declares one bindable
 * TypefaceAdapter variable. The static inflate and bind overloads all end in ViewDataBinding
 * helpers keyed on this layout id. They use DataBindingUtil's default component unless one is
 * given. A concrete subclass supplies setTypeface, writing the shared mTypeface field that
 * getTypeface reads.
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class FragmentAddRuleConditionDeviceSensorsBinding extends ViewDataBinding {
    /**
     * Null until setTypeface stores an adapter; getTypeface returns that reference unchanged.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final View divider;
    @NonNull
    public final RecyclerView selectSensorList;
    @NonNull
    public final Toolbar toolbar;

    /**
     * Views arrive by position in alphabetical order of field name, not layout order, so a
     * subclass must pass them in exactly this sequence; each field is final and set only here.
     */
    protected FragmentAddRuleConditionDeviceSensorsBinding(Object _bindingComponent, View _root,
        int _localFieldCount, AppBarLayout appBar, View divider, RecyclerView selectSensorList,
        Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.divider = divider;
        // The RecyclerView is stored as found; no adapter or layout manager is attached here.
        this.selectSensorList = selectSensorList;
        this.toolbar = toolbar;
    }

    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    /**
     * With attachToRoot false, root only lends layout parameters, and the inflated view is
     * returned unattached.
     */
    @NonNull
    public static FragmentAddRuleConditionDeviceSensorsBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAddRuleConditionDeviceSensorsBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        return ViewDataBinding
            .<FragmentAddRuleConditionDeviceSensorsBinding>inflateInternal(inflater,
                R.layout.fragment_add_rule_condition_device_sensors, root, attachToRoot,
                component);
    }

    /**
     * Passes a null parent, so the root view has no container layout parameters until it is added
     * somewhere.
     */
    @NonNull
    public static FragmentAddRuleConditionDeviceSensorsBinding inflate(
        @NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAddRuleConditionDeviceSensorsBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding
            .<FragmentAddRuleConditionDeviceSensorsBinding>inflateInternal(inflater,
                R.layout.fragment_add_rule_condition_device_sensors, null, false, component);
    }

    @NonNull
    public static FragmentAddRuleConditionDeviceSensorsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast relies on the library returning a binding for this layout id, so view should be the
     * root of that layout.
     */
    @NonNull
    @Deprecated
    public static FragmentAddRuleConditionDeviceSensorsBinding bind(@NonNull View view,
        @Nullable Object component) {
        return (FragmentAddRuleConditionDeviceSensorsBinding) bind(component, view,
            R.layout.fragment_add_rule_condition_device_sensors);
    }
}
