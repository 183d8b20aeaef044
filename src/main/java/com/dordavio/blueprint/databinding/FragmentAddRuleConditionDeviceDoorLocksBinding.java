/*
 * Declares the door-locks rule condition binding, which exposes the app bar and toolbar as final
 * fields and keeps a bindable typeface adapter whose setter a concrete subclass supplies. The
 * static inflate and bind methods are the entry points. The overloads without a component argument
 * pass DataBindingUtil.getDefaultComponent() to the deprecated overloads that take one. Those
 * overloads then call ViewDataBinding with the layout resource
 * fragment_add_rule_condition_device_door_locks.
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
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

/**
 * Only views the layout gives ids to appear as fields; the concrete subclass resolves them and
 * passes them in.
 */
public abstract class FragmentAddRuleConditionDeviceDoorLocksBinding extends ViewDataBinding {
  @NonNull public final com.google.android.material.appbar.AppBarLayout appBar;
  @NonNull public final Toolbar toolbar;

  /**
   * Set by the subclass's setTypeface and read back through getTypeface; it stays null until that
   * setter is called.
   */
  @Bindable protected TypefaceAdapter mTypeface;

  protected FragmentAddRuleConditionDeviceDoorLocksBinding(Object _bindingComponent, View _root,
      int _localFieldCount, com.google.android.material.appbar.AppBarLayout appBar, Toolbar toolbar) {
    // The local field count tells ViewDataBinding how many observable fields the subclass watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.toolbar = toolbar;
  }

  /**
   * Left abstract so the concrete binding decides whether storing the adapter also marks bindings
   * dirty.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static FragmentAddRuleConditionDeviceDoorLocksBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Attaching the view to the parent follows attachToRoot; root may be null when the view is
    // only inflated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleConditionDeviceDoorLocksBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The explicit type argument fixes the return type of inflateInternal, which inflates the
    // layout and builds its binding.
    return ViewDataBinding.<FragmentAddRuleConditionDeviceDoorLocksBinding>inflateInternal(inflater, R.layout.fragment_add_rule_condition_device_door_locks, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddRuleConditionDeviceDoorLocksBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the view is inflated unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleConditionDeviceDoorLocksBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so layout parameters from a parent are not
    // applied.
    return ViewDataBinding.<FragmentAddRuleConditionDeviceDoorLocksBinding>inflateInternal(inflater, R.layout.fragment_add_rule_condition_device_door_locks, null, false, component);
  }

  public static FragmentAddRuleConditionDeviceDoorLocksBinding bind(@NonNull View view) {
    // For a view that is already inflated, such as one passed in by a fragment.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddRuleConditionDeviceDoorLocksBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from this layout resource.
    return (FragmentAddRuleConditionDeviceDoorLocksBinding)bind(component, view, R.layout.fragment_add_rule_condition_device_door_locks);
  }
}
