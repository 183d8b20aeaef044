/*
 * Exposes the views of the thermostat setup layout as public fields, and creates the binding
 * either by inflating that layout or by attaching to a view that is already inflated. Each inflate
 * and bind overload without a component argument passes the default data binding component to the
 * overload that takes one. Those overloads hand the layout id to ViewDataBinding, which builds the
 * concrete subclass. The subclass constructor supplies every view, so the fields are filled once
 * and never reassigned. The typeface adapter is the only bindable variable: the subclass writes
 * its protected field and the getter reads it.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView;

public abstract class ActivityThermostatSetupBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton cta;

  @NonNull
  public final AppCompatImageView deviceIcon;

  @NonNull
  public final AppCompatEditText deviceNameEntry;

  @NonNull
  public final AppCompatTextView deviceNameLabel;

  @NonNull
  public final AppCompatImageView dropDownChevron;

  @NonNull
  public final Guideline gl;

  @NonNull
  public final IndeterminateProgressImageView progress;

  @NonNull
  public final AppCompatTextView systemTypeDisplay;

  @NonNull
  public final Group systemTypeGroup;

  @NonNull
  public final AppCompatTextView systemTypeLabel;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView unsureCopy;

  /**
   * Holds the adapter that setTypeface last stored; it is null until a caller sets one, and
   * getTypeface returns it unchanged.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Receives views the subclass has already located in the inflated layout. The local field count
   * tells the superclass how many observed fields to track, and the shown subclass passes zero.
   */
  protected ActivityThermostatSetupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton cta, AppCompatImageView deviceIcon, AppCompatEditText deviceNameEntry,
      AppCompatTextView deviceNameLabel, AppCompatImageView dropDownChevron, Guideline gl,
      IndeterminateProgressImageView progress, AppCompatTextView systemTypeDisplay,
      Group systemTypeGroup, AppCompatTextView systemTypeLabel, Toolbar toolbar,
      AppCompatTextView unsureCopy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cta = cta;
    this.deviceIcon = deviceIcon;
    this.deviceNameEntry = deviceNameEntry;
    this.deviceNameLabel = deviceNameLabel;
    this.dropDownChevron = dropDownChevron;
    this.gl = gl;
    this.progress = progress;
    this.systemTypeDisplay = systemTypeDisplay;
    this.systemTypeGroup = systemTypeGroup;
    this.systemTypeLabel = systemTypeLabel;
    this.toolbar = toolbar;
    this.unsureCopy = unsureCopy;
  }

  /**
   * Left to the subclass, which decides whether a new adapter affects any view.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ActivityThermostatSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityThermostatSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate paths end at this layout resource. ViewDataBinding adds the tree to root only
    // when attachToRoot is true; otherwise root only supplies layout parameters.
    return ViewDataBinding.<ActivityThermostatSetupBinding>inflateInternal(inflater, R.layout.activity_thermostat_setup, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityThermostatSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityThermostatSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must add the returned root view to a hierarchy
    // itself.
    return ViewDataBinding.<ActivityThermostatSetupBinding>inflateInternal(inflater, R.layout.activity_thermostat_setup, null, false, component);
  }

  public static ActivityThermostatSetupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityThermostatSetupBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this layout, because the cast relies on the library returning
    // this binding type for that layout id.
    return (ActivityThermostatSetupBinding)bind(component, view, R.layout.activity_thermostat_setup);
  }
}
