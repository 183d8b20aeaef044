/*
 * Declares the binding for device_metric_alert_dialog. It exposes one LinearLayout, container, as
 * a public final field and holds a bindable typeface value. The static inflate and bind overloads
 * all reach ViewDataBinding with R.layout.device_metric_alert_dialog. The overloads without a
 * component argument fill in DataBindingUtil's default one, and setTypeface is left to the
 * subclass.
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
 * Holds the view references for device_metric_alert_dialog.
 */
public abstract class DeviceMetricAlertDialogBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout container;

  /**
   * Stays null until the subclass setter runs; getTypeface returns whatever was stored.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  protected DeviceMetricAlertDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout container) {
    // The base class receives the root and field count; container is kept as passed.
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static DeviceMetricAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DeviceMetricAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The new view joins root only when attachToRoot is true; otherwise root just shapes its
    // layout params.
    return ViewDataBinding.<DeviceMetricAlertDialogBinding>inflateInternal(inflater, R.layout.device_metric_alert_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static DeviceMetricAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DeviceMetricAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is used and nothing is attached, so the caller places the returned root view.
    return ViewDataBinding.<DeviceMetricAlertDialogBinding>inflateInternal(inflater, R.layout.device_metric_alert_dialog, null, false, component);
  }

  @NonNull
  public static DeviceMetricAlertDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DeviceMetricAlertDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to be a device_metric_alert_dialog root.
    return (DeviceMetricAlertDialogBinding)bind(component, view, R.layout.device_metric_alert_dialog);
  }
}
