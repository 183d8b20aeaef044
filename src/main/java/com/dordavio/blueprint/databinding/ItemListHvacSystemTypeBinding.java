/*
 * Abstract binding for the item_list_hvac_system_type layout: it exposes the title view and holds
 * the bound HvacSystemType, whose setter a subclass implements. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout resource, and bind wraps a view that is already
 * inflated. The overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.devices.model.HvacSystemType;

public abstract class ItemListHvacSystemTypeBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView title;

  @Bindable
  protected HvacSystemType mType;

  /**
   * _localFieldCount is the number of observable fields the base class tracks; the subclass passes
   * 0.
   */
  protected ItemListHvacSystemTypeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
  }

  public abstract void setType(@Nullable HvacSystemType type);

  @Nullable
  public HvacSystemType getType() {
    return mType;
  }

  @NonNull
  public static ItemListHvacSystemTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static ItemListHvacSystemTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (ItemListHvacSystemTypeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_list_hvac_system_type, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static ItemListHvacSystemTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the component overload below, which inflates with no parent and does not attach
    // the result.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static ItemListHvacSystemTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (ItemListHvacSystemTypeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_list_hvac_system_type, null, false, bindingComponent);
  }
  @NonNull
  public static ItemListHvacSystemTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static ItemListHvacSystemTypeBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The layout id is passed so the base class binds the view as this layout; the result is then
    // cast to this type.
    return (ItemListHvacSystemTypeBinding)bind(bindingComponent, view, R.layout.item_list_hvac_system_type);
  }
}
