/*
 * Declares the view references of an HVAC control card layout and one bindable typeface variable,
 * leaving setTypeface and the bind logic to a subclass. The protected constructor receives each
 * view, already resolved from the inflated tree, and stores it in a final field. Three of these
 * views are nested bindings for included layouts, which the constructor links to this binding.
 * Callers get an instance from the inflate overloads, which inflate
 * fragment_hvac_control_cardview, or from bind on a view already inflated from that layout. The
 * overloads that take no component pass the default component from DataBindingUtil.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.github.mmin18.widget.RealtimeBlurView;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.SwitchCompat;
import com.dordavio.blueprint.widgetsnew.widget.graph.WeatherAreaGraph;
import com.dordavio.blueprint.widgetsnew.widget.reveal.RevealConstraintLayout;
import com.dordavio.blueprint.widgetsnew.widget.reveal.RevealPercentRelativeLayout;

/**
 * Never constructed directly: inflate and bind return the concrete subclass that the data binding
 * library maps to this layout, and that subclass supplies setTypeface.
 */
public abstract class FragmentHvacControlCardviewBinding extends ViewDataBinding {

  @NonNull
  public final TextView adjustHvacModeSummary;

  @NonNull
  public final TextView adjustHvacModeTitle;

  @NonNull
  public final LinearLayout ambientTempParent;

  @NonNull
  public final LinearLayout auxModeParent;

  @NonNull
  public final SwitchCompat auxModeSwitch;

  /**
   * A ConstraintLayout helper that positions sibling views from the edges of the views it
   * references and draws nothing itself, so changing its referenced views moves the constrained
   * siblings.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final AppCompatImageView battery;

  @NonNull
  public final RealtimeBlurView blur;

  /**
   * Typed as a plain View, unlike topContainerGuidleLine, which is a Guideline, so only View
   * methods are available on it without a cast.
   */
  @NonNull
  public final View bottomContainerGuidleLine;

  @NonNull
  public final AppCompatButton cancel;

  @NonNull
  public final ImageButton cancelSetpointChange;

  @NonNull
  public final AppCompatButton changeMode;

  /**
   * Holds the binding object of an included layout rather than a view, so the views inside it are
   * reached through this object's own fields.
   */
  @NonNull
  public final HvacControlDisabledByDrEventBinding clDisabledEcobeeDrContainer;

  @NonNull
  public final HvacControlDisabledBySubscriptionBinding clDisabledStateContainer;

  @NonNull
  public final HvacControlCardviewFailedBinding clFailedStateContainer;

  @NonNull
  public final AppCompatButton confirmSetpointChange;

  @NonNull
  public final LinearLayout confirmSetpointHint;

  @NonNull
  public final TextView confirmSetpointHintSummary;

  @NonNull
  public final TextView confirmSetpointHintTitle;

  @NonNull
  public final TextView costSavingsText;

  @NonNull
  public final LinearLayout costThisMonth;

  @NonNull
  public final ImageView ecoIcon;

  @NonNull
  public final ImageView failedStateIvFailedIcon;

  @NonNull
  public final ImageButton fanAuto;

  @NonNull
  public final Barrier fanBarrier;

  @NonNull
  public final ImageView fanModeIcon;

  @NonNull
  public final ImageButton fanOn;

  @NonNull
  public final ConstraintLayout fanState;

  @NonNull
  public final ConstraintLayout heatCoolState;

  @NonNull
  public final AppCompatImageView holdImage;

  @NonNull
  public final LinearLayout holdParent;

  @NonNull
  public final AppCompatTextView holdState;

  @NonNull
  public final LinearLayout houseTempSavings;

  @NonNull
  public final TextView householdTemp;

  @NonNull
  public final TextView humidity;

  @NonNull
  public final LinearLayout humidityParent;

  @NonNull
  public final LinearLayout hvacControlCardview;

  /**
   * Uses a layout type from the app's own reveal widget package, so any reveal-specific behavior
   * has to be called on this field's declared type.
   */
  @NonNull
  public final RevealPercentRelativeLayout hvacControlParent;

  @NonNull
  public final PercentRelativeLayout hvacControlSettingsParent;

  @NonNull
  public final LinearLayout hvacFanControlParent;

  @NonNull
  public final TextView hvacFanStateText;

  @NonNull
  public final LinearLayout hvacModeControlParent;

  @NonNull
  public final ImageView hvacModeIcon;

  @NonNull
  public final TextView hvacModeText;

  @NonNull
  public final ImageView hvacPeakDemandIcon;

  @NonNull
  public final TextView hvacPeakDemandText;

  /**
   * Another reveal container, typed the same as states below; the two are separate views in the
   * layout.
   */
  @NonNull
  public final RevealConstraintLayout hvacReveal;

  @NonNull
  public final ImageButton increaseSetPoint;

  @NonNull
  public final TextView lastUpdated;

  @NonNull
  public final LinearLayout lastUpdatedParent;

