/*
 * Exposes the geofence marker screen's views, including a map, two action buttons and a switch, as
 * public final fields. It also holds the binding of an included layer-picker layout and a nullable
 * typeface variable. Static factories inflate R.layout.activity_geofence_marker_position or wrap
 * an existing view, each ending in the library's inflateInternal or bind helper, which constructs
 * the concrete subclass that fills these fields.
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
 * Holds the view references for activity_geofence_marker_position.
 */
public abstract class ActivityGeofenceMarkerPositionBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clLearnMoreHomeZone;

  @NonNull
  public final androidx.appcompat.widget.SwitchCompat enablement;

  @NonNull
  public final android.widget.ImageButton layers;

  /**
   * Holds the included layout's own binding rather than a view, and its views are reached through
   * this object. The subclass keeps it in step for invalidation, pending-binding checks and the
   * lifecycle owner.
   */
  @NonNull
  public final com.dordavio.blueprint.databinding.LayersSelectionBinding layersSelection;

  @NonNull
  public final android.widget.ImageButton locateMe;

  /**
   * Only the view reference is stored; the Maps SDK expects its host to forward lifecycle calls
   * such as onCreate and onResume to this MapView.
   */
  @NonNull
  public final com.google.android.gms.maps.MapView mapView;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton registerButton;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton removeButton;

  @NonNull
  public final android.view.View swallow;

  @NonNull
  public final com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar;

  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * Arguments arrive in this order from the subclass's slot array. The register and remove buttons
   * share a type, as do layers and locateMe, so a swap would compile but bind the wrong view.
   */
  protected ActivityGeofenceMarkerPositionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.constraintlayout.widget.ConstraintLayout clLearnMoreHomeZone,
      androidx.appcompat.widget.SwitchCompat enablement,
      android.widget.ImageButton layers,
      com.dordavio.blueprint.databinding.LayersSelectionBinding layersSelection,
      android.widget.ImageButton locateMe,
      com.google.android.gms.maps.MapView mapView,
      androidx.appcompat.widget.AppCompatButton registerButton,
      androidx.appcompat.widget.AppCompatButton removeButton,
      android.view.View swallow,
      com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clLearnMoreHomeZone = clLearnMoreHomeZone;
    this.enablement = enablement;
    this.layers = layers;
    this.layersSelection = layersSelection;
    this.locateMe = locateMe;
    this.mapView = mapView;
    this.registerButton = registerButton;
    this.removeButton = removeButton;
    this.swallow = swallow;
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ActivityGeofenceMarkerPositionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters to the inflated tree.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGeofenceMarkerPositionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityGeofenceMarkerPositionBinding>inflateInternal(inflater, R.layout.activity_geofence_marker_position, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGeofenceMarkerPositionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the caller to add the root view to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGeofenceMarkerPositionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityGeofenceMarkerPositionBinding>inflateInternal(inflater, R.layout.activity_geofence_marker_position, null, false, component);
  }

  @NonNull
  public static ActivityGeofenceMarkerPositionBinding bind(@NonNull View view) {
    // Wraps an already inflated view; the layout id tells the library which concrete binding to
    // build.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGeofenceMarkerPositionBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityGeofenceMarkerPositionBinding)bind(component, view, R.layout.activity_geofence_marker_position);
  }
}
