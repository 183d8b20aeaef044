/*
 * Gives typed fields for the eight views of comfort_setting_minimal_item (a switch, two images and
 * five text views) and two bindable variables: a typeface adapter and a Thermostat. The subclass
 * finds the views, passes them through the protected constructor and implements both setters. The
 * getters return the last stored values. Static inflate and bind methods create or attach the
 * binding; the forms without a component supply DataBindingUtil's default before delegating to the
 * deprecated forms.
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

/**
 * Holds the view references for comfort_setting_minimal_item.
 */
public abstract class ComfortSettingMinimalItemBinding extends ViewDataBinding {
  /**
   * Final and non-null, like every view field here. It is assigned once in the constructor from
   * the view the subclass found.
   */
  @NonNull
  public final androidx.appcompat.widget.SwitchCompat comfortSettingSwitch;

  @NonNull
  public final android.widget.ImageView coolAsset;

  @NonNull
  public final android.widget.TextView coolTemp;

  @NonNull
  public final android.widget.ImageView heatAsset;

  @NonNull
  public final android.widget.TextView heatTemp;

  @NonNull
  public final android.widget.TextView name;

  @NonNull
  public final android.widget.TextView text;

  @NonNull
  public final android.widget.TextView time;

  /**
   * Null until a typeface is set through setTypeface or setVariable.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * The second bindable variable. The subclass routes its own variable id to setStat.
   */
  @Bindable
  protected com.dordavio.blueprint.devices.model.Thermostat mStat;

  protected ComfortSettingMinimalItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.SwitchCompat comfortSettingSwitch,
      android.widget.ImageView coolAsset,
      android.widget.TextView coolTemp,
      android.widget.ImageView heatAsset,
      android.widget.TextView heatTemp,
      android.widget.TextView name,
      android.widget.TextView text,
      android.widget.TextView time) {
    // The eight views are then stored in parameter order, which the subclass must match when it
    // casts its slot array.
    super(_bindingComponent, _root, _localFieldCount);
    this.comfortSettingSwitch = comfortSettingSwitch;
    this.coolAsset = coolAsset;
    this.coolTemp = coolTemp;
    this.heatAsset = heatAsset;
    this.heatTemp = heatTemp;
    this.name = name;
    this.text = text;
    this.time = time;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * Implemented by the subclass, which stores the thermostat that getStat returns.
   */
  public abstract void setStat(@Nullable com.dordavio.blueprint.devices.model.Thermostat stat);

  @Nullable
  public com.dordavio.blueprint.devices.model.Thermostat getStat() {
    return mStat;
  }

  @NonNull
  public static ComfortSettingMinimalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and delegates to the overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ComfortSettingMinimalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.comfort_setting_minimal_item. With a parent and attachToRoot false, the
    // parent only supplies layout parameters.
    return ViewDataBinding.<ComfortSettingMinimalItemBinding>inflateInternal(inflater, R.layout.comfort_setting_minimal_item, root, attachToRoot, component);
  }

  @NonNull
  public static ComfortSettingMinimalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ComfortSettingMinimalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so no parent layout parameters are applied.
    return ViewDataBinding.<ComfortSettingMinimalItemBinding>inflateInternal(inflater, R.layout.comfort_setting_minimal_item, null, false, component);
  }

  @NonNull
  public static ComfortSettingMinimalItemBinding bind(@NonNull View view) {
    // Binds an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ComfortSettingMinimalItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the looked-up binding. The view must have been inflated from
    // comfort_setting_minimal_item.
    return (ComfortSettingMinimalItemBinding)bind(component, view, R.layout.comfort_setting_minimal_item);
  }
}