  @NonNull
  public final ImageButton lowerSetPoint;

  @NonNull
  public final ImageButton modeAuto;

  @NonNull
  public final ImageButton modeCool;

  /**
   * A GridLayout holding the four mode buttons declared below; the buttons are also exposed
   * directly, so their clicks need not be wired through the grid.
   */
  @NonNull
  public final GridLayout modeGrid;

  @NonNull
  public final ImageButton modeHeat;

  @NonNull
  public final ImageButton modeOff;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView newSetpoint;

  @NonNull
  public final ConstraintLayout peakDemand;

  @NonNull
  public final TextView retrievingWeatherForecast;

  @NonNull
  public final AppCompatImageView rssi;

  @NonNull
  public final AppCompatButton save;

  @NonNull
  public final TextView setPoint;

  @NonNull
  public final TextView setTo;

  @NonNull
  public final RelativeLayout setpointConfirmationParent;

  @NonNull
  public final RevealConstraintLayout states;

  @NonNull
  public final Guideline topContainerGuidleLine;

  @NonNull
  public final View transparentDivider;

  @NonNull
  public final RelativeLayout updateSetPointParent;

  /**
   * A custom graph widget from the app's graph package; this class only holds the reference, and
   * no data is bound to it here.
   */
  @NonNull
  public final WeatherAreaGraph weatherAreaGraph;

  @NonNull
  public final TextView weatherDataUnavailable;

  @NonNull
  public final ImageView weatherIcon;

