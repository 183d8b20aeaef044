/*
 * Typed holder for the views of the fragment_add_rule_sensor_smoke layout. Each final field holds
 * one view, except ruleTimeConditionHeader, which holds the nested binding of an included layout;
 * mTypeface is a bindable slot. A concrete subclass fills the fields by passing entries of its
 * mapped bindings array to the protected constructor. Callers get an instance from an inflate
 * overload, which inflates the layout and binds it in one step, or from bind, which wraps a view
 * tree already inflated from this layout. Each non-deprecated overload forwards to its deprecated
 * twin with DataBindingUtil's default component.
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

import com.dordavio.blueprint.R;

public abstract class FragmentAddRuleSensorSmokeBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView addConditionSmokeRecycler;

  @NonNull
  public final com.google.android.material.appbar.AppBarLayout appBar;

  @NonNull
  public final android.widget.LinearLayout applyToWhichLightsLayout;

  @NonNull
  public final com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton coButton;

  @NonNull
  public final android.view.View divider;

  @NonNull
  public final android.widget.ImageButton durationEdit;

  @NonNull
  public final com.dordavio.blueprint.databinding.RuleTimeConditionHeaderBinding ruleTimeConditionHeader;

  @NonNull
  public final android.widget.TextView selectedTimeDisplay;

  @NonNull
  public final android.widget.LinearLayout sensorControlsLayout;

  @NonNull
  public final com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton smokeButton;

  @NonNull
  public final android.widget.LinearLayout timeConditionLayout;

  @NonNull
  public final android.widget.LinearLayout timeSelectorContainer;

  @NonNull
  public final com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar;

  /**
   * Stored by the subclass's setTypeface and returned as is by getTypeface; it stays null until
   * set.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * Fields are assigned in declaration order, while the subclass decides which bindings-array slot
   * feeds each one. _localFieldCount tells the base class how many observed fields it tracks.
   */
  protected FragmentAddRuleSensorSmokeBinding(java.lang.Object _bindingComponent,
      android.view.View _root, int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView addConditionSmokeRecycler,
      com.google.android.material.appbar.AppBarLayout appBar,
      android.widget.LinearLayout applyToWhichLightsLayout,
      com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton coButton,
      android.view.View divider, android.widget.ImageButton durationEdit,
      com.dordavio.blueprint.databinding.RuleTimeConditionHeaderBinding ruleTimeConditionHeader,
      android.widget.TextView selectedTimeDisplay, android.widget.LinearLayout sensorControlsLayout,
      com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton smokeButton,
      android.widget.LinearLayout timeConditionLayout,
      android.widget.LinearLayout timeSelectorContainer,
      com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addConditionSmokeRecycler = addConditionSmokeRecycler;
    this.appBar = appBar;
    this.applyToWhichLightsLayout = applyToWhichLightsLayout;
    this.coButton = coButton;
    this.divider = divider;
    this.durationEdit = durationEdit;
    this.ruleTimeConditionHeader = ruleTimeConditionHeader;
    // Makes this binding the container of the header binding, so a rebind requested by the header
    // is routed through this binding rather than run separately.
    setContainedBinding(this.ruleTimeConditionHeader);
    this.selectedTimeDisplay = selectedTimeDisplay;
    this.sensorControlsLayout = sensorControlsLayout;
    this.smokeButton = smokeButton;
    this.timeConditionLayout = timeConditionLayout;
    this.timeSelectorContainer = timeSelectorContainer;
    this.toolbar = toolbar;
  }

  /**
   * Implemented by the subclass; getTypeface only returns whatever was last stored.
   */
  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * Inflates under root and attaches the tree only when attachToRoot is true; root may be null.
   */
  @NonNull
  public static FragmentAddRuleSensorSmokeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Hands the layout id and the caller's component to inflateInternal and returns its result typed
   * as this binding.
   */
  @NonNull
  @Deprecated
  public static FragmentAddRuleSensorSmokeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAddRuleSensorSmokeBinding>inflateInternal(inflater, R.layout.fragment_add_rule_sensor_smoke, root, attachToRoot, component);
  }

  /**
   * Same as the three-argument form with no parent and no attachment, so the caller must add the
   * returned root view to a hierarchy itself.
   */
  @NonNull
  public static FragmentAddRuleSensorSmokeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleSensorSmokeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAddRuleSensorSmokeBinding>inflateInternal(inflater, R.layout.fragment_add_rule_sensor_smoke, null, false, component);
  }

  /**
   * For a view already inflated from this layout; the default component is used.
   */
  @NonNull
  public static FragmentAddRuleSensorSmokeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The base bind result is cast, so this relies on the view having been inflated from
   * fragment_add_rule_sensor_smoke.
   */
  @NonNull
  @Deprecated
  public static FragmentAddRuleSensorSmokeBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentAddRuleSensorSmokeBinding)bind(component, view, R.layout.fragment_add_rule_sensor_smoke);
  }
}
