/*
 * Declares the typed binding for the thermostat list layout: four non-null view references and a
 * bindable TypefaceAdapter, plus static factories that return the binding. Every inflate overload
 * ends in the library's inflateInternal and every bind overload in bind, each with
 * R.layout.fragment_add_rule_action_thermostat_list. The shorter overloads supply
 * DataBindingUtil's default component. A concrete subclass passes in the views and implements
 * setTypeface.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.dordavio.blueprint.R;

public abstract class FragmentAddRuleActionThermostatListBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final com.google.android.material.appbar.AppBarLayout appBar;
  @NonNull
  public final View divider;
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView selectThermostatList;
  @NonNull
  public final com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar;
  /**
   * Protected so the subclass's setTypeface can store into it, and read back through getTypeface.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * The views arrive already cast from the subclass's bindings array, in this parameter order.
   * divider is typed as plain View, so any view passed there compiles.
   */
  protected FragmentAddRuleActionThermostatListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.appbar.AppBarLayout appBar, View divider,
      androidx.recyclerview.widget.RecyclerView selectThermostatList,
      com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.divider = divider;
    this.selectThermostatList = selectThermostatList;
    this.toolbar = toolbar;
  }

  /**
   * Left abstract so the concrete binding decides how a new adapter is stored.
   */
  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * With attachToRoot false, root only supplies layout params and the inflated root is not added
   * to it.
   */
  @NonNull
  public static FragmentAddRuleActionThermostatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleActionThermostatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component may be null. The generic type argument fixes the return type without a cast
    // here.
    return androidx.databinding.ViewDataBinding.<FragmentAddRuleActionThermostatListBinding>inflateInternal(inflater, R.layout.fragment_add_rule_action_thermostat_list, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view gets no layout params from one.
   */
  @NonNull
  public static FragmentAddRuleActionThermostatListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleActionThermostatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return androidx.databinding.ViewDataBinding.<FragmentAddRuleActionThermostatListBinding>inflateInternal(inflater, R.layout.fragment_add_rule_action_thermostat_list, null, false, component);
  }

  @NonNull
  public static FragmentAddRuleActionThermostatListBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddRuleActionThermostatListBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentAddRuleActionThermostatListBinding)bind(component, view, R.layout.fragment_add_rule_action_thermostat_list);
  }
}
