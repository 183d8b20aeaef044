/*
 * Provides typed access to the views of activity_subscription_compare, including two nested badge
 * bindings, and the static factories that inflate or bind that layout. A subclass looks the views
 * up and passes them to the protected constructor in parameter order. It must implement
 * setTypeface, while getTypeface simply returns mTypeface. The inflate and bind overloads without
 * a component argument pass DataBindingUtil's default component to the deprecated overloads that
 * do the work.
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
 * Holds the view references for activity_subscription_compare.
 */
public abstract class ActivitySubscriptionCompareBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout guideline: it positions other views but draws nothing itself.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Guideline bottomGuide;

  /**
   * Holds the binding object of a nested badge layout rather than a single view. Its own fields
   * reach the badge's views.
   */
  @NonNull
  public final com.dordavio.blueprint.databinding.SubscriptionBadgeBinding current;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView diff;

  /**
   * Same binding type as current, so code that fills one badge can fill the other.
   */
  @NonNull
  public final com.dordavio.blueprint.databinding.SubscriptionBadgeBinding newSelection;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView upNavigation;

  /**
   * Storage for the bindable variable. The subclass's setTypeface decides whether setting it
   * triggers a rebind.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  protected ActivitySubscriptionCompareBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.constraintlayout.widget.Guideline bottomGuide,
      com.dordavio.blueprint.databinding.SubscriptionBadgeBinding current,
      androidx.recyclerview.widget.RecyclerView diff,
      com.dordavio.blueprint.databinding.SubscriptionBadgeBinding newSelection,
      androidx.appcompat.widget.AppCompatImageView upNavigation) {
    // Parent state is set up before any of the five final fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomGuide = bottomGuide;
    this.current = current;
    this.diff = diff;
    this.newSelection = newSelection;
    this.upNavigation = upNavigation;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ActivitySubscriptionCompareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and delegates to the overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubscriptionCompareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_subscription_compare and returns its binding. With attachToRoot
    // false, the parent only lends layout parameters.
    return ViewDataBinding.<ActivitySubscriptionCompareBinding>inflateInternal(inflater, R.layout.activity_subscription_compare, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySubscriptionCompareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubscriptionCompareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the result is detached.
    return ViewDataBinding.<ActivitySubscriptionCompareBinding>inflateInternal(inflater, R.layout.activity_subscription_compare, null, false, component);
  }

  @NonNull
  public static ActivitySubscriptionCompareBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySubscriptionCompareBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view inflated from activity_subscription_compare. The cast ties
    // the result to that layout.
    return (ActivitySubscriptionCompareBinding)bind(component, view, R.layout.activity_subscription_compare);
  }
}
