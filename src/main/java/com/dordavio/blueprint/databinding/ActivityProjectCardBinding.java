/*
 * Declares the typed handle for activity_project_card: a container FrameLayout and a toolbar, both
 * final and set once by the constructor, plus a bindable typeface slot. Static inflate overloads
 * create a new tree from the layout, and bind overloads wrap one already inflated. Each overload
 * missing a component passes DataBindingUtil's default to its fuller sibling.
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
 * Holds the view references for activity_project_card.
 */
public abstract class ActivityProjectCardBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout container;

  @NonNull
  public final com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar;

  /**
   * Protected so the subclass setter can write it; getTypeface returns it, and it is null until
   * set.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  protected ActivityProjectCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.FrameLayout container,
      com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.toolbar = toolbar;
  }

  /**
   * Each subclass chooses what storing a typeface does.
   */
  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ActivityProjectCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout parameters and the tree stays
    // detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProjectCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityProjectCardBinding>inflateInternal(inflater, R.layout.activity_project_card, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityProjectCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProjectCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the tree is built detached.
    return ViewDataBinding.<ActivityProjectCardBinding>inflateInternal(inflater, R.layout.activity_project_card, null, false, component);
  }

  @NonNull
  public static ActivityProjectCardBinding bind(@NonNull View view) {
    // Wraps an existing tree for this layout instead of inflating.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityProjectCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of the base lookup by layout id, cast to this type.
    return (ActivityProjectCardBinding)bind(component, view, R.layout.activity_project_card);
  }
}
