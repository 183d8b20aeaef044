/*
 * Exposes the brightness slider layout's seek bar and two text views as public final fields, next
 * to the bindable typeface variable. The static inflate and bind overloads all end in
 * ViewDataBinding.inflateInternal or bind with R.layout.device_setting_brightness_slider, which
 * build the concrete subclass for that layout. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). A subclass supplies the three views through the
 * constructor and implements setTypeface.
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
 * Holds the view references for device_setting_brightness_slider.
 */
public abstract class DeviceSettingBrightnessSliderBinding extends ViewDataBinding {
  @NonNull
  public final com.dordavio.blueprint.widget.seekbar.BrightnessSeekBar brightnessSeekbar;

  @NonNull
  public final android.widget.TextView state;

  @NonNull
  public final android.widget.TextView title;

  /**
   * Written only by the subclass's setTypeface; getTypeface returns it as is, which is null until
   * it is set.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * _localFieldCount is the number of observable fields the subclass watches; the concrete class
   * passes 0. The views arrive in field-name order.
   */
  protected DeviceSettingBrightnessSliderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.dordavio.blueprint.widget.seekbar.BrightnessSeekBar brightnessSeekbar,
      android.widget.TextView state,
      android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.brightnessSeekbar = brightnessSeekbar;
    this.state = state;
    this.title = title;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * When attachToRoot is false, root only supplies layout parameters; when it is true, the
   * inflated view is added to root.
   */
  @NonNull
  public static DeviceSettingBrightnessSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DeviceSettingBrightnessSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DeviceSettingBrightnessSliderBinding>inflateInternal(inflater, R.layout.device_setting_brightness_slider, root, attachToRoot, component);
  }

  @NonNull
  public static DeviceSettingBrightnessSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the new root view gets no layout parameters from a container.
   */
  @NonNull
  @Deprecated
  public static DeviceSettingBrightnessSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DeviceSettingBrightnessSliderBinding>inflateInternal(inflater, R.layout.device_setting_brightness_slider, null, false, component);
  }

  @NonNull
  public static DeviceSettingBrightnessSliderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The result is cast to this type, so the view must have been inflated from
   * device_setting_brightness_slider.
   */
  @Deprecated
  @NonNull
  public static DeviceSettingBrightnessSliderBinding bind(@NonNull View view, @Nullable Object component) {
    return (DeviceSettingBrightnessSliderBinding)bind(component, view, R.layout.device_setting_brightness_slider);
  }
}
