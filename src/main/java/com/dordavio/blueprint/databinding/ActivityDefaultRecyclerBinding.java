/*
 * Gives typed access to the views of the activity_default_recycler layout (a CoordinatorLayout, a
 * FloatingActionButton, a RecyclerView and a Toolbar) and holds two bindable variables, a
 * TypefaceAdapter and a Passthrough customer. The static inflate and bind methods all resolve to
 * that one layout resource: they either inflate it or attach to views that already exist. The
 * concrete subclass supplies the views to the constructor and implements both setters. Overloads
 * without a component pass DataBindingUtil's default component.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class ActivityDefaultRecyclerBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Both bindable fields start null and change only through the setters, which the subclass
   * implements as plain assignments.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  @Bindable
  protected Passthrough mCustomer;

  /**
   * The subclass passes the views in this parameter order, taking each from a fixed slot of its
   * bindings array. _localFieldCount is the number of observable fields the base class tracks, and
   * the subclass passes 0.
   */
  protected ActivityDefaultRecyclerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CoordinatorLayout coordinatorLayout,
      FloatingActionButton fab, RecyclerView recycler, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coordinatorLayout = coordinatorLayout;
    this.fab = fab;
    this.recycler = recycler;
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  public abstract void setCustomer(@Nullable Passthrough customer);

  @Nullable
  public Passthrough getCustomer() {
    return mCustomer;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters, and the returned root view is
   * not added to it.
   */
  @NonNull
  public static ActivityDefaultRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDefaultRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_default_recycler through the data binding library
    // and returns the binding typed as this class.
    return ViewDataBinding.<ActivityDefaultRecyclerBinding>inflateInternal(inflater, R.layout.activity_default_recycler, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDefaultRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDefaultRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root view gets no parent layout parameters until it is added
    // somewhere.
    return ViewDataBinding.<ActivityDefaultRecyclerBinding>inflateInternal(inflater, R.layout.activity_default_recycler, null, false, component);
  }

  /**
   * For views that already exist; view must be the root of an activity_default_recycler hierarchy.
   */
  public static ActivityDefaultRecyclerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDefaultRecyclerBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityDefaultRecyclerBinding)bind(component, view, R.layout.activity_default_recycler);
  }
}
