/*
 * Ties the layout fragment_add_rule_condition_device_thermostat to typed fields: a device
 * RecyclerView, number pickers, checkable buttons, LinearLayout containers, text views, an image
 * button, the toolbar, and the binding of an included time-condition header layout. As in the
 * other screens, every static inflate and bind overload ends in a ViewDataBinding helper keyed on
 * this layout id. They use DataBindingUtil's default component unless one is passed. The
 * constructor stores each view once and registers the nested header binding with this one.
 * setTypeface is left abstract, and getTypeface reads the shared mTypeface field a subclass
 * writes.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton;
import com.dordavio.blueprint.widgetsnew.widget.number.StyleableNumberPicker;

public abstract class FragmentAddRuleConditionDeviceThermostatBinding extends ViewDataBinding {
    /**
     * Stays null until a subclass's setTypeface stores an adapter; getTypeface hands back that
     * same reference.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;
    @NonNull
    public final RecyclerView addConditionDevicesRecycler;
    @NonNull
    public final TextView adjustmentMessage;
    /**
     * The six StyleableNumberPicker fields come in pairs sharing the ambient, humidity and hvac
     * prefixes; this class only holds them and sets no values or listeners.
     */
    @NonNull
    public final StyleableNumberPicker ambientOptionsPicker;
    @NonNull
    public final StyleableNumberPicker ambientOptionsTemperature;
    /**
     * The three CheckableAppCompatButton fields are only stored here; this class sets no checked
     * state or listener on them.
     */
    @NonNull
    public final CheckableAppCompatButton ambientTempButton;
    @NonNull
    public final LinearLayout ambientTempButtonOptionsLayout;
    @NonNull
    public final LinearLayout ambientTempHumidityControlsLayout;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final LinearLayout applyToWhichDevicesLayout;
    @NonNull
    public final View divider;
    @NonNull
    public final ImageButton durationEdit;
    @NonNull
    public final CheckableAppCompatButton humidityButton;
    @NonNull
    public final LinearLayout humidityOptionsLayout;
    @NonNull
    public final StyleableNumberPicker humidityOptionsPercentage;
    @NonNull
    public final StyleableNumberPicker humidityOptionsPicker;
    @NonNull
    public final StyleableNumberPicker hvacOptionsAction;
    @NonNull
    public final LinearLayout hvacOptionsLayout;
    @NonNull
    public final StyleableNumberPicker hvacOptionsPicker;
    @NonNull
    public final CheckableAppCompatButton hvacSystemButton;
    /**
     * Unlike every other field this holds a binding, not a view, so the header's views are reached
     * through its own fields; the constructor registers it as contained.
     */
    @NonNull
    public final RuleTimeConditionHeaderBinding ruleTimeConditionHeader;
    @NonNull
    public final TextView selectedTimeDisplay;
    @NonNull
    public final LinearLayout timeConditionLayout;
    @NonNull
    public final LinearLayout timeSelectorContainer;
    @NonNull
    public final Toolbar toolbar;

    /**
     * All views arrive by position in alphabetical order of field name, not layout order, so a
     * subclass must pass them in exactly this sequence. Several parameters share a type, such as
     * the seven LinearLayouts and six pickers, so a swap still compiles but fills the wrong
     * fields.
     */
    protected FragmentAddRuleConditionDeviceThermostatBinding(Object _bindingComponent, View _root,
        int _localFieldCount, RecyclerView addConditionDevicesRecycler, TextView adjustmentMessage,
        StyleableNumberPicker ambientOptionsPicker, StyleableNumberPicker ambientOptionsTemperature,
        CheckableAppCompatButton ambientTempButton,
        LinearLayout ambientTempButtonOptionsLayout,
        LinearLayout ambientTempHumidityControlsLayout, AppBarLayout appBar,
        LinearLayout applyToWhichDevicesLayout, View divider, ImageButton durationEdit,
        CheckableAppCompatButton humidityButton, LinearLayout humidityOptionsLayout,
        StyleableNumberPicker humidityOptionsPercentage,
        StyleableNumberPicker humidityOptionsPicker,
        StyleableNumberPicker hvacOptionsAction, LinearLayout hvacOptionsLayout,
        StyleableNumberPicker hvacOptionsPicker, CheckableAppCompatButton hvacSystemButton,
        RuleTimeConditionHeaderBinding ruleTimeConditionHeader, TextView selectedTimeDisplay,
        LinearLayout timeConditionLayout, LinearLayout timeSelectorContainer, Toolbar toolbar) {
        // The parent constructor takes the root view and the count of observable local fields
        // before any view field below is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.addConditionDevicesRecycler = addConditionDevicesRecycler;
        this.adjustmentMessage = adjustmentMessage;
        this.ambientOptionsPicker = ambientOptionsPicker;
        this.ambientOptionsTemperature = ambientOptionsTemperature;
        this.ambientTempButton = ambientTempButton;
        this.ambientTempButtonOptionsLayout = ambientTempButtonOptionsLayout;
        this.ambientTempHumidityControlsLayout = ambientTempHumidityControlsLayout;
        this.appBar = appBar;
        this.applyToWhichDevicesLayout = applyToWhichDevicesLayout;
        this.divider = divider;
        this.durationEdit = durationEdit;
        this.humidityButton = humidityButton;
        this.humidityOptionsLayout = humidityOptionsLayout;
        this.humidityOptionsPercentage = humidityOptionsPercentage;
        this.humidityOptionsPicker = humidityOptionsPicker;
        this.hvacOptionsAction = hvacOptionsAction;
        this.hvacOptionsLayout = hvacOptionsLayout;
        this.hvacOptionsPicker = hvacOptionsPicker;
        this.hvacSystemButton = hvacSystemButton;
        this.ruleTimeConditionHeader = ruleTimeConditionHeader;
        // Must come after the assignment above, since it passes that field; it makes this binding
        // the container of the header binding, so the library runs the header's pending bindings
        // as part of this binding's pass.
        setContainedBinding(this.ruleTimeConditionHeader);
        this.selectedTimeDisplay = selectedTimeDisplay;
        this.timeConditionLayout = timeConditionLayout;
        this.timeSelectorContainer = timeSelectorContainer;
        this.toolbar = toolbar;
    }

    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    /**
     * Returns the stored reference, which may be null.
     */
    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    /**
     * Delegates with DataBindingUtil's default component; with attachToRoot false, root only lends
     * layout parameters and the inflated view comes back unattached.
     */
    @NonNull
    public static FragmentAddRuleConditionDeviceThermostatBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAddRuleConditionDeviceThermostatBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        return ViewDataBinding.<FragmentAddRuleConditionDeviceThermostatBinding>inflateInternal(
            inflater, R.layout.fragment_add_rule_condition_device_thermostat, root,
            attachToRoot, component);
    }

    @NonNull
    public static FragmentAddRuleConditionDeviceThermostatBinding inflate(
        @NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes a null parent and attachToRoot false, so the root view gets no container layout
     * parameters.
     */
    @NonNull
    @Deprecated
    public static FragmentAddRuleConditionDeviceThermostatBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FragmentAddRuleConditionDeviceThermostatBinding>inflateInternal(
            inflater, R.layout.fragment_add_rule_condition_device_thermostat, null, false,
            component);
    }

    /**
     * view should be the root inflated from this layout, since the lookup below is keyed on its
     * layout id and the result is cast to this type.
     */
    @NonNull
    public static FragmentAddRuleConditionDeviceThermostatBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAddRuleConditionDeviceThermostatBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The cast assumes the library produced a binding for this layout id.
        return (FragmentAddRuleConditionDeviceThermostatBinding) bind(component, view,
            R.layout.fragment_add_rule_condition_device_thermostat);
    }
}
