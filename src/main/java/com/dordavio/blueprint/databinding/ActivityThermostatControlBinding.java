/*
 * Declares the typed view holder for the activity_thermostat_control layout. The public final
 * fields expose the toolbar, the thermostat card and the schedule and hold message views. The two
 * layout variables, mTypeface and mNucleus, each have a plain getter and an abstract setter that
 * the concrete binding implements. The static inflate and bind overloads are the entry points: the
 * short ones add DataBindingUtil's default component and forward to deprecated overloads, which
 * pass the layout id to ViewDataBinding so it builds the matching subclass. That subclass supplies
 * every view to the protected constructor in a fixed order.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.mqtt.nucleus.Nucleus;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.dordavio.blueprint.widgetsnew.widget.layout.DordavioShimmerLayout;

public abstract class ActivityThermostatControlBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FrameLayout cardviewTstatContents;

  @NonNull
  public final RecyclerView daySchedule;

  /**
   * Typed as a plain View, so only View methods are available without a cast; the same holds for
   * placeholder, placeholder2, placeholder3, shortLine and view.
   */
  @NonNull
  public final View emptyScheduleShortLine;

  @NonNull
  public final AppCompatTextView emptyScheduleTitle;

  @NonNull
  public final AppCompatTextView holdActionMessage;

  @NonNull
  public final ConstraintLayout holdMessageContainer;

  @NonNull
  public final AppCompatTextView holdTitle;

  @NonNull
  public final DordavioShimmerLayout loadingStateSchedule;

  @NonNull
  public final NestedScrollView nestedScroller;

  @NonNull
  public final View placeholder;

  @NonNull
  public final View placeholder2;

  @NonNull
  public final View placeholder3;

  @NonNull
  public final AppCompatTextView scheduleActionMessage;

  /**
   * Unlike the other text fields, this one is a framework TextView rather than an AppCompat one.
   */
  @NonNull
  public final TextView scheduleHeader;

  @NonNull
  public final ConstraintLayout scheduleLayout;

  @NonNull
  public final ConstraintLayout scheduleMessageContainer;

  @NonNull
  public final ConstraintLayout scheduling;

  @NonNull
  public final View shortLine;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CardView tstatCardview;

  @NonNull
  public final View view;

  @NonNull
  public final AppCompatButton weeklySchedule;

  /**
   * Layout variable; null until setTypeface stores a value.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Second layout variable, stored by the subclass's setNucleus and read back unchanged by
   * getNucleus.
   */
  @Bindable
  protected Nucleus mNucleus;

  /**
   * _localFieldCount goes straight to ViewDataBinding. The 23 view arguments are stored by name,
   * so the subclass must pass them in exactly this order or a field would hold the wrong view.
   */
  protected ActivityThermostatControlBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, FrameLayout cardviewTstatContents,
      RecyclerView daySchedule, View emptyScheduleShortLine, AppCompatTextView emptyScheduleTitle,
      AppCompatTextView holdActionMessage, ConstraintLayout holdMessageContainer,
      AppCompatTextView holdTitle, DordavioShimmerLayout loadingStateSchedule,
      NestedScrollView nestedScroller, View placeholder, View placeholder2, View placeholder3,
      AppCompatTextView scheduleActionMessage, TextView scheduleHeader,
      ConstraintLayout scheduleLayout, ConstraintLayout scheduleMessageContainer,
      ConstraintLayout scheduling, View shortLine, Toolbar toolbar, CardView tstatCardview,
      View view, AppCompatButton weeklySchedule) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.cardviewTstatContents = cardviewTstatContents;
    this.daySchedule = daySchedule;
    this.emptyScheduleShortLine = emptyScheduleShortLine;
    this.emptyScheduleTitle = emptyScheduleTitle;
    this.holdActionMessage = holdActionMessage;
    this.holdMessageContainer = holdMessageContainer;
    this.holdTitle = holdTitle;
    this.loadingStateSchedule = loadingStateSchedule;
    this.nestedScroller = nestedScroller;
    this.placeholder = placeholder;
    this.placeholder2 = placeholder2;
    this.placeholder3 = placeholder3;
    this.scheduleActionMessage = scheduleActionMessage;
    this.scheduleHeader = scheduleHeader;
    this.scheduleLayout = scheduleLayout;
    this.scheduleMessageContainer = scheduleMessageContainer;
    this.scheduling = scheduling;
    this.shortLine = shortLine;
    this.toolbar = toolbar;
    this.tstatCardview = tstatCardview;
    this.view = view;
    this.weeklySchedule = weeklySchedule;
  }

  /**
   * Abstract so the concrete binding decides what storing the typeface involves.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * Abstract for the same reason; the concrete binding supplies the storing code.
   */
  public abstract void setNucleus(@Nullable Nucleus nucleus);

  @Nullable
  public Nucleus getNucleus() {
    // Returns null until a value has been set.
    return mNucleus;
  }

  @NonNull
  public static ActivityThermostatControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null; the four-argument overload accepts that.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityThermostatControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout against root, adds it there only when attachToRoot is
    // true, and returns the binding created for this layout id.
    return ViewDataBinding.<ActivityThermostatControlBinding>inflateInternal(inflater, R.layout.activity_thermostat_control, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityThermostatControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityThermostatControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the hierarchy is returned detached, and its root layout params are not
    // resolved against a container.
    return ViewDataBinding.<ActivityThermostatControlBinding>inflateInternal(inflater, R.layout.activity_thermostat_control, null, false, component);
  }

  public static ActivityThermostatControlBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityThermostatControlBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects this binding type, so the cast holds for a view of this layout.
    return (ActivityThermostatControlBinding)bind(component, view, R.layout.activity_thermostat_control);
  }
}
