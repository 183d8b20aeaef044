/*
 * Declares the typed handle for activity_home_profile: a toolbar reference fixed at construction
 * and a bindable typeface slot that a subclass writes. The static inflate overloads build a new
 * view tree from the layout, while the bind overloads wrap a tree that already exists. The
 * overloads without a component pass DataBindingUtil's default component and delegate to the ones
 * that take it.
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
 * Holds the view references for activity_home_profile.
 */
public abstract class ActivityHomeProfileBinding extends ViewDataBinding {
  @NonNull
  public final com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar;

  /**
   * Protected so the subclass setter can write it; getTypeface reads it back, and it is null until
   * a value is stored.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  protected ActivityHomeProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ActivityHomeProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the new tree is added to root; otherwise root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityHomeProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityHomeProfileBinding>inflateInternal(inflater, R.layout.activity_home_profile, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHomeProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the tree is inflated with a null root and left detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityHomeProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityHomeProfileBinding>inflateInternal(inflater, R.layout.activity_home_profile, null, false, component);
  }

  @NonNull
  public static ActivityHomeProfileBinding bind(@NonNull View view) {
    // Wraps an existing tree instead of inflating one; the result is cast to this type in the
    // two-argument overload.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityHomeProfileBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityHomeProfileBinding)bind(component, view, R.layout.activity_home_profile);
  }
}
