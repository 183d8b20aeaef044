/*
 * Gives typed, non-null handles to the six views of the add-rule screen plus a nullable typeface
 * variable, and offers static factories that either inflate R.layout.activity_add_rule or wrap a
 * view already inflated from it. Each factory ends in the library's inflateInternal or bind
 * helper, which creates the concrete subclass. Callers then read the public fields directly
 * instead of looking views up by id.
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
 * Holds the view references for activity_add_rule.
 */
public abstract class ActivityAddRuleBinding extends ViewDataBinding {
  /**
   * Each final view field is assigned once in the constructor and keeps pointing at the same view
   * of the inflated tree for the binding's lifetime.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView actionsRecyclerView;

  @NonNull
  public final android.widget.TextView addRuleResultText;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView conditionsRecyclerView;

  @NonNull
  public final android.widget.LinearLayout popupCardBackground;

  @NonNull
  public final android.widget.LinearLayout popupCardContainer;

  @NonNull
  public final com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar;

  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * Arguments arrive already cast from the subclass's slot array, in the order shown. Swapping two
   * of the same type, such as the two RecyclerViews or the two LinearLayouts, would still compile
   * but bind the wrong views.
   */
  protected ActivityAddRuleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView actionsRecyclerView,
      android.widget.TextView addRuleResultText,
      androidx.recyclerview.widget.RecyclerView conditionsRecyclerView,
      android.widget.LinearLayout popupCardBackground,
      android.widget.LinearLayout popupCardContainer,
      com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionsRecyclerView = actionsRecyclerView;
    this.addRuleResultText = addRuleResultText;
    this.conditionsRecyclerView = conditionsRecyclerView;
    this.popupCardBackground = popupCardBackground;
    this.popupCardContainer = popupCardContainer;
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ActivityAddRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAddRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAddRuleBinding>inflateInternal(inflater, R.layout.activity_add_rule, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAddRuleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAddRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAddRuleBinding>inflateInternal(inflater, R.layout.activity_add_rule, null, false, component);
  }

  @NonNull
  public static ActivityAddRuleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAddRuleBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAddRuleBinding)bind(component, view, R.layout.activity_add_rule);
  }
}
