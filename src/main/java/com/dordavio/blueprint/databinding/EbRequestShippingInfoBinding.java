/*
 * Defines the binding for eb_request_shipping_info, a layout with no id-bearing views, so the only
 * member beyond the framework base is the bindable typeface variable. Every inflate and bind
 * overload reaches ViewDataBinding.inflateInternal or bind with R.layout.eb_request_shipping_info,
 * which builds the concrete subclass. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). The subclass implements setTypeface.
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
 * Holds the view references for eb_request_shipping_info.
 */
public abstract class EbRequestShippingInfoBinding extends ViewDataBinding {
  /**
   * Written through the subclass's setTypeface and read back by getTypeface; it is null until it
   * is set.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * Takes no view arguments because the layout exposes no views by id.
   */
  protected EbRequestShippingInfoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * attachToRoot chooses between adding the view to root and only borrowing root's layout
   * parameters.
   */
  @NonNull
  public static EbRequestShippingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EbRequestShippingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EbRequestShippingInfoBinding>inflateInternal(inflater, R.layout.eb_request_shipping_info, root, attachToRoot, component);
  }

  @NonNull
  public static EbRequestShippingInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the returned view is unattached.
   */
  @NonNull
  @Deprecated
  public static EbRequestShippingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EbRequestShippingInfoBinding>inflateInternal(inflater, R.layout.eb_request_shipping_info, null, false, component);
  }

  @NonNull
  public static EbRequestShippingInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EbRequestShippingInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only for a view inflated from eb_request_shipping_info.
    return (EbRequestShippingInfoBinding)bind(component, view, R.layout.eb_request_shipping_info);
  }
}
