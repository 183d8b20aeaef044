/*
 * Declares the typed handle for activity_settings: a container, a log-out button and a toolbar,
 * all final and set once by the constructor, plus a bindable typeface slot. The static inflate
 * overloads build a fresh tree from the layout, and the bind overloads adopt an existing one. Any
 * overload without a component supplies DataBindingUtil's default and calls the one that takes it.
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
 * Holds the view references for activity_settings.
 */
public abstract class ActivitySettingsBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout container;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton logOut;

  @NonNull
  public final com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar;

  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * Parameters arrive in field order; a subclass maps its view array onto them.
   */
  protected ActivitySettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.FrameLayout container,
      androidx.appcompat.widget.AppCompatButton logOut,
      com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.logOut = logOut;
    this.toolbar = toolbar;
  }

  /**
   * Subclasses decide what storing a typeface does.
   */
  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    // Null until a subclass stores an adapter.
    return mTypeface;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the tree to root; false uses root only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater, R.layout.activity_settings, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and left detached.
    return ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater, R.layout.activity_settings, null, false, component);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View view) {
    // Wraps an existing tree instead of inflating one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The base lookup by this layout id is cast to this type.
    return (ActivitySettingsBinding)bind(component, view, R.layout.activity_settings);
  }
}
