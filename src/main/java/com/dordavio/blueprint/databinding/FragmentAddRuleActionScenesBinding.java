/*
 * Declares the app bar and toolbar handles and a nullable typeface variable for the scenes layout,
 * plus static entry points that inflate R.layout.fragment_add_rule_action_scenes or attach to a
 * view that already holds it. Every overload without a component passes DataBindingUtil's default
 * component to the one that takes a component. That overload then calls ViewDataBinding's
 * inflateInternal or bind.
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

import com.google.android.material.appbar.AppBarLayout;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class FragmentAddRuleActionScenesBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Both views are stored as given without checks; the subclass passes them in this order.
   */
  protected FragmentAddRuleActionScenesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static FragmentAddRuleActionScenesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component from DataBindingUtil is null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleActionScenesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root; false uses root only for layout
    // parameters.
    return ViewDataBinding.<FragmentAddRuleActionScenesBinding>inflateInternal(inflater, R.layout.fragment_add_rule_action_scenes, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddRuleActionScenesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleActionScenesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, root layout attributes that need a parent are not resolved.
    return ViewDataBinding.<FragmentAddRuleActionScenesBinding>inflateInternal(inflater, R.layout.fragment_add_rule_action_scenes, null, false, component);
  }

  @NonNull
  public static FragmentAddRuleActionScenesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleActionScenesBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Reuses an already inflated view of this layout; the cast relies on the layout id mapping to
    // this binding type.
    return (FragmentAddRuleActionScenesBinding)bind(component, view, R.layout.fragment_add_rule_action_scenes);
  }
}
