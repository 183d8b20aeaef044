/*
 * Exposes the icon ImageView and the number, subtitle and title TextViews of
 * item_available_project as final fields, plus a bindable typeface variable, and provides static
 * factories that inflate or bind that layout. Overloads without a component delegate, using the
 * default binding component, to their deprecated twins, which give the layout id to the
 * data-binding library. The concrete subclass maps the views and implements setTypeface.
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
 * Holds the view references for item_available_project.
 */
public abstract class ItemAvailableProjectBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView icon;

  @NonNull
  public final android.widget.TextView number;

  @NonNull
  public final android.widget.TextView subtitle;

  @NonNull
  public final android.widget.TextView title;

  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * Parameters come in the order icon, number, subtitle, title; the subclass must pass its mapped
   * slots in this same order, whatever their slot numbers are.
   */
  protected ItemAvailableProjectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView icon,
      android.widget.TextView number,
      android.widget.TextView subtitle,
      android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.number = number;
    this.subtitle = subtitle;
    this.title = title;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  /**
   * Returns the last adapter passed to setTypeface, or null before any call.
   */
  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ItemAvailableProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated view is added to root; when false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAvailableProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAvailableProjectBinding>inflateInternal(inflater, R.layout.item_available_project, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAvailableProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAvailableProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the returned view is detached, which is the usual shape for a view the
    // caller will place in a container itself.
    return ViewDataBinding.<ItemAvailableProjectBinding>inflateInternal(inflater, R.layout.item_available_project, null, false, component);
  }

  @NonNull
  public static ItemAvailableProjectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAvailableProjectBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of an item_available_project layout.
    return (ItemAvailableProjectBinding)bind(component, view, R.layout.item_available_project);
  }
}
