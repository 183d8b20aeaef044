/*
 * Declares the binding for days_of_week, exposing the check box and the day-name text view as
 * public final fields and keeping a bindable typeface value. Each static factory ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.days_of_week. The overloads without a
 * component pass DataBindingUtil's default one, and setTypeface is left to the subclass.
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
 * Holds the view references for days_of_week.
 */
public abstract class DaysOfWeekBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatCheckBox dayCheckmark;

  @NonNull
  public final android.widget.TextView dayName;

  /**
   * Null until the subclass setter stores a value; getTypeface hands it back as is.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  protected DaysOfWeekBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatCheckBox dayCheckmark,
      android.widget.TextView dayName) {
    // The base class takes the root and field count; the check box and text view are stored
    // exactly as passed.
    super(_bindingComponent, _root, _localFieldCount);
    this.dayCheckmark = dayCheckmark;
    this.dayName = dayName;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static DaysOfWeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DaysOfWeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only provides layout params, and the caller must add the
    // view itself.
    return ViewDataBinding.<DaysOfWeekBinding>inflateInternal(inflater, R.layout.days_of_week, root, attachToRoot, component);
  }

  @NonNull
  public static DaysOfWeekBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DaysOfWeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root is detached and gets no parent-derived layout
    // params.
    return ViewDataBinding.<DaysOfWeekBinding>inflateInternal(inflater, R.layout.days_of_week, null, false, component);
  }

  @NonNull
  public static DaysOfWeekBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DaysOfWeekBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast, so the view is expected to be a days_of_week root.
    return (DaysOfWeekBinding)bind(component, view, R.layout.days_of_week);
  }
}
