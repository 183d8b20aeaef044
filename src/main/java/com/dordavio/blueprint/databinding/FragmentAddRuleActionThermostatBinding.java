/*
 * Declares the typed view handles for the thermostat layout together with a nullable typeface
 * variable. It also has static entry points that inflate
 * R.layout.fragment_add_rule_action_thermostat or attach to a view that already holds it. The
 * final view fields are set once in the constructor, in parameter order, by a subclass that has
 * already located the views. Every overload without a component passes DataBindingUtil's default
 * component to the overload that takes one. That overload then hands off to ViewDataBinding's
 * inflateInternal or bind.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.SwitchCompat;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton;

public abstract class FragmentAddRuleActionThermostatBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  /**
   * The cool side has a CardView group, degree symbol text, mode icon and a ConstraintLayout
   * state. The heat fields below repeat the card, symbol and icon but have no matching state
   * layout.
   */
  @NonNull
  public final CardView coolControlGroup;

  @NonNull
  public final TextView coolDegreeSymbol;

  @NonNull
  public final ImageView coolModeIcon;

  @NonNull
  public final ConstraintLayout coolState;

  /**
   * Typed as plain View, like overrideDivider below, so only View methods are available without a
   * cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView fanModeMessage;

  @NonNull
  public final CardView heatControlGroup;

  @NonNull
  public final TextView heatDegreeSymbol;

  @NonNull
  public final ImageView heatModeIcon;

  @NonNull
  public final TextView hvacCoolSettingText;

  @NonNull
  public final TextView hvacHeatSettingText;

  /**
   * Four ImageButton handles named for raising and lowering each set point; this class attaches no
   * listeners, so callers must wire their clicks.
   */
  @NonNull
  public final ImageButton increaseCoolSetPoint;

  @NonNull
  public final ImageButton increaseHeatSetPoint;

  @NonNull
  public final ImageButton lowerCoolSetPoint;

  @NonNull
  public final ImageButton lowerHeatSetPoint;

  @NonNull
  public final RelativeLayout modeOverrideLayoutGroup;

  @NonNull
  public final TextView modeSetpointMessage;

  /**
   * PercentRelativeLayout comes from the androidx percentlayout library, which must stay a
   * dependency for this field type to resolve.
   */
  @NonNull
  public final PercentRelativeLayout overrideContent;

  @NonNull
  public final View overrideDivider;

  @NonNull
  public final LinearLayout overrideTextGroup;

  @NonNull
  public final TextView summary;

  /**
   * Six CheckableAppCompatButton handles across mode and fan choices; this class keeps no checked
   * state for any of them.
   */
  @NonNull
  public final CheckableAppCompatButton thermostatAutoButton;

  @NonNull
  public final CheckableAppCompatButton thermostatCoolButton;

  @NonNull
  public final CheckableAppCompatButton thermostatFanAutoButton;

  @NonNull
  public final LinearLayout thermostatFanControlsLayout;

  @NonNull
  public final CheckableAppCompatButton thermostatFanOffButton;

  @NonNull
  public final CheckableAppCompatButton thermostatHeatButton;

  @NonNull
  public final CheckableAppCompatButton thermostatOffButton;

  @NonNull
  public final LinearLayout thermostatTemperatureControlsLayout;

  @NonNull
  public final TextView title;

  /**
   * SwitchCompat here is the widget class from the project's widgetsnew package, as the import
   * shows, not the AppCompat one.
   */
  @NonNull
  public final SwitchCompat toggleOverride;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Each argument is stored as given without checks, so views must arrive in exactly this order.
   * Many parameters share a type, such as TextView, ImageButton and CheckableAppCompatButton, so a
   * swap compiles but wires the wrong view.
   */
  protected FragmentAddRuleActionThermostatBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, CardView coolControlGroup, TextView coolDegreeSymbol,
      ImageView coolModeIcon, ConstraintLayout coolState, View divider, TextView fanModeMessage,
      CardView heatControlGroup, TextView heatDegreeSymbol, ImageView heatModeIcon,
      TextView hvacCoolSettingText, TextView hvacHeatSettingText, ImageButton increaseCoolSetPoint,
      ImageButton increaseHeatSetPoint, ImageButton lowerCoolSetPoint,
      ImageButton lowerHeatSetPoint, RelativeLayout modeOverrideLayoutGroup,
      TextView modeSetpointMessage, PercentRelativeLayout overrideContent, View overrideDivider,
      LinearLayout overrideTextGroup, TextView summary,
      CheckableAppCompatButton thermostatAutoButton,
      CheckableAppCompatButton thermostatCoolButton,
      CheckableAppCompatButton thermostatFanAutoButton,
      LinearLayout thermostatFanControlsLayout, CheckableAppCompatButton thermostatFanOffButton,
      CheckableAppCompatButton thermostatHeatButton, CheckableAppCompatButton thermostatOffButton,
      LinearLayout thermostatTemperatureControlsLayout, TextView title, SwitchCompat toggleOverride,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.coolControlGroup = coolControlGroup;
    this.coolDegreeSymbol = coolDegreeSymbol;
    this.coolModeIcon = coolModeIcon;
    this.coolState = coolState;
    this.divider = divider;
    this.fanModeMessage = fanModeMessage;
    this.heatControlGroup = heatControlGroup;
    this.heatDegreeSymbol = heatDegreeSymbol;
    this.heatModeIcon = heatModeIcon;
    this.hvacCoolSettingText = hvacCoolSettingText;
    this.hvacHeatSettingText = hvacHeatSettingText;
    this.increaseCoolSetPoint = increaseCoolSetPoint;
    this.increaseHeatSetPoint = increaseHeatSetPoint;
    this.lowerCoolSetPoint = lowerCoolSetPoint;
    this.lowerHeatSetPoint = lowerHeatSetPoint;
    this.modeOverrideLayoutGroup = modeOverrideLayoutGroup;
    this.modeSetpointMessage = modeSetpointMessage;
    this.overrideContent = overrideContent;
    this.overrideDivider = overrideDivider;
    this.overrideTextGroup = overrideTextGroup;
    this.summary = summary;
    this.thermostatAutoButton = thermostatAutoButton;
    this.thermostatCoolButton = thermostatCoolButton;
    this.thermostatFanAutoButton = thermostatFanAutoButton;
    this.thermostatFanControlsLayout = thermostatFanControlsLayout;
    this.thermostatFanOffButton = thermostatFanOffButton;
    this.thermostatHeatButton = thermostatHeatButton;
    this.thermostatOffButton = thermostatOffButton;
    this.thermostatTemperatureControlsLayout = thermostatTemperatureControlsLayout;
    this.title = title;
    this.toggleOverride = toggleOverride;
    this.toolbar = toolbar;
  }

  /**
   * Abstract so each concrete binding decides whether setting the typeface schedules a rebind.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static FragmentAddRuleActionThermostatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component from DataBindingUtil, which is null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleActionThermostatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root; false uses root only to resolve layout
    // parameters.
    return ViewDataBinding.<FragmentAddRuleActionThermostatBinding>inflateInternal(inflater, R.layout.fragment_add_rule_action_thermostat, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddRuleActionThermostatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleActionThermostatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means root layout attributes that depend on a parent are not resolved.
    return ViewDataBinding.<FragmentAddRuleActionThermostatBinding>inflateInternal(inflater, R.layout.fragment_add_rule_action_thermostat, null, false, component);
  }

  @NonNull
  public static FragmentAddRuleActionThermostatBinding bind(@NonNull View view) {
    // Same default-component delegation as the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleActionThermostatBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds to a view that already holds this layout; the cast relies on the layout id mapping to
    // this binding type.
    return (FragmentAddRuleActionThermostatBinding)bind(component, view, R.layout.fragment_add_rule_action_thermostat);
  }
}
