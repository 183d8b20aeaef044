/*
 * Gives typed handles to the home screen's content frame and navigation tab layout plus a nullable
 * typeface variable, with static factories that inflate R.layout.activity_home or wrap a view
 * already inflated from it.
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
 * Holds the view references for activity_home.
 */
public abstract class ActivityHomeBinding extends ViewDataBinding {
  /**
   * Set once in the constructor from views the subclass mapped, and never reassigned.
   */
  @NonNull
  public final android.widget.FrameLayout content;

  @NonNull
  public final com.dordavio.blueprint.widget.navigation.NavigationTabLayout tabs;

  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * The subclass passes the frame and tab layout in this order; their types differ, so a swap
   * would fail to compile.
   */
  protected ActivityHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.FrameLayout content,
      com.dordavio.blueprint.widget.navigation.NavigationTabLayout tabs) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.tabs = tabs;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityHomeBinding>inflateInternal(inflater, R.layout.activity_home, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller places the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityHomeBinding>inflateInternal(inflater, R.layout.activity_home, null, false, component);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View view) {
    // Wraps an existing view; the library uses the layout id to pick the concrete binding to
    // create, then casts it to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityHomeBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityHomeBinding)bind(component, view, R.layout.activity_home);
  }
}
