/*
 * Declares the view references and static entry points for the mode condition layout, which
 * exposes one toolbar. Every inflate overload and bind leads to ViewDataBinding with
 * R.layout.fragment_add_rule_condition_mode, and those lacking a component pass
 * DataBindingUtil.getDefaultComponent(). The concrete subclass provides setTypeface, and
 * getTypeface returns the adapter it kept.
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
 * Holds the view references for fragment_add_rule_condition_mode.
 */
public abstract class FragmentAddRuleConditionModeBinding extends ViewDataBinding {
  @NonNull
  public final com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar;

  /**
   * Written only by the subclass's setTypeface and returned unchanged by getTypeface; can be null.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * _localFieldCount is how many local fields are observed; the subclass gives 0.
   */
  protected FragmentAddRuleConditionModeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static FragmentAddRuleConditionModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If attachToRoot is false, root only lends layout parameters and the view is not added.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleConditionModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAddRuleConditionModeBinding>inflateInternal(inflater, R.layout.fragment_add_rule_condition_mode, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddRuleConditionModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleConditionModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Built with no parent and not attached, so the caller has to add the returned root view.
    return ViewDataBinding.<FragmentAddRuleConditionModeBinding>inflateInternal(inflater, R.layout.fragment_add_rule_condition_mode, null, false, component);
  }

  @NonNull
  public static FragmentAddRuleConditionModeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAddRuleConditionModeBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be this layout's root, as the layout id passed selects the binding that is
    // built.
    return (FragmentAddRuleConditionModeBinding)bind(component, view, R.layout.fragment_add_rule_condition_mode);
  }
}
