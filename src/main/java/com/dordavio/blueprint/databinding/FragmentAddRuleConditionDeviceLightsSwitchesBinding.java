/*
 * Declares the lights and switches rule condition binding. It exposes thirteen final view fields
 * and a bindable typeface adapter whose setter a concrete subclass supplies. One field is itself a
 * binding, RuleTimeConditionHeaderBinding, and the constructor registers it as contained so it is
 * tied to this binding's lifecycle. The static inflate and bind methods are the entry points. The
 * overloads without a component argument pass DataBindingUtil.getDefaultComponent() to deprecated
 * overloads, which call ViewDataBinding with the layout resource
 * fragment_add_rule_condition_device_lights_switches.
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

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton;

/**
 * The subclass resolves each view from the layout and passes it to the constructor in parameter
 * order.
 */
public abstract class FragmentAddRuleConditionDeviceLightsSwitchesBinding extends ViewDataBinding {
  @NonNull public final RecyclerView addConditionLightsRecycler;
  @NonNull public final com.google.android.material.appbar.AppBarLayout appBar;
  @NonNull public final LinearLayout applyToWhichLightsLayout;
  @NonNull public final View divider;
  @NonNull public final ImageButton durationEdit;
  @NonNull public final LinearLayout onOffControlsLayout;
  /**
   * The binding of an included layout, not a view; reach its views through its own fields.
   */
  @NonNull public final RuleTimeConditionHeaderBinding ruleTimeConditionHeader;
  @NonNull public final TextView selectedTimeDisplay;
  @NonNull public final LinearLayout timeConditionLayout;
  @NonNull public final LinearLayout timeSelectorContainer;
  @NonNull public final Toolbar toolbar;
  @NonNull public final CheckableAppCompatButton turnOffButton;
  @NonNull public final CheckableAppCompatButton turnOnButton;

  /**
   * Set by the subclass's setTypeface and read back through getTypeface; null until that setter is
   * called.
   */
  @Bindable protected TypefaceAdapter mTypeface;

  protected FragmentAddRuleConditionDeviceLightsSwitchesBinding(Object _bindingComponent,
      View _root, int _localFieldCount, RecyclerView addConditionLightsRecycler,
      com.google.android.material.appbar.AppBarLayout appBar, LinearLayout applyToWhichLightsLayout,
      View divider, ImageButton durationEdit, LinearLayout onOffControlsLayout,
      RuleTimeConditionHeaderBinding ruleTimeConditionHeader, TextView selectedTimeDisplay,
      LinearLayout timeConditionLayout, LinearLayout timeSelectorContainer, Toolbar toolbar,
      CheckableAppCompatButton turnOffButton, CheckableAppCompatButton turnOnButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addConditionLightsRecycler = addConditionLightsRecycler;
    this.appBar = appBar;
    this.applyToWhichLightsLayout = applyToWhichLightsLayout;
    this.divider = divider;
    this.durationEdit = durationEdit;
    this.onOffControlsLayout = onOffControlsLayout;
    this.ruleTimeConditionHeader = ruleTimeConditionHeader;
    // Registers the included binding with ViewDataBinding so it is treated as part of this
    // binding; the field must be assigned first, since it is what gets registered.
    setContainedBinding(this.ruleTimeConditionHeader);
    this.selectedTimeDisplay = selectedTimeDisplay;
    this.timeConditionLayout = timeConditionLayout;
    this.timeSelectorContainer = timeSelectorContainer;
    this.toolbar = toolbar;
    this.turnOffButton = turnOffButton;
    this.turnOnButton = turnOnButton;
  }

  /**
   * Left abstract so the concrete binding decides whether storing the adapter marks bindings
   * dirty.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static FragmentAddRuleConditionDeviceLightsSwitchesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Attaching to the parent follows attachToRoot; root may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleConditionDeviceLightsSwitchesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // inflateInternal inflates the layout and builds the matching binding, including the included
    // header.
    return ViewDataBinding.<FragmentAddRuleConditionDeviceLightsSwitchesBinding>inflateInternal(inflater, R.layout.fragment_add_rule_condition_device_lights_switches, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddRuleConditionDeviceLightsSwitchesBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent, so the view is inflated unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleConditionDeviceLightsSwitchesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null parent and attachToRoot false: parent layout parameters are not applied.
    return ViewDataBinding.<FragmentAddRuleConditionDeviceLightsSwitchesBinding>inflateInternal(inflater, R.layout.fragment_add_rule_condition_device_lights_switches, null, false, component);
  }

  public static FragmentAddRuleConditionDeviceLightsSwitchesBinding bind(@NonNull View view) {
    // For a view that is already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddRuleConditionDeviceLightsSwitchesBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view came from this layout resource.
    return (FragmentAddRuleConditionDeviceLightsSwitchesBinding)bind(component, view, R.layout.fragment_add_rule_condition_device_lights_switches);
  }
}
