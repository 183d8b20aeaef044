/*
 * Exposes a delivery address form as public final fields: four AppCompat edit texts, a
 * StateProvinceSelector and a save button, next to the bindable typeface variable. Every inflate
 * and bind overload ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.eb_request_delivery_edit, which builds the concrete subclass. The overloads without a
 * component use DataBindingUtil.getDefaultComponent(). The subclass fills the fields through the
 * protected constructor and implements setTypeface.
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
 * Holds the view references for eb_request_delivery_edit.
 */
public abstract class EbRequestDeliveryEditBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatEditText editAddress;

  @NonNull
  public final androidx.appcompat.widget.AppCompatEditText editCity;

  @NonNull
  public final androidx.appcompat.widget.AppCompatEditText editName;

  /**
   * The state input is a custom selector class, unlike the other four inputs, which are
   * AppCompatEditText.
   */
  @NonNull
  public final com.dordavio.blueprint.widget.StateProvinceSelector editState;

  @NonNull
  public final androidx.appcompat.widget.AppCompatEditText editZipcode;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton save;

  /**
   * Set only through the subclass's setTypeface; it stays null until then.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * Parameters are in field-name order; the subclass must pass each view in its matching position,
   * or the field names point at the wrong inputs.
   */
  protected EbRequestDeliveryEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatEditText editAddress,
      androidx.appcompat.widget.AppCompatEditText editCity,
      androidx.appcompat.widget.AppCompatEditText editName,
      com.dordavio.blueprint.widget.StateProvinceSelector editState,
      androidx.appcompat.widget.AppCompatEditText editZipcode,
      androidx.appcompat.widget.AppCompatButton save) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editAddress = editAddress;
    this.editCity = editCity;
    this.editName = editName;
    this.editState = editState;
    this.editZipcode = editZipcode;
    this.save = save;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * With attachToRoot true, the form is added to root; with false, root only lends layout
   * parameters.
   */
  @NonNull
  public static EbRequestDeliveryEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EbRequestDeliveryEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EbRequestDeliveryEditBinding>inflateInternal(inflater, R.layout.eb_request_delivery_edit, root, attachToRoot, component);
  }

  @NonNull
  public static EbRequestDeliveryEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and no attachment.
   */
  @NonNull
  @Deprecated
  public static EbRequestDeliveryEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EbRequestDeliveryEditBinding>inflateInternal(inflater, R.layout.eb_request_delivery_edit, null, false, component);
  }

  @NonNull
  public static EbRequestDeliveryEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EbRequestDeliveryEditBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires a view that was inflated from eb_request_delivery_edit.
    return (EbRequestDeliveryEditBinding)bind(component, view, R.layout.eb_request_delivery_edit);
  }
}
