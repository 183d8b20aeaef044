/*
 * Gives typed access to a default activity layout that holds a toolbar and a frame container, plus
 * a bindable typeface holder. The static inflate and bind methods give the layout resource to the
 * data binding runtime, which creates the concrete subclass and passes the two views to the
 * protected constructor. Callers then use the public fields, for example to place content in
 * container.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class ActivityDefaultBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typeface variable, read by getTypeface and written by the subclass setter.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Stores the frame container and toolbar found by the runtime. _localFieldCount goes to the base
   * class unchanged.
   */
  protected ActivityDefaultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * Default-component inflate. The deprecated overload takes an explicit component.
   */
  @NonNull
  public static ActivityDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDefaultBinding>inflateInternal(inflater, R.layout.activity_default, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDefaultBinding>inflateInternal(inflater, R.layout.activity_default, null, false, component);
  }

  /**
   * Wraps an existing view inflated from activity_default.
   */
  public static ActivityDefaultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDefaultBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityDefaultBinding)bind(component, view, R.layout.activity_default);
  }
}
