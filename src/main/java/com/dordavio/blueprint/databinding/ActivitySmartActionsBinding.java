/*
 * Exposes the pager, tab strip and toolbar of activity_smart_actions as final fields. It also
 * offers static factories that either inflate that layout or bind a view already built from it.
 * The concrete subclass locates the views, passes them to the constructor, and alone implements
 * setTypeface. getTypeface returns whatever was last stored in mTypeface, or null before any set.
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
 * Holds the view references for activity_smart_actions.
 */
public abstract class ActivitySmartActionsBinding extends ViewDataBinding {
  /**
   * Set once by the constructor from the view the subclass found for the pager id.
   */
  @NonNull
  public final androidx.viewpager.widget.ViewPager pager;

  @NonNull
  public final com.google.android.material.tabs.TabLayout tabs;

  @NonNull
  public final com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar;

  /**
   * Holds the typeface variable. It stays null until setTypeface or setVariable stores a value.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  protected ActivitySmartActionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.viewpager.widget.ViewPager pager,
      com.google.android.material.tabs.TabLayout tabs,
      com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar) {
    // Registers the root and the observable field count (0 from the subclass) with the library
    // before the views are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.pager = pager;
    this.tabs = tabs;
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ActivitySmartActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component from DataBindingUtil to the deprecated overload that does the
    // work.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySmartActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_smart_actions and returns its binding, typed by
    // the explicit type argument.
    return ViewDataBinding.<ActivitySmartActionsBinding>inflateInternal(inflater, R.layout.activity_smart_actions, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySmartActionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add the root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySmartActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySmartActionsBinding>inflateInternal(inflater, R.layout.activity_smart_actions, null, false, component);
  }

  @NonNull
  public static ActivitySmartActionsBinding bind(@NonNull View view) {
    // Binds an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySmartActionsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_smart_actions.
    return (ActivitySmartActionsBinding)bind(component, view, R.layout.activity_smart_actions);
  }
}
