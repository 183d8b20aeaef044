/*
 * Declares the typed handle for the fragment_device_item layout: seven non-null view references
 * plus two @Bindable variables, a TypefaceAdapter and a DeviceManagerViewHolder. Callers get an
 * instance from inflate or bind, which pass the layout id to ViewDataBinding and receive the
 * concrete subclass. That subclass fills the view fields and implements the two abstract setters,
 * and the getters return the fields those setters fill.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.badger.BadgedLottieAnimationView;
import com.dordavio.blueprint.devices.ui.manager.adapter.DeviceManagerViewHolder;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class FragmentDeviceItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton chevron;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final BadgedLottieAnimationView deviceIcon;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView deviceSummary;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView extras;

  /**
   * Backing value for the typeface variable, returned unchanged by getTypeface.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  @Bindable
  protected DeviceManagerViewHolder mDevice;

  /**
   * Each view argument is stored once in a final field, so a binding's view references never
   * change after construction. _localFieldCount goes through to ViewDataBinding as the number of
   * observed local fields.
   */
  protected FragmentDeviceItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton chevron, FrameLayout content, BadgedLottieAnimationView deviceIcon,
      TextView deviceName, TextView deviceSummary, View divider, TextView extras) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chevron = chevron;
    this.content = content;
    this.deviceIcon = deviceIcon;
    this.deviceName = deviceName;
    this.deviceSummary = deviceSummary;
    this.divider = divider;
    this.extras = extras;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  public abstract void setDevice(@Nullable DeviceManagerViewHolder device);

  @Nullable
  public DeviceManagerViewHolder getDevice() {
    return mDevice;
  }

  @NonNull
  public static FragmentDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component, so callers without a custom one need not touch
    // the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDeviceItemBinding>inflateInternal(inflater, R.layout.fragment_device_item, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned root view is detached and
    // the caller must add it to a hierarchy itself.
    return ViewDataBinding.<FragmentDeviceItemBinding>inflateInternal(inflater, R.layout.fragment_device_item, null, false, component);
  }

  public static FragmentDeviceItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDeviceItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to an already-inflated view instead of inflating. The layout id tells ViewDataBinding
    // which layout the view must come from, and the result is cast to this type.
    return (FragmentDeviceItemBinding)bind(component, view, R.layout.fragment_device_item);
  }
}
