/*
 * Abstract holder for the rules screen layout. It exposes five final view fields: the add rule
 * button, the device container, the empty-state header, the rules list and the swipe-to-refresh
 * wrapper, along with a nullable typeface. The inflate methods send this layout's id to
 * ViewDataBinding.inflateInternal, and the bind methods wrap an already inflated view. The
 * component-free overloads supply DataBindingUtil's default component and delegate to the
 * deprecated overloads that take one.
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
 * Holds the view references for fragment_rules.
 */
public abstract class FragmentRulesBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.floatingactionbutton.FloatingActionButton addRuleFab;

  @NonNull
  public final com.dordavio.blueprint.widgetsnew.widget.layout.LazyLayout deviceContainer;

  @NonNull
  public final android.widget.TextView noRulesHeader;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rules;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeContainer;

  /**
   * This is bindable and reachable through getTypeface. It stays null until a subclass's
   * setTypeface runs.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * Parameters follow alphabetical field order. The subclass maps its array slots to this order,
   * for example passing slot 5 first as addRuleFab.
   */
  protected FragmentRulesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.floatingactionbutton.FloatingActionButton addRuleFab,
      com.dordavio.blueprint.widgetsnew.widget.layout.LazyLayout deviceContainer,
      android.widget.TextView noRulesHeader,
      androidx.recyclerview.widget.RecyclerView rules,
      androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeContainer) {
    // The concrete class passes 0, so no observable fields are registered with the base.
    super(_bindingComponent, _root, _localFieldCount);
    this.addRuleFab = addRuleFab;
    this.deviceContainer = deviceContainer;
    this.noRulesHeader = noRulesHeader;
    this.rules = rules;
    this.swipeContainer = swipeContainer;
  }

  /**
   * Each concrete binding supplies how the value is stored, and setVariable sends id 16 here.
   */
  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    // This may return null.
    return mTypeface;
  }

  @NonNull
  public static FragmentRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot true, the tree is added under root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends at this call or its two-argument twin, with this layout's id.
    return ViewDataBinding.<FragmentRulesBinding>inflateInternal(inflater, R.layout.fragment_rules, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRulesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false attach give back a detached tree.
    return ViewDataBinding.<FragmentRulesBinding>inflateInternal(inflater, R.layout.fragment_rules, null, false, component);
  }

  @NonNull
  public static FragmentRulesBinding bind(@NonNull View view) {
    // Binds an existing view from this layout using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRulesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_rules.
    return (FragmentRulesBinding)bind(component, view, R.layout.fragment_rules);
  }
}
