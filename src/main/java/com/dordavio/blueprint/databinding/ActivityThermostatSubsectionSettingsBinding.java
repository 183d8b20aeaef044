/*
 * Exposes the app bar, toolbar, swipe-to-refresh container and settings list of the thermostat
 * subsection settings layout as final fields. It creates the binding by inflating that layout or
 * by attaching to an existing view. Overloads without a component argument pass the default data
 * binding component to the overloads that take one. Those hand the layout id to ViewDataBinding,
 * which builds the concrete subclass. The typeface adapter is the only bindable variable; the
 * subclass sets its field and getTypeface reads it.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class ActivityThermostatSubsectionSettingsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final RecyclerView settingItems;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Null until setTypeface stores an adapter.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Each view argument is assigned once, so the public fields stay fixed for the life of the
   * binding.
   */
  protected ActivityThermostatSubsectionSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, RecyclerView settingItems,
      SwipeRefreshLayout swipeRefresh, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.settingItems = settingItems;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ActivityThermostatSubsectionSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityThermostatSubsectionSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // attachToRoot decides whether the inflated tree is added to root or root only supplies layout
    // parameters.
    return ViewDataBinding.<ActivityThermostatSubsectionSettingsBinding>inflateInternal(inflater, R.layout.activity_thermostat_subsection_settings, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityThermostatSubsectionSettingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityThermostatSubsectionSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the caller must add the returned root view to a hierarchy.
    return ViewDataBinding.<ActivityThermostatSubsectionSettingsBinding>inflateInternal(inflater, R.layout.activity_thermostat_subsection_settings, null, false, component);
  }

  public static ActivityThermostatSubsectionSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityThermostatSubsectionSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view passed in must be the root of this layout, because the cast relies on the library
    // returning this binding type for that layout id.
    return (ActivityThermostatSubsectionSettingsBinding)bind(component, view, R.layout.activity_thermostat_subsection_settings);
  }
}
