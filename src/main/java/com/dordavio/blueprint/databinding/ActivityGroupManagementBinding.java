/*
 * Gives typed handles to the group management screen's toolbar, group list and add button, plus a
 * nullable typeface variable. Static factories inflate R.layout.activity_group_management or wrap
 * a view already inflated from it, all routed through the library's inflateInternal and bind
 * helpers.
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
 * Holds the view references for activity_group_management.
 */
public abstract class ActivityGroupManagementBinding extends ViewDataBinding {
  /**
   * Set once by the constructor from the subclass's mapped views. If the layout gives one of these
   * ids a different view class, the subclass's cast fails with ClassCastException.
   */
  @NonNull
  public final com.google.android.material.floatingactionbutton.FloatingActionButton addGroupFab;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView groups;

  @NonNull
  public final com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar;

  /**
   * Returned by getTypeface; the subclass's setter decides whether a change causes a rebind.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  protected ActivityGroupManagementBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.floatingactionbutton.FloatingActionButton addGroupFab,
      androidx.recyclerview.widget.RecyclerView groups,
      com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addGroupFab = addGroupFab;
    this.groups = groups;
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ActivityGroupManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGroupManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityGroupManagementBinding>inflateInternal(inflater, R.layout.activity_group_management, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGroupManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller adds the root view to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGroupManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityGroupManagementBinding>inflateInternal(inflater, R.layout.activity_group_management, null, false, component);
  }

  @NonNull
  public static ActivityGroupManagementBinding bind(@NonNull View view) {
    // Wraps an existing view; the layout id tells the library which concrete binding to create.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGroupManagementBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityGroupManagementBinding)bind(component, view, R.layout.activity_group_management);
  }
}
