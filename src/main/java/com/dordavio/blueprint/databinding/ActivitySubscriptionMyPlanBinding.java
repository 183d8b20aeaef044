/*
 * Declares the view handles and the typeface variable for the my-plan subscription layout, with
 * one nested SubscriptionBadgeBinding for the plan badge. The constructor stores the views passed
 * in by the implementing class and registers the badge as a contained binding. The static inflate
 * and bind overloads resolve to the activity_subscription_my_plan layout and use the default
 * binding component unless one is passed.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class ActivitySubscriptionMyPlanBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton manage;

  @NonNull
  public final ConstraintLayout topContainer;

  /**
   * A nested binding rather than a View; the badge's own views live under planBadge.getRoot().
   */
  @NonNull
  public final SubscriptionBadgeBinding planBadge;

  @NonNull
  public final RecyclerView settings;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * The argument order differs from the field order (topContainer comes last), so callers must
   * match this signature exactly.
   */
  protected ActivitySubscriptionMyPlanBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton manage, SubscriptionBadgeBinding planBadge,
      RecyclerView settings, Toolbar toolbar, ConstraintLayout topContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.manage = manage;
    this.topContainer = topContainer;
    this.planBadge = planBadge;
    // Makes this binding the container of planBadge, so a rebind requested by the badge is routed
    // through this binding.
    setContainedBinding(this.planBadge);
    this.settings = settings;
    this.toolbar = toolbar;
  }

  /**
   * Subclasses decide whether a new typeface schedules a rebind.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter Typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * Inflates with no parent and the default component.
   */
  @NonNull
  public static ActivitySubscriptionMyPlanBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySubscriptionMyPlanBinding inflate(@NonNull android.view.LayoutInflater inflater,
      @Nullable android.view.ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubscriptionMyPlanBinding inflate(@NonNull android.view.LayoutInflater inflater,
      @Nullable android.view.ViewGroup root, boolean attachToRoot,
      @Nullable java.lang.Object component) {
    return (ActivitySubscriptionMyPlanBinding)inflateInternal(inflater, R.layout.activity_subscription_my_plan, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivitySubscriptionMyPlanBinding inflate(@NonNull android.view.LayoutInflater inflater,
      @Nullable java.lang.Object component) {
    // Inflated detached from any parent; the caller must add getRoot() to a view hierarchy.
    return (ActivitySubscriptionMyPlanBinding)inflateInternal(inflater, R.layout.activity_subscription_my_plan, null, false, component);
  }

  @NonNull
  public static ActivitySubscriptionMyPlanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubscriptionMyPlanBinding bind(@NonNull View view,
      @Nullable java.lang.Object component) {
    // Delegates to the base class bind with this layout's id and casts the result.
    return (ActivitySubscriptionMyPlanBinding)bind(component, view, R.layout.activity_subscription_my_plan);
  }
}
