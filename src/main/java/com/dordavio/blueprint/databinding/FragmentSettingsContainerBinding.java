/*
 * Exposes a FrameLayout and a custom Toolbar from fragment_settings_container as final fields,
 * plus a bindable typeface variable, and offers static factories that inflate or bind that layout.
 * Each inflate or bind overload without a component passes the default binding component to its
 * deprecated twin, which hands the layout id to the data-binding library. The concrete subclass
 * supplies the mapped views and implements setTypeface.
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
 * Holds the view references for fragment_settings_container.
 */
public abstract class FragmentSettingsContainerBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout contents;

  @NonNull
  public final com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar;

  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * The subclass passes views it has already cast from its mapped binding array, so both final
   * fields are set once here and never change afterwards.
   */
  protected FragmentSettingsContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.FrameLayout contents,
      com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contents = contents;
    this.toolbar = toolbar;
  }

  /**
   * getTypeface reads back whatever the implementation last stored here, or null before any call.
   */
  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static FragmentSettingsContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater rules: when true the inflated view is added to root, and
    // when false root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsContainerBinding>inflateInternal(inflater, R.layout.fragment_settings_container, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned view is detached and has no parent layout parameters
    // until the caller adds it somewhere.
    return ViewDataBinding.<FragmentSettingsContainerBinding>inflateInternal(inflater, R.layout.fragment_settings_container, null, false, component);
  }

  @NonNull
  public static FragmentSettingsContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSettingsContainerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a fragment_settings_container layout.
    return (FragmentSettingsContainerBinding)bind(component, view, R.layout.fragment_settings_container);
  }
}
