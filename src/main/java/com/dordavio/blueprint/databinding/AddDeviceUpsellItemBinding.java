/*
 * Declares the typed handle for the add_device_upsell_item layout. It holds non-null references to
 * the chevron, the content frame, an animated device icon, the device name and a divider, plus a
 * bindable typeface slot. Static inflate overloads create the layout through ViewDataBinding and
 * cast the result to this type. bind does the same for a view that is already inflated. The
 * shorter overloads pass DataBindingUtil's default component to the deprecated ones.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.badger.BadgedLottieAnimationView;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class AddDeviceUpsellItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton chevron;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final BadgedLottieAnimationView deviceIcon;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final View divider;

  /**
   * This is returned unchanged by getTypeface. Setting it is left to the abstract setTypeface.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * A subclass passes the mapped views in this order. The local field count tells the base class
   * how many observables to track.
   */
  protected AddDeviceUpsellItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton chevron, FrameLayout content, BadgedLottieAnimationView deviceIcon,
      TextView deviceName, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chevron = chevron;
    this.content = content;
    this.deviceIcon = deviceIcon;
    this.deviceName = deviceName;
    this.divider = divider;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter Typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static AddDeviceUpsellItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddDeviceUpsellItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // If attachToRoot is true, the inflated row is added to root. Otherwise root only supplies
    // layout params.
    return (AddDeviceUpsellItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.add_device_upsell_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static AddDeviceUpsellItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddDeviceUpsellItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflating with no parent leaves the returned root detached, and the caller must add it.
    return (AddDeviceUpsellItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.add_device_upsell_item, null, false, bindingComponent);
  }

  public static AddDeviceUpsellItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddDeviceUpsellItemBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast holds only for a view inflated from add_device_upsell_item.
    return (AddDeviceUpsellItemBinding)bind(bindingComponent, view, R.layout.add_device_upsell_item);
  }
}
