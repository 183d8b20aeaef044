/*
 * Declares typed handles to the group_device_item layout's icon button, name text and drag
 * indicator, along with the font-adapter variable. The static inflate and bind factories return
 * the concrete binding, either by inflating that layout resource or by wrapping a tree that
 * already exists. Overloads without a component use DataBindingUtil.getDefaultComponent(). The
 * subclass supplies setTypeface and passes the three views to the constructor, which assigns them
 * once.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class GroupDeviceItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageButton deviceIcon;

  @NonNull
  public final AppCompatTextView deviceName;

  @NonNull
  public final AppCompatImageButton dragIndicator;

  /**
   * It is null until setTypeface stores a value. getTypeface hands it back as is.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * The subclass must pass each view from its matching bindings slot. A mismatched cast would fail
   * when this object is built.
   */
  protected GroupDeviceItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageButton deviceIcon, AppCompatTextView deviceName,
      AppCompatImageButton dragIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceIcon = deviceIcon;
    this.deviceName = deviceName;
    this.dragIndicator = dragIndicator;
  }

  /**
   * Each concrete binding defines what storing the adapter does.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter Typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static GroupDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and delegates.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds only if inflateInternal maps this layout resource to this binding type. With
    // attachToRoot true, the new tree is added to root.
    return (GroupDeviceItemBinding)ViewDataBinding.inflateInternal(inflater, com.dordavio.blueprint.R.layout.group_device_item, root, attachToRoot, component);
  }

  @NonNull
  public static GroupDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attach set to false, the returned root is not yet part of any hierarchy.
    return (GroupDeviceItemBinding)ViewDataBinding.inflateInternal(inflater, com.dordavio.blueprint.R.layout.group_device_item, null, false, component);
  }

  @NonNull
  public static GroupDeviceItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupDeviceItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view tree already inflated from this layout. The layout id chooses the binding
    // class.
    return (GroupDeviceItemBinding)bind(component, view, com.dordavio.blueprint.R.layout.group_device_item);
  }
}
