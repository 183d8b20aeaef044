/*
 * Abstract binding for the item_list_included_appliance row: it exposes the status image, the name
 * text and the chevron image, and it holds three bindable values, a TypefaceAdapter, a Device and
 * a showChevron flag. Each value has a protected field, written by the subclass's abstract setter
 * and read back by a getter. All inflate and bind overloads resolve to
 * ViewDataBinding.inflateInternal or bind with this layout id, and the default component is
 * supplied when none is given.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class ItemListIncludedApplianceBinding extends ViewDataBinding {
  @NonNull
  public final ImageView applianceItemListIncludedStatus;

  @NonNull
  public final TextView applianceItemListName;

  @NonNull
  public final ImageView chevron;

  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * This stays null until setDevice is called; the subclass then reads the device's name and
   * isEligibleForDr on each rebind.
   */
  @Bindable
  protected Device mDevice;

  /**
   * The field is a primitive, so getShowChevron returns false until setShowChevron is called.
   */
  @Bindable
  protected boolean mShowChevron;

  /**
   * The subclass locates each view in its bindings array and passes it here; the views are kept as
   * final public references.
   */
  protected ItemListIncludedApplianceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView applianceItemListIncludedStatus, TextView applianceItemListName,
      ImageView chevron) {
    super(_bindingComponent, _root, _localFieldCount);
    this.applianceItemListIncludedStatus = applianceItemListIncludedStatus;
    this.applianceItemListName = applianceItemListName;
    this.chevron = chevron;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  public abstract void setDevice(@Nullable Device device);

  @Nullable
  public Device getDevice() {
    return mDevice;
  }

  public abstract void setShowChevron(boolean showChevron);

  public boolean getShowChevron() {
    return mShowChevron;
  }

  @NonNull
  public static ItemListIncludedApplianceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers do not need the deprecated four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static ItemListIncludedApplianceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (ItemListIncludedApplianceBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_list_included_appliance, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static ItemListIncludedApplianceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static ItemListIncludedApplianceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With no parent and attachToRoot false, the row is returned unattached for the caller to add.
    return (ItemListIncludedApplianceBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_list_included_appliance, null, false, bindingComponent);
  }
  @NonNull
  public static ItemListIncludedApplianceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static ItemListIncludedApplianceBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (ItemListIncludedApplianceBinding)bind(bindingComponent, view, R.layout.item_list_included_appliance);
  }
}
