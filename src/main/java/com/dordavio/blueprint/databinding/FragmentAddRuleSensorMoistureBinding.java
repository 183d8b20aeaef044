/*
 * Binds the moisture-sensor rule screen: detected and not-detected buttons, a time-condition area
 * with an included header binding, a time display with an edit button, a lights layout, a
 * recycler, the app bar, toolbar and divider. A bindable typeface value is kept for a subclass to
 * store. Every static inflate and bind method ends in ViewDataBinding.inflateInternal or bind with
 * this layout's id, and the included header is registered as a contained binding so that the
 * parent can drive it.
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

public abstract class FragmentAddRuleSensorMoistureBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView addConditionMoistureRecycler;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout applyToWhichLightsLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageButton durationEdit;

  @NonNull
  public final CheckableAppCompatButton moistureDetectedButton;

  @NonNull
  public final CheckableAppCompatButton moistureNotDetectedButton;

  @NonNull
  public final RuleTimeConditionHeaderBinding ruleTimeConditionHeader;

  @NonNull
  public final TextView selectedTimeDisplay;

  @NonNull
  public final LinearLayout sensorControlsLayout;

  @NonNull
  public final LinearLayout timeConditionLayout;

  @NonNull
  public final LinearLayout timeSelectorContainer;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Receives views and the header binding already resolved by the subclass. _localFieldCount is 1
   * there because the header is observed as a local field.
   */
  protected FragmentAddRuleSensorMoistureBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView addConditionMoistureRecycler, AppBarLayout appBar,
      LinearLayout applyToWhichLightsLayout, View divider, ImageButton durationEdit,
      CheckableAppCompatButton moistureDetectedButton,
      CheckableAppCompatButton moistureNotDetectedButton,
      RuleTimeConditionHeaderBinding ruleTimeConditionHeader, TextView selectedTimeDisplay,
      LinearLayout sensorControlsLayout, LinearLayout timeConditionLayout,
      LinearLayout timeSelectorContainer, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addConditionMoistureRecycler = addConditionMoistureRecycler;
    this.appBar = appBar;
    this.applyToWhichLightsLayout = applyToWhichLightsLayout;
    this.divider = divider;
    this.durationEdit = durationEdit;
    this.moistureDetectedButton = moistureDetectedButton;
    this.moistureNotDetectedButton = moistureNotDetectedButton;
    this.ruleTimeConditionHeader = ruleTimeConditionHeader;
    // Must follow the assignment, because it registers the header binding itself. The subclass
    // forwards invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings to this
    // same header.
    setContainedBinding(this.ruleTimeConditionHeader);
    this.selectedTimeDisplay = selectedTimeDisplay;
    this.sensorControlsLayout = sensorControlsLayout;
    this.timeConditionLayout = timeConditionLayout;
    this.timeSelectorContainer = timeSelectorContainer;
    this.toolbar = toolbar;
  }

  /**
   * Abstract so the subclass chooses how the typeface is stored; getTypeface returns the stored
   * field.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static FragmentAddRuleSensorMoistureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; the overload that takes an explicit component is
    // deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleSensorMoistureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAddRuleSensorMoistureBinding>inflateInternal(inflater, R.layout.fragment_add_rule_sensor_moisture, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddRuleSensorMoistureBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with a null parent and attachToRoot false, so the caller places the root
    // view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleSensorMoistureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAddRuleSensorMoistureBinding>inflateInternal(inflater, R.layout.fragment_add_rule_sensor_moisture, null, false, component);
  }

  public static FragmentAddRuleSensorMoistureBinding bind(@NonNull View view) {
    // The view must come from fragment_add_rule_sensor_moisture, or the cast of the base bind's
    // result has no matching binding to rely on.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddRuleSensorMoistureBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentAddRuleSensorMoistureBinding)bind(component, view, R.layout.fragment_add_rule_sensor_moisture);
  }
}
