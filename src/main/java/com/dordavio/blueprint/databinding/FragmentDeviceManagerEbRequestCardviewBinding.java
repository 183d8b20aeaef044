/*
 * Exposes the views of the card layout R.layout.fragment_device_manager_eb_request_cardview as
 * typed fields, and provides static factories that either inflate that layout or bind an existing
 * view from it. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads. Those overloads ask
 * ViewDataBinding to build the binding for this layout id. The concrete subclass fills the final
 * view fields through the protected constructor and implements setTypeface, and callers then read
 * views directly off the returned binding.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class FragmentDeviceManagerEbRequestCardviewBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton cta;

  @NonNull
  public final AppCompatImageButton dismiss;

  @NonNull
  public final TextView ebCardStatus;

  @NonNull
  public final TextView ebCardTitle;

  @NonNull
  public final TextView energyBridgeDescription;

  @NonNull
  public final AppCompatImageView energyBridgeStatusIcon;

  @NonNull
  public final AppCompatTextView optOutCta;

  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Receives views that the subclass has already located and stores them in final fields;
   * _localFieldCount is passed unchanged to ViewDataBinding as the number of observed fields.
   */
  protected FragmentDeviceManagerEbRequestCardviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton cta, AppCompatImageButton dismiss, TextView ebCardStatus,
      TextView ebCardTitle, TextView energyBridgeDescription, AppCompatImageView energyBridgeStatusIcon,
      AppCompatTextView optOutCta) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cta = cta;
    this.dismiss = dismiss;
    this.ebCardStatus = ebCardStatus;
    this.ebCardTitle = ebCardTitle;
    this.energyBridgeDescription = energyBridgeDescription;
    this.energyBridgeStatusIcon = energyBridgeStatusIcon;
    this.optOutCta = optOutCta;
  }

  /**
   * Left to the concrete binding, which decides whether storing the adapter also schedules a
   * rebind.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static FragmentDeviceManagerEbRequestCardviewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot has the usual LayoutInflater meaning: when true the card is added to root, and
    // when false root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentDeviceManagerEbRequestCardviewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // ViewDataBinding inflates the card layout and creates the binding mapped to it; the type
    // argument assumes this layout id maps to this class.
    return ViewDataBinding.<FragmentDeviceManagerEbRequestCardviewBinding>inflateInternal(inflater, R.layout.fragment_device_manager_eb_request_cardview, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDeviceManagerEbRequestCardviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view has no container layout params until it is added
    // somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentDeviceManagerEbRequestCardviewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentDeviceManagerEbRequestCardviewBinding>inflateInternal(inflater, R.layout.fragment_device_manager_eb_request_cardview, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from this layout instead of inflating a new one.
   */
  public static FragmentDeviceManagerEbRequestCardviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentDeviceManagerEbRequestCardviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of the card layout, because bind looks up the
    // binding class by that layout id.
    return (FragmentDeviceManagerEbRequestCardviewBinding)bind(component, view, R.layout.fragment_device_manager_eb_request_cardview);
  }
}
