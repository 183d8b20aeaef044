/*
 * Declares the binding type for day_of_week_tab_inactive. It holds the tab's image and text views
 * as public final fields, plus a bindable typeface value. Every static factory ends in
 * ViewDataBinding.inflateInternal or bind with this layout's resource id. The overloads without a
 * component argument supply DataBindingUtil's default component and forward to the deprecated
 * forms, and subclasses provide setTypeface.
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
 * Holds the view references for day_of_week_tab_inactive.
 */
public abstract class DayOfWeekTabInactiveBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView styledTabImageView;

  @NonNull
  public final android.widget.TextView styledTabTextView;

  /**
   * Null until a subclass's setTypeface stores a value; getTypeface returns it unchanged.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  protected DayOfWeekTabInactiveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView styledTabImageView,
      android.widget.TextView styledTabTextView) {
    // The field count goes to the base class. The two views arrive already found in the inflated
    // tree and are kept as given.
    super(_bindingComponent, _root, _localFieldCount);
    this.styledTabImageView = styledTabImageView;
    this.styledTabTextView = styledTabTextView;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static DayOfWeekTabInactiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component, so it behaves like the four-argument form with that
    // component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DayOfWeekTabInactiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root and attachToRoot arguments act as in LayoutInflater.inflate. The parent supplies
    // layout params, and the new view is added to it only when attachToRoot is true.
    return ViewDataBinding.<DayOfWeekTabInactiveBinding>inflateInternal(inflater, R.layout.day_of_week_tab_inactive, root, attachToRoot, component);
  }

  @NonNull
  public static DayOfWeekTabInactiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DayOfWeekTabInactiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and never attaches, so the caller must add the root view to a
    // hierarchy.
    return ViewDataBinding.<DayOfWeekTabInactiveBinding>inflateInternal(inflater, R.layout.day_of_week_tab_inactive, null, false, component);
  }

  @NonNull
  public static DayOfWeekTabInactiveBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DayOfWeekTabInactiveBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to be the root of a day_of_week_tab_inactive layout.
    return (DayOfWeekTabInactiveBinding)bind(component, view, R.layout.day_of_week_tab_inactive);
  }
}
