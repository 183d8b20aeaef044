/*
 * Abstract holder for the device header layout. It keeps the content container, the group
 * indicator image and the title text as final fields, along with a nullable typeface for
 * subclasses to fill. The inflate overloads pass this layout's id to
 * ViewDataBinding.inflateInternal, and bind attaches to an existing view of the same layout. The
 * short overloads supply DataBindingUtil's default component and delegate to the deprecated forms
 * that accept one.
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
 * Holds the view references for fragment_device_header.
 */
public abstract class FragmentDeviceHeaderBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout content;

  @NonNull
  public final android.widget.ImageView groupIndicator;

  @NonNull
  public final android.widget.TextView title;

  /**
   * This is null until setTypeface in a subclass assigns it, and getTypeface exposes it.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * Constructor arguments are in alphabetical field order. A subclass must cast its binding slots
   * to match this order.
   */
  protected FragmentDeviceHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout content,
      android.widget.ImageView groupIndicator,
      android.widget.TextView title) {
    // The local field count goes to ViewDataBinding, and the concrete class passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.groupIndicator = groupIndicator;
    this.title = title;
  }

  /**
   * Each concrete binding decides how the value is kept. setVariable dispatches id 16 to this
   * method.
   */
  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    // The result may be null.
    return mTypeface;
  }

  @NonNull
  public static FragmentDeviceHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. When attachToRoot is false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This layout's resource id is what ties the inflated tree to this binding type.
    return ViewDataBinding.<FragmentDeviceHeaderBinding>inflateInternal(inflater, R.layout.fragment_device_header, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDeviceHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the tree is detached.
    return ViewDataBinding.<FragmentDeviceHeaderBinding>inflateInternal(inflater, R.layout.fragment_device_header, null, false, component);
  }

  @NonNull
  public static FragmentDeviceHeaderBinding bind(@NonNull View view) {
    // Binds to a view previously inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDeviceHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects a view from fragment_device_header.
    return (FragmentDeviceHeaderBinding)bind(component, view, R.layout.fragment_device_header);
  }
}
