/*
 * Declares the typed handle for activity_log_settings: a filters list and a toolbar, fixed at
 * construction, plus a bindable typeface slot. Callers obtain it either by inflating the layout
 * through the static inflate overloads or by wrapping an existing tree with bind. Overloads
 * without a component fill in DataBindingUtil's default and delegate to the ones that take it.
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
 * Holds the view references for activity_log_settings.
 */
public abstract class ActivityLogSettingsBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView filters;

  @NonNull
  public final com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar;

  /**
   * Written by the subclass setter and read by getTypeface; starts null.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  protected ActivityLogSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView filters,
      com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filters = filters;
    this.toolbar = toolbar;
  }

  /**
   * Left to subclasses, which decide whether a new typeface touches any view.
   */
  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ActivityLogSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the new tree to root; false only uses root for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLogSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLogSettingsBinding>inflateInternal(inflater, R.layout.activity_log_settings, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLogSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument overload, which inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLogSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLogSettingsBinding>inflateInternal(inflater, R.layout.activity_log_settings, null, false, component);
  }

  @NonNull
  public static ActivityLogSettingsBinding bind(@NonNull View view) {
    // Adopts an already inflated tree rather than creating one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLogSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The base lookup is keyed by this layout id and cast to this type.
    return (ActivityLogSettingsBinding)bind(component, view, R.layout.activity_log_settings);
  }
}
