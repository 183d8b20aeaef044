/*
 * Gives typed access to the select_action_condition_item views: two images and a title text,
 * captured once in the constructor and never reassigned. Callers get an instance by inflating the
 * layout or by binding an existing view. Each path ends in a ViewDataBinding library call keyed by
 * this layout, with DataBindingUtil's default component supplied when none is given. The typeface
 * slot has a getter here and an abstract setter.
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
 * Holds the view references for select_action_condition_item.
 */
public abstract class SelectActionConditionItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView addRuleSelectionIcon;

  @NonNull
  public final android.widget.TextView addRuleSelectionTitle;

  @NonNull
  public final android.widget.ImageView imageView2;

  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * The three views arrive in the declared field order and are kept as given.
   */
  protected SelectActionConditionItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView addRuleSelectionIcon,
      android.widget.TextView addRuleSelectionTitle,
      android.widget.ImageView imageView2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addRuleSelectionIcon = addRuleSelectionIcon;
    this.addRuleSelectionTitle = addRuleSelectionTitle;
    this.imageView2 = imageView2;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static SelectActionConditionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component. root is the intended parent, and
    // attachToRoot decides whether the view is added to it now.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectActionConditionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SelectActionConditionItemBinding>inflateInternal(inflater, R.layout.select_action_condition_item, root, attachToRoot, component);
  }

  @NonNull
  public static SelectActionConditionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the deprecated two-argument form, which inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectActionConditionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SelectActionConditionItemBinding>inflateInternal(inflater, R.layout.select_action_condition_item, null, false, component);
  }

  @NonNull
  public static SelectActionConditionItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SelectActionConditionItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library result for this view and layout to this binding type.
    return (SelectActionConditionItemBinding)bind(component, view, R.layout.select_action_condition_item);
  }
}
