/*
 * Binds the select-action screen layout to typed view references: it holds the app bar, toolbar,
 * divider and action list, plus a bindable typeface value that a concrete subclass stores. Every
 * static inflate and bind method ends in ViewDataBinding.inflateInternal or bind with this
 * layout's resource id, so callers get back an instance whose view fields are already filled.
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class FragmentAddRuleSelectActionBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView selectActionList;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Receives views the subclass has already found; _localFieldCount is how many observed fields
   * the base class tracks, and the subclass passes 0 here.
   */
  protected FragmentAddRuleSelectActionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, View divider, RecyclerView selectActionList,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.divider = divider;
    this.selectActionList = selectActionList;
    this.toolbar = toolbar;
  }

  /**
   * Abstract so the layout-specific subclass decides what storing the typeface does; getTypeface
   * below only reads the stored field.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static FragmentAddRuleSelectActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component; the overload that takes an explicit component
    // is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleSelectActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAddRuleSelectActionBinding>inflateInternal(inflater, R.layout.fragment_add_rule_select_action, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddRuleSelectActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, because the two-argument path passes null and
    // false to inflateInternal.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleSelectActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAddRuleSelectActionBinding>inflateInternal(inflater, R.layout.fragment_add_rule_select_action, null, false, component);
  }

  public static FragmentAddRuleSelectActionBinding bind(@NonNull View view) {
    // The view must come from fragment_add_rule_select_action, since the cast relies on the base
    // bind returning the binding type for that layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddRuleSelectActionBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentAddRuleSelectActionBinding)bind(component, view, R.layout.fragment_add_rule_select_action);
  }
}
