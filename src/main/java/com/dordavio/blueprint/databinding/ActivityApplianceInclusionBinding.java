/*
 * Declares the view fields and the font adapter property for the appliance inclusion layout, plus
 * static inflate and bind methods tied to that layout's resource id. Overloads without a component
 * pass DataBindingUtil.getDefaultComponent() to the deprecated component overloads. Those call
 * ViewDataBinding.inflateInternal or bind and cast the result to this type. The concrete subclass
 * supplies the views and implements setTypeface.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class ActivityApplianceInclusionBinding extends ViewDataBinding {
  @NonNull
  public final TextView applianceDeviceTitleTv;

  @NonNull
  public final View applianceLineBreakBottomV;

  @NonNull
  public final View applianceLineBreakTopV;

  @NonNull
  public final RecyclerView applianceLoadTypeRv;

  @NonNull
  public final TextView applianceSummaryTv;

  @NonNull
  public final TextView applianceSummaryTvNoIncludedDevices;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Holds the adapter last stored by setTypeface; it is null until then, and getTypeface returns
   * it.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Each view argument, already cast by the subclass, is stored in the field of the same name, and
   * _localFieldCount goes to the parent unchanged.
   */
  protected ActivityApplianceInclusionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView applianceDeviceTitleTv, View applianceLineBreakBottomV,
      View applianceLineBreakTopV, RecyclerView applianceLoadTypeRv, TextView applianceSummaryTv,
      TextView applianceSummaryTvNoIncludedDevices, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.applianceDeviceTitleTv = applianceDeviceTitleTv;
    this.applianceLineBreakBottomV = applianceLineBreakBottomV;
    this.applianceLineBreakTopV = applianceLineBreakTopV;
    this.applianceLoadTypeRv = applianceLoadTypeRv;
    this.applianceSummaryTv = applianceSummaryTv;
    this.applianceSummaryTvNoIncludedDevices = applianceSummaryTvNoIncludedDevices;
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter Typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ActivityApplianceInclusionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityApplianceInclusionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast throws ClassCastException unless the binding made for this layout id is an instance
    // of this class.
    return (ActivityApplianceInclusionBinding)ViewDataBinding.inflateInternal(inflater,
        R.layout.activity_appliance_inclusion, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityApplianceInclusionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityApplianceInclusionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false mean the view is created unattached.
    return (ActivityApplianceInclusionBinding)ViewDataBinding.inflateInternal(inflater,
        R.layout.activity_appliance_inclusion, null, false, component);
  }

  @NonNull
  @Deprecated
  public static ActivityApplianceInclusionBinding bind(@NonNull View view, @Nullable Object component
      ) {
    // Binds a view already inflated from this layout, with the same cast requirement as inflate.
    return (ActivityApplianceInclusionBinding)bind(component, view, R.layout.activity_appliance_inclusion);
  }

  @NonNull
  public static ActivityApplianceInclusionBinding bind(@NonNull View view) {
    // Delegates with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
