/*
 * Declares the typed handle for the fragment_device_manager layout: non-null references to its
 * views, two of which are nested bindings for included layouts, plus one @Bindable TypefaceAdapter
 * variable. The constructor stores every view and registers both included bindings as contained in
 * this one. The concrete subclass then forwards invalidation, pending-binding checks, lifecycle
 * owners and binding passes to them. Instances come from inflate, which builds
 * fragment_device_manager, or from bind, which wraps an existing view.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.dordavio.blueprint.widgetsnew.widget.layout.DordavioShimmerLayout;

public abstract class FragmentDeviceManagerBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton addDeviceFab;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Button btnLearnMoreEBButton;

  @NonNull
  public final ConstraintLayout clLearnMoreEBContainer;

  @NonNull
  public final CoordinatorLayout coordinator;

  /**
   * A nested binding of the included fragment_header layout, not a plain view; it has its own
   * variables and its own binding pass.
   */
  @NonNull
  public final FragmentHeaderBinding deviceHeader;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final DordavioShimmerLayout deviceListShimmerContainer;

  /**
   * A nested binding of the included fragment_device_item layout. Its views are reached through
   * it, as in energyBridgeConnectedItem.deviceName, and its typeface and device variables must be
   * set on it separately.
   */
  @NonNull
  public final FragmentDeviceItemBinding energyBridgeConnectedItem;

  @NonNull
  public final Guideline gdBottomIcon;

  @NonNull
  public final Guideline gdEndIcon;

  @NonNull
  public final Guideline gdEndText;

  @NonNull
  public final Guideline gdStartIcon;

  @NonNull
  public final Guideline gdStartText;

  @NonNull
  public final AppCompatImageView ivLearnMoreIcon;

  @NonNull
  public final View placeholder;

  @NonNull
  public final View placeholder2;

  @NonNull
  public final View placeholder3;

  @NonNull
  public final View placeholder4;

  @NonNull
  public final RecyclerView rvDrEvents;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout topContainer;

  @NonNull
  public final TextView tvAddDevice;

  @NonNull
  public final AppCompatTextView tvLearnMoreContent;

  @NonNull
  public final TextView tvLearnMoreHaveEb;

  @NonNull
  public final AppCompatTextView tvLearnMoreTitle;

  @NonNull
  public final NestedScrollView upper;

  /**
   * Backing value for the typeface variable; getTypeface returns it as last set.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * _localFieldCount tells ViewDataBinding how many observable local fields this binding tracks.
   * The subclass passes 2, one for each included binding.
   */
  protected FragmentDeviceManagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton addDeviceFab, AppBarLayout appBar, Button btnLearnMoreEBButton,
      ConstraintLayout clLearnMoreEBContainer, CoordinatorLayout coordinator,
      FragmentHeaderBinding deviceHeader, RecyclerView deviceList,
      DordavioShimmerLayout deviceListShimmerContainer,
      FragmentDeviceItemBinding energyBridgeConnectedItem, Guideline gdBottomIcon,
      Guideline gdEndIcon, Guideline gdEndText, Guideline gdStartIcon, Guideline gdStartText,
      AppCompatImageView ivLearnMoreIcon, View placeholder, View placeholder2, View placeholder3,
      View placeholder4, RecyclerView rvDrEvents, SwipeRefreshLayout swipeRefresh, Toolbar toolbar,
      LinearLayout topContainer, TextView tvAddDevice, AppCompatTextView tvLearnMoreContent,
      TextView tvLearnMoreHaveEb, AppCompatTextView tvLearnMoreTitle, NestedScrollView upper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addDeviceFab = addDeviceFab;
    this.appBar = appBar;
    this.btnLearnMoreEBButton = btnLearnMoreEBButton;
    this.clLearnMoreEBContainer = clLearnMoreEBContainer;
    this.coordinator = coordinator;
    this.deviceHeader = deviceHeader;
    // Marks deviceHeader as contained by this binding, so its rebind requests go through the outer
    // binding. This must follow the field assignment because it reads the field.
    setContainedBinding(this.deviceHeader);
    this.deviceList = deviceList;
    this.deviceListShimmerContainer = deviceListShimmerContainer;
    this.energyBridgeConnectedItem = energyBridgeConnectedItem;
    // Registers energyBridgeConnectedItem as contained in the same way, right after its field is
    // set.
    setContainedBinding(this.energyBridgeConnectedItem);
    this.gdBottomIcon = gdBottomIcon;
    this.gdEndIcon = gdEndIcon;
    this.gdEndText = gdEndText;
    this.gdStartIcon = gdStartIcon;
    this.gdStartText = gdStartText;
    this.ivLearnMoreIcon = ivLearnMoreIcon;
    this.placeholder = placeholder;
    this.placeholder2 = placeholder2;
    this.placeholder3 = placeholder3;
    this.placeholder4 = placeholder4;
    this.rvDrEvents = rvDrEvents;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.topContainer = topContainer;
    this.tvAddDevice = tvAddDevice;
    this.tvLearnMoreContent = tvLearnMoreContent;
    this.tvLearnMoreHaveEb = tvLearnMoreHaveEb;
    this.tvLearnMoreTitle = tvLearnMoreTitle;
    this.upper = upper;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static FragmentDeviceManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation goes through ViewDataBinding with this layout id, and the result is the binding
    // for fragment_device_manager, typed as this class.
    return ViewDataBinding.<FragmentDeviceManagerBinding>inflateInternal(inflater, R.layout.fragment_device_manager, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDeviceManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller must add the returned root view to a hierarchy
    // itself.
    return ViewDataBinding.<FragmentDeviceManagerBinding>inflateInternal(inflater, R.layout.fragment_device_manager, null, false, component);
  }

  public static FragmentDeviceManagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDeviceManagerBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already-inflated view; the layout id names the layout the view must have come from.
    return (FragmentDeviceManagerBinding)bind(component, view, R.layout.fragment_device_manager);
  }
}
