/*
 * Binds the select-condition screen layout to typed view references: the app bar, toolbar,
 * divider, a devices title, and two lists, one for conditions and one for devices. A bindable
 * typeface value is kept for a concrete subclass to store. Every static inflate and bind method
 * goes through ViewDataBinding.inflateInternal or bind with this layout's resource id, so callers
 * receive an instance whose view fields are already set.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public abstract class FragmentAddRuleSelectConditionBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView devicesTitle;

  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView selectConditionDevicesRecyclerView;

  @NonNull
  public final RecyclerView selectConditionRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Gets views the subclass has already found; _localFieldCount is the number of observed fields
   * the base class tracks, and the subclass passes 0 here.
   */
  protected FragmentAddRuleSelectConditionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, TextView devicesTitle, View divider,
      RecyclerView selectConditionDevicesRecyclerView, RecyclerView selectConditionRecyclerView,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.devicesTitle = devicesTitle;
    this.divider = divider;
    this.selectConditionDevicesRecyclerView = selectConditionDevicesRecyclerView;
    this.selectConditionRecyclerView = selectConditionRecyclerView;
    this.toolbar = toolbar;
  }

  /**
   * Left abstract so the subclass decides what storing the typeface does; getTypeface only returns
   * the stored field.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static FragmentAddRuleSelectConditionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default binding component; the overload that takes an explicit component
    // is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleSelectConditionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAddRuleSelectConditionBinding>inflateInternal(inflater, R.layout.fragment_add_rule_select_condition, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddRuleSelectConditionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and attachToRoot false, so the root view comes back detached and the
    // caller must add it to a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleSelectConditionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAddRuleSelectConditionBinding>inflateInternal(inflater, R.layout.fragment_add_rule_select_condition, null, false, component);
  }

  public static FragmentAddRuleSelectConditionBinding bind(@NonNull View view) {
    // The view must be the root of a fragment_add_rule_select_condition inflation, since the cast
    // trusts the base bind to return the binding for that layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddRuleSelectConditionBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentAddRuleSelectConditionBinding)bind(component, view, R.layout.fragment_add_rule_select_condition);
  }
}
