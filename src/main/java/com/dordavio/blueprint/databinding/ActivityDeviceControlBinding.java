/*
 * Exposes the views of the activity_device_control layout as final fields: an add-device
 * FloatingActionButton, an AppBarLayout, a categories LinearLayout, a NestedScrollView, a
 * SwipeRefreshLayout and a Toolbar. It also holds one bindable TypefaceAdapter. Every static
 * factory funnels into inflateInternal or the base bind with R.layout.activity_device_control, so
 * the returned object is the concrete binding the library maps to that layout. The no-component
 * overloads use DataBindingUtil's default component.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class ActivityDeviceControlBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton addDeviceFab;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout categories;

  @NonNull
  public final NestedScrollView scrollview;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Starts null; written only by setTypeface and read by getTypeface.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * The subclass supplies the views in this order from fixed array slots. It passes 0 as
   * _localFieldCount, the number of observable fields for the base class to track.
   */
  protected ActivityDeviceControlBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FloatingActionButton addDeviceFab, AppBarLayout appBar,
      LinearLayout categories, NestedScrollView scrollview, SwipeRefreshLayout swipeRefresh,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addDeviceFab = addDeviceFab;
    this.appBar = appBar;
    this.categories = categories;
    this.scrollview = scrollview;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  /**
   * Implemented by the subclass, which only stores the value in mTypeface for getTypeface to
   * return.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and does not receive the new
   * view as a child.
   */
  @NonNull
  public static ActivityDeviceControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeviceControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDeviceControlBinding>inflateInternal(inflater, R.layout.activity_device_control, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeviceControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeviceControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view has no parent layout parameters.
    return ViewDataBinding.<ActivityDeviceControlBinding>inflateInternal(inflater, R.layout.activity_device_control, null, false, component);
  }

  public static ActivityDeviceControlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDeviceControlBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind selects the binding class from the layout id, so the result is cast back to
    // this type.
    return (ActivityDeviceControlBinding)bind(component, view, R.layout.activity_device_control);
  }
}
