/*
 * Declares the typed handle for the add_device_item row layout. It exposes the chevron, content
 * container, divider, icon, label and subtext as non-null final fields, plus a bindable typeface
 * slot. The static inflate overloads inflate this layout through ViewDataBinding, and bind wraps
 * an already inflated view. Each casts the result to this type. Overloads without a component fill
 * in DataBindingUtil's default component. The concrete subclass supplies setTypeface and the
 * mapped views.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class AddDeviceItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton chevron;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView subtext;

  /**
   * The stored value is returned unchanged by getTypeface.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * The six views must be passed in this parameter order. The subclass's slot indices need not
   * follow it.
   */
  protected AddDeviceItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton chevron, ConstraintLayout content, View divider, AppCompatImageView icon,
      TextView label, TextView subtext) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chevron = chevron;
    this.content = content;
    this.divider = divider;
    this.icon = icon;
    this.label = label;
    this.subtext = subtext;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter Typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static AddDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // This overload suits list rows, where a parent is passed for layout params and attachToRoot
    // is usually false.
    return (AddDeviceItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.add_device_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static AddDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With no parent, the returned root is not attached, and its layout params are not resolved
    // against a parent.
    return (AddDeviceItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.add_device_item, null, false, bindingComponent);
  }

  public static AddDeviceItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddDeviceItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // This binds a view that was already inflated from add_device_item. The cast fails for any
    // other layout.
    return (AddDeviceItemBinding)bind(bindingComponent, view, R.layout.add_device_item);
  }
}
