/*
 * Abstract holder for the device icon item layout, which exposes one image button and a nullable
 * typeface. The static inflate methods send this layout's id to ViewDataBinding.inflateInternal,
 * and the bind methods wrap an existing view of that layout. The overloads without a component use
 * DataBindingUtil's default component, while those taking one are deprecated.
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
 * Holds the view references for fragment_device_icon_item.
 */
public abstract class FragmentDeviceIconItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageButton selectIcon;

  /**
   * This is null until a subclass's setTypeface assigns it.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * The single child view is passed in already cast and kept as a final field.
   */
  protected FragmentDeviceIconItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageButton selectIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selectIcon = selectIcon;
  }

  /**
   * The concrete class stores the value, and setVariable sends id 16 here.
   */
  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    // This may return null.
    return mTypeface;
  }

  @NonNull
  public static FragmentDeviceIconItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. If attachToRoot is true, the new tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceIconItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate overloads end with this layout id.
    return ViewDataBinding.<FragmentDeviceIconItemBinding>inflateInternal(inflater, R.layout.fragment_device_icon_item, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDeviceIconItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceIconItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The result is detached, and the caller attaches it.
    return ViewDataBinding.<FragmentDeviceIconItemBinding>inflateInternal(inflater, R.layout.fragment_device_icon_item, null, false, component);
  }

  @NonNull
  public static FragmentDeviceIconItemBinding bind(@NonNull View view) {
    // Binds to an already inflated view of this layout using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDeviceIconItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view belongs to this layout.
    return (FragmentDeviceIconItemBinding)bind(component, view, R.layout.fragment_device_icon_item);
  }
}
