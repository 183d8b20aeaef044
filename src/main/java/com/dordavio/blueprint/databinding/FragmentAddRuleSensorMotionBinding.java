/*
 * Gives typed access to the views of the motion-sensor rule screen and provides static factories
 * that inflate or bind its fixed layout. The overloads without a component pass DataBindingUtil's
 * default component, so every factory ends in the same base-class call for this one layout.
 * Subclasses hand each view to the protected constructor. That constructor also registers the
 * nested time-condition header binding, so the header's rebinds run through this binding. The
 * typeface variable lives in a bindable field that getTypeface reads; storing it is left to the
 * subclass.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton;

/**
 * Abstract so a subclass can supply setTypeface and the rebind logic; callers hold this type,
 * which every factory returns.
 */
public abstract class FragmentAddRuleSensorMotionBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView addConditionMotionRecycler;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout applyToWhichLightsLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageButton durationEdit;

  @NonNull
  public final CheckableAppCompatButton motionDetectedButton;

  @NonNull
  public final CheckableAppCompatButton motionNotDetectedButton;

  /**
   * Unlike its neighbours this field is a nested binding, not a view, and the header's own views
   * are reached through it.
   */
  @NonNull
  public final RuleTimeConditionHeaderBinding ruleTimeConditionHeader;

  @NonNull
  public final TextView selectedTimeDisplay;

  @NonNull
  public final LinearLayout sensorControlsLayout;

  @NonNull
  public final LinearLayout timeConditionLayout;

  @NonNull
  public final LinearLayout timeSelectorContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Null until setTypeface stores a value; getTypeface returns whatever was last stored, null
   * included.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * _localFieldCount sets how many observed local fields the base class tracks. The subclass
   * passes 1, which covers the header binding.
   */
  protected FragmentAddRuleSensorMotionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView addConditionMotionRecycler, AppBarLayout appBar,
      LinearLayout applyToWhichLightsLayout, View divider,
      ImageButton durationEdit, CheckableAppCompatButton motionDetectedButton,
      CheckableAppCompatButton motionNotDetectedButton, RuleTimeConditionHeaderBinding ruleTimeConditionHeader,
      TextView selectedTimeDisplay, LinearLayout sensorControlsLayout,
      LinearLayout timeConditionLayout, LinearLayout timeSelectorContainer,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addConditionMotionRecycler = addConditionMotionRecycler;
    this.appBar = appBar;
    this.applyToWhichLightsLayout = applyToWhichLightsLayout;
    this.divider = divider;
    this.durationEdit = durationEdit;
    this.motionDetectedButton = motionDetectedButton;
    this.motionNotDetectedButton = motionNotDetectedButton;
    this.ruleTimeConditionHeader = ruleTimeConditionHeader;
    // Must come after the assignment above, because it registers the stored header as a child of
    // this binding.
    setContainedBinding(this.ruleTimeConditionHeader);
    this.selectedTimeDisplay = selectedTimeDisplay;
    this.sensorControlsLayout = sensorControlsLayout;
    this.timeConditionLayout = timeConditionLayout;
    this.timeSelectorContainer = timeSelectorContainer;
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * When attachToRoot is true the inflated tree is added to root. When root is non-null and
   * attachToRoot is false, root only supplies the layout parameters.
   */
  @NonNull
  public static FragmentAddRuleSensorMotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAddRuleSensorMotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAddRuleSensorMotionBinding>inflateInternal(inflater, R.layout.fragment_add_rule_sensor_motion, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the root view gets no parent layout
   * parameters until it is added somewhere.
   */
  @NonNull
  public static FragmentAddRuleSensorMotionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAddRuleSensorMotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAddRuleSensorMotionBinding>inflateInternal(inflater, R.layout.fragment_add_rule_sensor_motion, null, false, component);
  }

  /**
   * Wraps a view that is already inflated rather than creating a new tree. The view should be the
   * root of this same layout.
   */
  public static FragmentAddRuleSensorMotionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddRuleSensorMotionBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentAddRuleSensorMotionBinding)bind(component, view, R.layout.fragment_add_rule_sensor_motion);
  }
}