  @NonNull
  public final RelativeLayout weatherUnavailableParent;

  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * The parameters arrive in the same order as the field declarations. Many of them share a type,
   * such as TextView or LinearLayout, so swapping two arguments of one type still compiles but
   * leaves a field pointing at the wrong view.
   */
  protected FragmentHvacControlCardviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView adjustHvacModeSummary, TextView adjustHvacModeTitle,
      LinearLayout ambientTempParent, LinearLayout auxModeParent, SwitchCompat auxModeSwitch,
      Barrier barrier, AppCompatImageView battery, RealtimeBlurView blur,
      View bottomContainerGuidleLine, AppCompatButton cancel, ImageButton cancelSetpointChange,
      AppCompatButton changeMode, HvacControlDisabledByDrEventBinding clDisabledEcobeeDrContainer,
      HvacControlDisabledBySubscriptionBinding clDisabledStateContainer,
      HvacControlCardviewFailedBinding clFailedStateContainer,
      AppCompatButton confirmSetpointChange, LinearLayout confirmSetpointHint,
      TextView confirmSetpointHintSummary, TextView confirmSetpointHintTitle,
      TextView costSavingsText, LinearLayout costThisMonth, ImageView ecoIcon,
      ImageView failedStateIvFailedIcon, ImageButton fanAuto, Barrier fanBarrier,
      ImageView fanModeIcon, ImageButton fanOn, ConstraintLayout fanState,
      ConstraintLayout heatCoolState, AppCompatImageView holdImage, LinearLayout holdParent,
      AppCompatTextView holdState, LinearLayout houseTempSavings, TextView householdTemp,
      TextView humidity, LinearLayout humidityParent, LinearLayout hvacControlCardview,
      RevealPercentRelativeLayout hvacControlParent,
      PercentRelativeLayout hvacControlSettingsParent, LinearLayout hvacFanControlParent,
      TextView hvacFanStateText, LinearLayout hvacModeControlParent, ImageView hvacModeIcon,
      TextView hvacModeText, ImageView hvacPeakDemandIcon, TextView hvacPeakDemandText,
      RevealConstraintLayout hvacReveal, ImageButton increaseSetPoint, TextView lastUpdated,
      LinearLayout lastUpdatedParent, ImageButton lowerSetPoint, ImageButton modeAuto,
      ImageButton modeCool, GridLayout modeGrid, ImageButton modeHeat, ImageButton modeOff,
      TextView name, TextView newSetpoint, ConstraintLayout peakDemand,
      TextView retrievingWeatherForecast, AppCompatImageView rssi, AppCompatButton save,
      TextView setPoint, TextView setTo, RelativeLayout setpointConfirmationParent,
      RevealConstraintLayout states, Guideline topContainerGuidleLine, View transparentDivider,
      RelativeLayout updateSetPointParent, WeatherAreaGraph weatherAreaGraph,
      TextView weatherDataUnavailable, ImageView weatherIcon,
      RelativeLayout weatherUnavailableParent) {
    // The local field count goes straight to the superclass, which uses it to size its tracking of
    // observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.adjustHvacModeSummary = adjustHvacModeSummary;
    this.adjustHvacModeTitle = adjustHvacModeTitle;
    this.ambientTempParent = ambientTempParent;
    this.auxModeParent = auxModeParent;
    this.auxModeSwitch = auxModeSwitch;
    this.barrier = barrier;
    this.battery = battery;
    this.blur = blur;
    this.bottomContainerGuidleLine = bottomContainerGuidleLine;
    this.cancel = cancel;
    this.cancelSetpointChange = cancelSetpointChange;
    this.changeMode = changeMode;
    this.clDisabledEcobeeDrContainer = clDisabledEcobeeDrContainer;
    // Links each included binding to this one right after storing it, so the nested layouts are
    // bound as part of this binding rather than on their own.
    setContainedBinding(this.clDisabledEcobeeDrContainer);
    this.clDisabledStateContainer = clDisabledStateContainer;
    setContainedBinding(this.clDisabledStateContainer);
    this.clFailedStateContainer = clFailedStateContainer;
    setContainedBinding(this.clFailedStateContainer);
    this.confirmSetpointChange = confirmSetpointChange;
    this.confirmSetpointHint = confirmSetpointHint;
    this.confirmSetpointHintSummary = confirmSetpointHintSummary;
    this.confirmSetpointHintTitle = confirmSetpointHintTitle;
    this.costSavingsText = costSavingsText;
    this.costThisMonth = costThisMonth;
    this.ecoIcon = ecoIcon;
    this.failedStateIvFailedIcon = failedStateIvFailedIcon;
    this.fanAuto = fanAuto;
    this.fanBarrier = fanBarrier;
    this.fanModeIcon = fanModeIcon;
    this.fanOn = fanOn;
    this.fanState = fanState;
    this.heatCoolState = heatCoolState;
    this.holdImage = holdImage;
    this.holdParent = holdParent;
    this.holdState = holdState;
    this.houseTempSavings = houseTempSavings;
    this.householdTemp = householdTemp;
    this.humidity = humidity;
    this.humidityParent = humidityParent;
    this.hvacControlCardview = hvacControlCardview;
    this.hvacControlParent = hvacControlParent;
    this.hvacControlSettingsParent = hvacControlSettingsParent;
    this.hvacFanControlParent = hvacFanControlParent;
    this.hvacFanStateText = hvacFanStateText;
    this.hvacModeControlParent = hvacModeControlParent;
    this.hvacModeIcon = hvacModeIcon;
    this.hvacModeText = hvacModeText;
    this.hvacPeakDemandIcon = hvacPeakDemandIcon;
    this.hvacPeakDemandText = hvacPeakDemandText;
    this.hvacReveal = hvacReveal;
    this.increaseSetPoint = increaseSetPoint;
    this.lastUpdated = lastUpdated;
    this.lastUpdatedParent = lastUpdatedParent;
    this.lowerSetPoint = lowerSetPoint;
    this.modeAuto = modeAuto;
    this.modeCool = modeCool;
    this.modeGrid = modeGrid;
    this.modeHeat = modeHeat;
    this.modeOff = modeOff;
    this.name = name;
    this.newSetpoint = newSetpoint;
    this.peakDemand = peakDemand;
    this.retrievingWeatherForecast = retrievingWeatherForecast;
    this.rssi = rssi;
    this.save = save;
    this.setPoint = setPoint;
    this.setTo = setTo;
    this.setpointConfirmationParent = setpointConfirmationParent;
    this.states = states;
    this.topContainerGuidleLine = topContainerGuidleLine;
    this.transparentDivider = transparentDivider;
    this.updateSetPointParent = updateSetPointParent;
    this.weatherAreaGraph = weatherAreaGraph;
    this.weatherDataUnavailable = weatherDataUnavailable;
    this.weatherIcon = weatherIcon;
    this.weatherUnavailableParent = weatherUnavailableParent;
  }

  /**
   * Abstract, so whether a new typeface marks anything dirty or triggers a rebind depends entirely
   * on the subclass.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    // Returns the stored field as it stands, null if no typeface has been set.
    return mTypeface;
  }

  @NonNull
  public static FragmentHvacControlCardviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the component set through DataBindingUtil.setDefaultComponent, or null if none has
    // been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHvacControlCardviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root. With a null root, LayoutInflater
    // has no parent from which to build layout params for the top view.
    return ViewDataBinding.<FragmentHvacControlCardviewBinding>inflateInternal(inflater, R.layout.fragment_hvac_control_cardview, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHvacControlCardviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHvacControlCardviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned binding's
    // root view to a hierarchy itself.
    return ViewDataBinding.<FragmentHvacControlCardviewBinding>inflateInternal(inflater, R.layout.fragment_hvac_control_cardview, null, false, component);
  }

  public static FragmentHvacControlCardviewBinding bind(@NonNull View view) {
    // For a view already inflated from this layout, for example by a fragment, which then gets its
    // binding without inflating again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHvacControlCardviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds against this layout's resource id, so the view passed in should be the root of a
    // fragment_hvac_control_cardview inflation for the cast to this type to hold.
    return (FragmentHvacControlCardviewBinding)bind(component, view, R.layout.fragment_hvac_control_cardview);
  }
}
