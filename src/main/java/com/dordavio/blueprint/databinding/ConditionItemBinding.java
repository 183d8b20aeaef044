/*
 * Exposes the views of condition_item as final fields: three text views, two LinearLayouts for the
 * chosen and not-chosen states, and two images. A subclass finds these views and hands them to the
 * protected constructor. It must implement setTypeface, and getTypeface returns the stored
 * adapter. The static inflate and bind methods create the binding from the layout or attach it to
 * an existing view, with the short forms filling in DataBindingUtil's default component.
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
 * Holds the view references for condition_item.
 */
public abstract class ConditionItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView addRuleConditionType;

  @NonNull
  public final android.widget.TextView addRuleConditionValue;

  @NonNull
  public final android.widget.TextView addRuleSelectCondition;

  /**
   * Nothing in this class changes the visibility of chosenLayout or notChosenLayout. Callers reach
   * both containers through these references.
   */
  @NonNull
  public final android.widget.LinearLayout chosenLayout;

  @NonNull
  public final android.widget.ImageView imageView2;

  @NonNull
  public final android.widget.ImageView imageView3;

  @NonNull
  public final android.widget.LinearLayout notChosenLayout;

  /**
   * Null until set. Subclasses store it through setTypeface.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  protected ConditionItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView addRuleConditionType,
      android.widget.TextView addRuleConditionValue,
      android.widget.TextView addRuleSelectCondition,
      android.widget.LinearLayout chosenLayout,
      android.widget.ImageView imageView2,
      android.widget.ImageView imageView3,
      android.widget.LinearLayout notChosenLayout) {
    // The base class registers the root first, and the seven views are then assigned in parameter
    // order.
    super(_bindingComponent, _root, _localFieldCount);
    this.addRuleConditionType = addRuleConditionType;
    this.addRuleConditionValue = addRuleConditionValue;
    this.addRuleSelectCondition = addRuleSelectCondition;
    this.chosenLayout = chosenLayout;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.notChosenLayout = notChosenLayout;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ConditionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConditionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.condition_item. The explicit type argument types the returned binding.
    return ViewDataBinding.<ConditionItemBinding>inflateInternal(inflater, R.layout.condition_item, root, attachToRoot, component);
  }

  @NonNull
  public static ConditionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConditionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ConditionItemBinding>inflateInternal(inflater, R.layout.condition_item, null, false, component);
  }

  @NonNull
  public static ConditionItemBinding bind(@NonNull View view) {
    // Binds an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ConditionItemBinding bind(@NonNull View view, @Nullable Object component) {
    // For the cast to hold, the view passed in must be the root of a condition_item layout.
    return (ConditionItemBinding)bind(component, view, R.layout.condition_item);
  }
}
