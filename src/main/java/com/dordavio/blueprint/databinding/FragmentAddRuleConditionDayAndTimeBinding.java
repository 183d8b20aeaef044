/*
 * Declares the typed binding for the day-and-time rule condition layout: one final view field per
 * mapped view, plus a bindable TypefaceAdapter. By their names, the views form a weekday row of
 * checkable buttons and separate start and end time sections. Each section offers sunrise, sunset
 * and custom options, each backed by a layout and a checkmark ImageButton. Static inflate and bind
 * overloads hand R.layout.fragment_add_rule_condition_day_and_time to the library, supplying
 * DataBindingUtil's default component when none is given. A subclass passes the views through the
 * protected constructor and implements setTypeface.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton;

public abstract class FragmentAddRuleConditionDayAndTimeBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final ImageButton anytimeCheckmark;
  @NonNull
  public final LinearLayout anytimeLayout;
  @NonNull
  public final com.google.android.material.appbar.AppBarLayout appBar;
  @NonNull
  public final LinearLayout daysLayout;
  /**
   * Typed as plain View, so any view type is accepted for the divider.
   */
  @NonNull
  public final View divider;
  /**
   * endCustomCheckmark has no "Time" in its name, unlike the neighbouring end-time fields. It and
   * endTimeCheckmark are separate ImageButtons, so using one for the other compiles but acts on
   * the wrong view.
   */
  @NonNull
  public final ImageButton endCustomCheckmark;
  @NonNull
  public final TextView endSunriseText;
  @NonNull
  public final TextView endSunsetText;
  @NonNull
  public final ImageButton endTimeCheckmark;
  @NonNull
  public final LinearLayout endTimeCustomLayout;
  /**
   * endTimeCustomTimeEdit is an ImageButton like the checkmarks around it, so only the constructor
   * argument order keeps these views apart.
   */
  @NonNull
  public final ImageButton endTimeCustomTimeEdit;
  @NonNull
  public final TextView endTimeCustomTimeText;
  @NonNull
  public final LinearLayout endTimeLayout;
  @NonNull
  public final LinearLayout endTimeOptionsLayout;
  @NonNull
  public final ImageButton endTimeSunriseCheckmark;
  @NonNull
  public final LinearLayout endTimeSunriseLayout;
  @NonNull
  public final ImageButton endTimeSunsetCheckmark;
  @NonNull
  public final LinearLayout endTimeSunsetLayout;
  @NonNull
  public final TextView endTimeTitleText;
  /**
   * The weekday buttons use CheckableAppCompatButton, the same widget as the thermostat mode
   * buttons. Their fields are sorted alphabetically, so the order is fri, mon, sat, sun, thurs,
   * tue, weds rather than calendar order.
   */
  @NonNull
  public final CheckableAppCompatButton friButton;
  @NonNull
  public final CheckableAppCompatButton monButton;
  @NonNull
  public final CheckableAppCompatButton satButton;
  /**
   * startCustomCheckmark mirrors endCustomCheckmark on the start side and likewise differs in name
   * from startTimeCheckmark.
   */
  @NonNull
  public final ImageButton startCustomCheckmark;
  @NonNull
  public final TextView startSunriseText;
  @NonNull
  public final TextView startSunsetText;
  @NonNull
  public final ImageButton startTimeCheckmark;
  @NonNull
  public final LinearLayout startTimeCustomLayout;
  @NonNull
  public final ImageButton startTimeCustomTimeEdit;
  @NonNull
  public final TextView startTimeCustomTimeText;
  @NonNull
  public final LinearLayout startTimeLayout;
  @NonNull
  public final LinearLayout startTimeOptionsLayout;
  @NonNull
  public final ImageButton startTimeSunriseCheckmark;
  @NonNull
  public final LinearLayout startTimeSunriseLayout;
  @NonNull
  public final ImageButton startTimeSunsetCheckmark;
  @NonNull
  public final LinearLayout startTimeSunsetLayout;
  @NonNull
  public final CheckableAppCompatButton sunButton;
  /**
   * Kept under the generic name textView. Nothing shown here reveals which text it holds.
   */
  @NonNull
  public final TextView textView;
  @NonNull
  public final CheckableAppCompatButton thursButton;
  /**
   * The only CardView in this binding.
   */
  @NonNull
  public final androidx.cardview.widget.CardView timeCard;
  @NonNull
  public final LinearLayout timeLayout;
  @NonNull
  public final Toolbar toolbar;
  @NonNull
  public final CheckableAppCompatButton tueButton;
  @NonNull
  public final CheckableAppCompatButton wedsButton;
  /**
   * Protected so the subclass's setTypeface can store into it, and read back through getTypeface.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * Parameters follow the fields' alphabetical order and are assigned one for one. Many of them
   * share a type, such as ImageButton, LinearLayout, TextView and CheckableAppCompatButton. A
   * caller that swaps two of the same type still compiles but binds the wrong view, so the
   * subclass's casts must match this order exactly.
   */
  protected FragmentAddRuleConditionDayAndTimeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton anytimeCheckmark, LinearLayout anytimeLayout,
      com.google.android.material.appbar.AppBarLayout appBar, LinearLayout daysLayout, View divider,
      ImageButton endCustomCheckmark, TextView endSunriseText, TextView endSunsetText,
      ImageButton endTimeCheckmark, LinearLayout endTimeCustomLayout,
      ImageButton endTimeCustomTimeEdit, TextView endTimeCustomTimeText,
      LinearLayout endTimeLayout, LinearLayout endTimeOptionsLayout,
      ImageButton endTimeSunriseCheckmark, LinearLayout endTimeSunriseLayout,
      ImageButton endTimeSunsetCheckmark, LinearLayout endTimeSunsetLayout,
      TextView endTimeTitleText, CheckableAppCompatButton friButton,
      CheckableAppCompatButton monButton, CheckableAppCompatButton satButton,
      ImageButton startCustomCheckmark, TextView startSunriseText, TextView startSunsetText,
      ImageButton startTimeCheckmark, LinearLayout startTimeCustomLayout,
      ImageButton startTimeCustomTimeEdit, TextView startTimeCustomTimeText,
      LinearLayout startTimeLayout, LinearLayout startTimeOptionsLayout,
      ImageButton startTimeSunriseCheckmark, LinearLayout startTimeSunriseLayout,
      ImageButton startTimeSunsetCheckmark, LinearLayout startTimeSunsetLayout,
      CheckableAppCompatButton sunButton, TextView textView, CheckableAppCompatButton thursButton,
      androidx.cardview.widget.CardView timeCard, LinearLayout timeLayout, Toolbar toolbar,
      CheckableAppCompatButton tueButton, CheckableAppCompatButton wedsButton) {
    // Hands the local field count to the library before any view field is set.
    super(_bindingComponent, _root, _localFieldCount);
    // Each field is final, so these references cannot be repointed after construction.
    this.anytimeCheckmark = anytimeCheckmark;
    this.anytimeLayout = anytimeLayout;
    this.appBar = appBar;
    this.daysLayout = daysLayout;
    this.divider = divider;
    this.endCustomCheckmark = endCustomCheckmark;
    this.endSunriseText = endSunriseText;
    this.endSunsetText = endSunsetText;
    this.endTimeCheckmark = endTimeCheckmark;
    this.endTimeCustomLayout = endTimeCustomLayout;
    this.endTimeCustomTimeEdit = endTimeCustomTimeEdit;
    this.endTimeCustomTimeText = endTimeCustomTimeText;
    this.endTimeLayout = endTimeLayout;
    this.endTimeOptionsLayout = endTimeOptionsLayout;
    this.endTimeSunriseCheckmark = endTimeSunriseCheckmark;
    this.endTimeSunriseLayout = endTimeSunriseLayout;
    this.endTimeSunsetCheckmark = endTimeSunsetCheckmark;
    this.endTimeSunsetLayout = endTimeSunsetLayout;
    this.endTimeTitleText = endTimeTitleText;
    this.friButton = friButton;
    this.monButton = monButton;
    this.satButton = satButton;
    this.startCustomCheckmark = startCustomCheckmark;
    this.startSunriseText = startSunriseText;
    this.startSunsetText = startSunsetText;
    this.startTimeCheckmark = startTimeCheckmark;
    this.startTimeCustomLayout = startTimeCustomLayout;
    this.startTimeCustomTimeEdit = startTimeCustomTimeEdit;
    this.startTimeCustomTimeText = startTimeCustomTimeText;
    this.startTimeLayout = startTimeLayout;
    this.startTimeOptionsLayout = startTimeOptionsLayout;
    this.startTimeSunriseCheckmark = startTimeSunriseCheckmark;
    this.startTimeSunriseLayout = startTimeSunriseLayout;
    this.startTimeSunsetCheckmark = startTimeSunsetCheckmark;
    this.startTimeSunsetLayout = startTimeSunsetLayout;
    this.sunButton = sunButton;
    this.textView = textView;
    this.thursButton = thursButton;
    this.timeCard = timeCard;
    this.timeLayout = timeLayout;
    this.toolbar = toolbar;
    this.tueButton = tueButton;
    this.wedsButton = wedsButton;
  }

  /**
   * Left abstract so the concrete binding decides how a new adapter is stored.
   */
  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * With attachToRoot false, root only supplies layout params and the inflated root is not added
   * to it.
   */
  @NonNull
  public static FragmentAddRuleConditionDayAndTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component may be null. The generic type argument fixes the return type without a cast
   * here.
   */
  @NonNull
  @Deprecated
  public static FragmentAddRuleConditionDayAndTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return androidx.databinding.ViewDataBinding.<FragmentAddRuleConditionDayAndTimeBinding>inflateInternal(inflater, R.layout.fragment_add_rule_condition_day_and_time, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view gets no layout params from one.
   */
  @NonNull
  public static FragmentAddRuleConditionDayAndTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleConditionDayAndTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return androidx.databinding.ViewDataBinding.<FragmentAddRuleConditionDayAndTimeBinding>inflateInternal(inflater, R.layout.fragment_add_rule_condition_day_and_time, null, false, component);
  }

  /**
   * Binds a view that is already inflated, which must be this layout's root.
   */
  @NonNull
  public static FragmentAddRuleConditionDayAndTimeBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the library returned a binding for this layout id.
   */
  @Deprecated
  public static FragmentAddRuleConditionDayAndTimeBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentAddRuleConditionDayAndTimeBinding)bind(component, view, R.layout.fragment_add_rule_condition_day_and_time);
  }
}
