/*
 * Exposes the views of the row layout R.layout.fragment_device_state_control_item as typed fields,
 * and provides static factories that inflate that layout or bind an existing view from it. The
 * overloads without a component argument pass DataBindingUtil.getDefaultComponent() to the
 * deprecated ones. Those call ViewDataBinding with this layout id. The concrete subclass supplies
 * the four views and implements setTypeface.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widget.button.DeviceStateButton;

public abstract class FragmentDeviceStateControlItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView info;

  @NonNull
  public final View loaderItem;

  @NonNull
  public final TextView name;

  @NonNull
  public final DeviceStateButton stateButton;

  /**
   * Holds the adapter passed to setTypeface; getTypeface returns null until one is stored.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Keeps views that the subclass has already located; _localFieldCount goes unchanged to
   * ViewDataBinding.
   */
  protected FragmentDeviceStateControlItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView info, View loaderItem, TextView name,
      DeviceStateButton stateButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.info = info;
    this.loaderItem = loaderItem;
    this.name = name;
    this.stateButton = stateButton;
  }

  /**
   * The concrete binding decides whether storing the adapter triggers a rebind.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static FragmentDeviceStateControlItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params and the row is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentDeviceStateControlItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // ViewDataBinding inflates the row layout and returns the binding registered for that layout
    // id.
    return ViewDataBinding.<FragmentDeviceStateControlItemBinding>inflateInternal(inflater, R.layout.fragment_device_state_control_item, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDeviceStateControlItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row gets container layout params only once it is attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentDeviceStateControlItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDeviceStateControlItemBinding>inflateInternal(inflater, R.layout.fragment_device_state_control_item, null, false, component);
  }

  /**
   * Wraps a row view that is already inflated instead of inflating a new one.
   */
  public static FragmentDeviceStateControlItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentDeviceStateControlItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of this row layout.
    return (FragmentDeviceStateControlItemBinding)bind(component, view, R.layout.fragment_device_state_control_item);
  }
}
