/*
 * Binds the settings_adapter_header layout, whose only exposed view is the title text. The static
 * inflate and bind methods either inflate that layout or attach to a view already built. They fill
 * in DataBindingUtil's default component when the caller passes none. A subclass implements
 * setTypeface, and getTypeface reads the stored value back.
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
 * Holds the view references for settings_adapter_header.
 */
public abstract class SettingsAdapterHeaderBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView title;

  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * A subclass passes the title it found. The field is final, so it points at the same view for
   * the binding's whole lifetime.
   */
  protected SettingsAdapterHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static SettingsAdapterHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the binding is returned after its view has been added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsAdapterHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingsAdapterHeaderBinding>inflateInternal(inflater, R.layout.settings_adapter_header, root, attachToRoot, component);
  }

  @NonNull
  public static SettingsAdapterHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsAdapterHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller attaches the view later.
    return ViewDataBinding.<SettingsAdapterHeaderBinding>inflateInternal(inflater, R.layout.settings_adapter_header, null, false, component);
  }

  @NonNull
  public static SettingsAdapterHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingsAdapterHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that already exists instead of inflating a new one.
    return (SettingsAdapterHeaderBinding)bind(component, view, R.layout.settings_adapter_header);
  }
}
