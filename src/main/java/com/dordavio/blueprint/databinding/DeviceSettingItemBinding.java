/*
 * Declares the typed view holder for the device_setting_item layout: ten final view references
 * plus a bindable typeface adapter slot. Every static inflate and bind method ends in
 * ViewDataBinding's inflateInternal or bind with R.layout.device_setting_item. That call builds
 * the concrete subclass and passes the located views into the protected constructor. Callers then
 * use the public fields directly, and the typeface is stored through the abstract setter and read
 * back with getTypeface.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class DeviceSettingItemBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final AppCompatImageView chevron;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final RelativeLayout copy;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final LinearLayout imageParent;

  @NonNull
  public final AppCompatImageView leftImage;

  @NonNull
  public final AppCompatTextView state;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  /**
   * Backing value for getTypeface; subclasses write it in setTypeface, and it stays null until
   * set.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * The views arrive already located and cast by the subclass; _localFieldCount tells the base
   * class how many observable fields to track.
   */
  protected DeviceSettingItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier, AppCompatImageView chevron, LinearLayout content, RelativeLayout copy,
      AppCompatImageView image, LinearLayout imageParent, AppCompatImageView leftImage,
      AppCompatTextView state, TextView summary, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.chevron = chevron;
    this.content = content;
    this.copy = copy;
    this.image = image;
    this.imageParent = imageParent;
    this.leftImage = leftImage;
    this.state = state;
    this.summary = summary;
    this.title = title;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * Supplies the default binding component. When attachToRoot is true, the inflated tree is added
   * to root.
   */
  @NonNull
  public static DeviceSettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DeviceSettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DeviceSettingItemBinding>inflateInternal(inflater, R.layout.device_setting_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the root view's layout params are not
   * generated from any container.
   */
  @NonNull
  public static DeviceSettingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DeviceSettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DeviceSettingItemBinding>inflateInternal(inflater, R.layout.device_setting_item, null, false, component);
  }

  @NonNull
  public static DeviceSettingItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Looks up the binding for an already inflated view of device_setting_item and narrows it to
   * this type.
   */
  @Deprecated
  @NonNull
  public static DeviceSettingItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (DeviceSettingItemBinding)bind(component, view, R.layout.device_setting_item);
  }
}
