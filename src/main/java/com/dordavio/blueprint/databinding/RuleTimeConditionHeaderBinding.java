/*
 * Declares the rule_time_condition_header binding: three public view references fixed at
 * construction, a bindable typeface slot, and static ways to obtain an instance. The inflate
 * overloads without a component fill in DataBindingUtil's default one and fall through to
 * ViewDataBinding.inflateInternal with this layout. The bind overloads wrap a view that already
 * exists. A subclass supplies setTypeface, and getTypeface reads back whatever that setter stored.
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
 * Holds the view references for rule_time_condition_header.
 */
public abstract class RuleTimeConditionHeaderBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView instructions;

  @NonNull
  public final android.widget.LinearLayout timeConditionHeaderLayout;

  @NonNull
  public final android.widget.ImageView timeSelectionCheckmark;

  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * Stores each view as passed. The count goes straight to ViewDataBinding as the number of
   * observable fields it may track.
   */
  protected RuleTimeConditionHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView instructions,
      android.widget.LinearLayout timeConditionHeaderLayout,
      android.widget.ImageView timeSelectionCheckmark) {
    super(_bindingComponent, _root, _localFieldCount);
    this.instructions = instructions;
    this.timeConditionHeaderLayout = timeConditionHeaderLayout;
    this.timeSelectionCheckmark = timeSelectionCheckmark;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static RuleTimeConditionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RuleTimeConditionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the returned view has no parent even when root is given; root then
    // only supplies layout parameters.
    return ViewDataBinding.<RuleTimeConditionHeaderBinding>inflateInternal(inflater, R.layout.rule_time_condition_header, root, attachToRoot, component);
  }

  @NonNull
  public static RuleTimeConditionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RuleTimeConditionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Because no parent is given, the caller must add the returned root view to a hierarchy.
    return ViewDataBinding.<RuleTimeConditionHeaderBinding>inflateInternal(inflater, R.layout.rule_time_condition_header, null, false, component);
  }

  @NonNull
  public static RuleTimeConditionHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RuleTimeConditionHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from rule_time_condition_header.
    return (RuleTimeConditionHeaderBinding)bind(component, view, R.layout.rule_time_condition_header);
  }
}
