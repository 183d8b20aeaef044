/*
 * Declares the binding for device_setting_add_schedule_item, holding its content LinearLayout as a
 * public final field and a bindable typeface value. The static inflate and bind overloads reach
 * ViewDataBinding.inflateInternal or bind with R.layout.device_setting_add_schedule_item. Calls
 * without a component first fill in DataBindingUtil's default one. setTypeface is abstract, so a
 * concrete subclass decides how the value is stored.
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
 * Holds the view references for device_setting_add_schedule_item.
 */
public abstract class DeviceSettingAddScheduleItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout content;

  /**
   * Null until the subclass setter stores a value; getTypeface returns it as is.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  protected DeviceSettingAddScheduleItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout content) {
    // The root and field count go to the base class; content is kept exactly as passed.
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static DeviceSettingAddScheduleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DeviceSettingAddScheduleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only shapes the new view's layout params and the caller must
    // attach it.
    return ViewDataBinding.<DeviceSettingAddScheduleItemBinding>inflateInternal(inflater, R.layout.device_setting_add_schedule_item, root, attachToRoot, component);
  }

  @NonNull
  public static DeviceSettingAddScheduleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component to the two-argument deprecated form.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DeviceSettingAddScheduleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses no parent and never attaches, so the returned root has no parent yet.
    return ViewDataBinding.<DeviceSettingAddScheduleItemBinding>inflateInternal(inflater, R.layout.device_setting_add_schedule_item, null, false, component);
  }

  @NonNull
  public static DeviceSettingAddScheduleItemBinding bind(@NonNull View view) {
    // Looks up or creates the binding for an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DeviceSettingAddScheduleItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to be the root of a device_setting_add_schedule_item layout.
    return (DeviceSettingAddScheduleItemBinding)bind(component, view, R.layout.device_setting_add_schedule_item);
  }
}
