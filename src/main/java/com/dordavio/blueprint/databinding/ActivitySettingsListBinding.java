/*
 * Declares the typed view fields for activity_settings_list, plus static entry points that either
 * inflate the layout or attach to an existing view and return the concrete binding. Subclasses
 * receive views that are already looked up and must implement setTypeface. The adapter is kept in
 * mTypeface, which getTypeface reads back.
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
 * Holds the view references for activity_settings_list.
 */
public abstract class ActivitySettingsListBinding extends ViewDataBinding {
  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView items;

  @NonNull
  public final com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar;

  /**
   * Marked bindable so the variable can be set by id through setVariable. Only the subclass writes
   * it.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  protected ActivitySettingsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout,
      androidx.recyclerview.widget.RecyclerView items,
      com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar) {
    // The base class is set up first. The view fields are final and assigned only here, so they
    // are never reassigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.coordinatorLayout = coordinatorLayout;
    this.items = items;
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ActivitySettingsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component from DataBindingUtil and defers to the four-argument
    // overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_settings_list under the given parent. With attachToRoot false,
    // the parent only supplies layout parameters.
    return ViewDataBinding.<ActivitySettingsListBinding>inflateInternal(inflater, R.layout.activity_settings_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettingsListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view is inflated detached and without parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySettingsListBinding>inflateInternal(inflater, R.layout.activity_settings_list, null, false, component);
  }

  @NonNull
  public static ActivitySettingsListBinding bind(@NonNull View view) {
    // For a view that was already inflated from this layout. Uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingsListBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for the view and casts it to this type. The view must come
    // from activity_settings_list.
    return (ActivitySettingsListBinding)bind(component, view, R.layout.activity_settings_list);
  }
}
