/*
 * Holds typed, final references to five views of wifi_network_item. Instances come from inflating
 * the layout or from binding a view already in place. The overloads without a component pass
 * DataBindingUtil's default component, and every one of them reaches ViewDataBinding with this
 * layout's id. The typeface slot is exposed through getTypeface and an abstract setTypeface.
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
 * Holds the view references for wifi_network_item.
 */
public abstract class WifiNetworkItemBinding extends ViewDataBinding {
  @NonNull
  public final com.dordavio.blueprint.widgetsnew.widget.view.ProgressDotsView dots;

  @NonNull
  public final android.widget.ImageView networkIndicator;

  @NonNull
  public final android.widget.LinearLayout parent;

  @NonNull
  public final android.widget.TextView ssid;

  @NonNull
  public final android.widget.TextView status;

  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * Views are stored in parameter order. A subclass must pass them in exactly this order, since
   * some share a type, such as the ssid and status text views.
   */
  protected WifiNetworkItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.dordavio.blueprint.widgetsnew.widget.view.ProgressDotsView dots,
      android.widget.ImageView networkIndicator,
      android.widget.LinearLayout parent,
      android.widget.TextView ssid,
      android.widget.TextView status) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dots = dots;
    this.networkIndicator = networkIndicator;
    this.parent = parent;
    this.ssid = ssid;
    this.status = status;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static WifiNetworkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and forwards. With attachToRoot false, the item is built with
    // root's layout parameters but left unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WifiNetworkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WifiNetworkItemBinding>inflateInternal(inflater, R.layout.wifi_network_item, root, attachToRoot, component);
  }

  @NonNull
  public static WifiNetworkItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WifiNetworkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so layout parameters for the view's root are not created from a parent.
    return ViewDataBinding.<WifiNetworkItemBinding>inflateInternal(inflater, R.layout.wifi_network_item, null, false, component);
  }

  @NonNull
  public static WifiNetworkItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WifiNetworkItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the general binding returned for this view and layout.
    return (WifiNetworkItemBinding)bind(component, view, R.layout.wifi_network_item);
  }
}
