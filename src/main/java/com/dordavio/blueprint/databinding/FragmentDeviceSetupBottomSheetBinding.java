/*
 * Exposes the views of the layout R.layout.fragment_device_setup_bottom_sheet as typed fields and
 * provides static factories to inflate that layout or bind an existing view from it. The overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent() to the deprecated
 * overloads. Those overloads ask ViewDataBinding for the binding mapped to this layout id. The
 * concrete subclass supplies every view through the protected constructor and implements
 * setTypeface.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.reveal.RevealPercentRelativeLayout;

public abstract class FragmentDeviceSetupBottomSheetBinding extends ViewDataBinding {
  /**
   * The bottom sheet layout is the layout's root view, so it doubles as the view returned by
   * getRoot.
   */
  @NonNull
  public final RevealPercentRelativeLayout bottomSheetLayout;

  @NonNull
  public final RelativeLayout close;

  @NonNull
  public final AppCompatButton closeButton;

  @NonNull
  public final AppCompatImageView closeIcon;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final AppCompatTextView statusText;

  @NonNull
  public final WebView wa;

  /**
   * Stores the adapter passed to setTypeface; getTypeface returns null until one is set.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Stores views that the subclass has already resolved; _localFieldCount goes unchanged to
   * ViewDataBinding as the number of observed fields.
   */
  protected FragmentDeviceSetupBottomSheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RevealPercentRelativeLayout bottomSheetLayout, RelativeLayout close,
      AppCompatButton closeButton, AppCompatImageView closeIcon, ProgressBar progress,
      AppCompatTextView statusText, WebView wa) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheetLayout = bottomSheetLayout;
    this.close = close;
    this.closeButton = closeButton;
    this.closeIcon = closeIcon;
    this.progress = progress;
    this.statusText = statusText;
    this.wa = wa;
  }

  /**
   * The concrete binding decides what storing the adapter triggers.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static FragmentDeviceSetupBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout params and the sheet is not added to
    // it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentDeviceSetupBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // ViewDataBinding inflates the bottom sheet layout and builds the binding registered for that
    // layout id.
    return ViewDataBinding.<FragmentDeviceSetupBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_device_setup_bottom_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDeviceSetupBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout params apply until the view is attached
    // somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentDeviceSetupBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDeviceSetupBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_device_setup_bottom_sheet, null, false, component);
  }

  /**
   * Binds a view that is already inflated from this layout rather than creating new views.
   */
  public static FragmentDeviceSetupBottomSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentDeviceSetupBottomSheetBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast succeeds only when view is the root of the bottom sheet layout.
    return (FragmentDeviceSetupBottomSheetBinding)bind(component, view, R.layout.fragment_device_setup_bottom_sheet);
  }
}
