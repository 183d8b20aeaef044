/*
 * Declares the typed view holder for the device_setting_switch_item layout: content and copy
 * containers, title and summary text, a SwitchCompat toggle from this app's widget package, and a
 * bindable typeface slot. The inflate and bind overloads all delegate to ViewDataBinding with
 * R.layout.device_setting_switch_item. That call builds the concrete subclass and passes the
 * located views to the protected constructor.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.SwitchCompat;

public abstract class DeviceSettingSwitchItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LinearLayout copy;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  @NonNull
  public final SwitchCompat toggle;

  /**
   * Holds whatever setTypeface stored; getTypeface returns it, and it is null by default.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * The fields are final, so these views are fixed for the binding's life.
   */
  protected DeviceSettingSwitchItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout content, LinearLayout copy, TextView summary,
      TextView title, SwitchCompat toggle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.copy = copy;
    this.summary = summary;
    this.title = title;
    this.toggle = toggle;
  }

  /**
   * Subclasses implement this; its effect on the views depends on their executeBindings.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static DeviceSettingSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component argument reaches inflateInternal unchanged; the overloads without it pass
   * DataBindingUtil.getDefaultComponent().
   */
  @Deprecated
  @NonNull
  public static DeviceSettingSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DeviceSettingSwitchItemBinding>inflateInternal(inflater, R.layout.device_setting_switch_item, root, attachToRoot, component);
  }

  @NonNull
  public static DeviceSettingSwitchItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Always inflates detached, with a null parent and attachToRoot false.
   */
  @Deprecated
  @NonNull
  public static DeviceSettingSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DeviceSettingSwitchItemBinding>inflateInternal(inflater, R.layout.device_setting_switch_item, null, false, component);
  }

  @NonNull
  public static DeviceSettingSwitchItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps an existing view of this layout and casts the library result to this type.
   */
  @Deprecated
  @NonNull
  public static DeviceSettingSwitchItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (DeviceSettingSwitchItemBinding)bind(component, view, R.layout.device_setting_switch_item);
  }
}
