/*
 * Exposes the fifteen views of the activity_device_dr_settings layout as final fields, plus one
 * bindable TypefaceAdapter. The views are six TextViews, a Button, two ImageViews, a ProgressBar,
 * a toggle, a toolbar, a Barrier and two constraint Groups. The static inflate and bind overloads
 * all pass R.layout.activity_device_dr_settings to the base library, which builds the concrete
 * subclass that fills these fields and applies fonts. Overloads without a component use
 * DataBindingUtil's default component.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.SwitchCompat;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class ActivityDeviceDrSettingsBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout Barrier positions views against the far edge of the views it references
   * rather than showing content itself.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView deviceDRIvDeviceIcon;

  @NonNull
  public final TextView deviceDRTvChooseTitle;

  @NonNull
  public final TextView deviceDRTvChooseValue;

  @NonNull
  public final Button deviceDRTvCta;

  @NonNull
  public final TextView deviceDRTvDrErrorState;

  @NonNull
  public final TextView deviceDRTvDrEventEngagementTitle;

  @NonNull
  public final TextView deviceDRTvSetupLaterTitle;

  @NonNull
  public final TextView deviceDRTvSummaryOne;

  /**
   * A constraint Group: setting its visibility applies to every view it references, so those views
   * are shown or hidden together.
   */
  @NonNull
  public final Group deviceDRWarningGroup;

  @NonNull
  public final ImageView deviceDrErrorStateIcon;

  /**
   * Same Group behavior as deviceDRWarningGroup, for a separate set of referenced views.
   */
  @NonNull
  public final Group deviceDrGroupDrToggleFeature;

  @NonNull
  public final ProgressBar deviceDrProgress;

  @NonNull
  public final SwitchCompat toggle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Starts null and changes only through setTypeface; the subclass's font pass does not read it.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Views arrive in this order from fixed slots of the subclass's bindings array. Several share
   * the TextView type, so a misordered argument would still compile but bind the wrong view.
   * _localFieldCount is passed as 0.
   */
  protected ActivityDeviceDrSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Barrier barrier, ImageView deviceDRIvDeviceIcon,
      TextView deviceDRTvChooseTitle, TextView deviceDRTvChooseValue, Button deviceDRTvCta,
      TextView deviceDRTvDrErrorState, TextView deviceDRTvDrEventEngagementTitle,
      TextView deviceDRTvSetupLaterTitle, TextView deviceDRTvSummaryOne, Group deviceDRWarningGroup,
      ImageView deviceDrErrorStateIcon, Group deviceDrGroupDrToggleFeature,
      ProgressBar deviceDrProgress, SwitchCompat toggle, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.deviceDRIvDeviceIcon = deviceDRIvDeviceIcon;
    this.deviceDRTvChooseTitle = deviceDRTvChooseTitle;
    this.deviceDRTvChooseValue = deviceDRTvChooseValue;
    this.deviceDRTvCta = deviceDRTvCta;
    this.deviceDRTvDrErrorState = deviceDRTvDrErrorState;
    this.deviceDRTvDrEventEngagementTitle = deviceDRTvDrEventEngagementTitle;
    this.deviceDRTvSetupLaterTitle = deviceDRTvSetupLaterTitle;
    this.deviceDRTvSummaryOne = deviceDRTvSummaryOne;
    this.deviceDRWarningGroup = deviceDRWarningGroup;
    this.deviceDrErrorStateIcon = deviceDrErrorStateIcon;
    this.deviceDrGroupDrToggleFeature = deviceDrGroupDrToggleFeature;
    this.deviceDrProgress = deviceDrProgress;
    this.toggle = toggle;
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters.
   */
  @NonNull
  public static ActivityDeviceDrSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeviceDrSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDeviceDrSettingsBinding>inflateInternal(inflater, R.layout.activity_device_dr_settings, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeviceDrSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeviceDrSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the root view has no parent layout parameters until it is added somewhere.
    return ViewDataBinding.<ActivityDeviceDrSettingsBinding>inflateInternal(inflater, R.layout.activity_device_dr_settings, null, false, component);
  }

  public static ActivityDeviceDrSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDeviceDrSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind picks the binding class from the layout id, hence the cast.
    return (ActivityDeviceDrSettingsBinding)bind(component, view, R.layout.activity_device_dr_settings);
  }
}
