/*
 * Declares the typed view holder for the activity_subscription_select layout: each public final
 * field holds one view of the inflated hierarchy, and mTypeface is the layout's one variable, read
 * through getTypeface and written through an abstract setter. The static inflate and bind methods
 * are how callers get an instance. The short overloads add DataBindingUtil's default component and
 * forward to the deprecated overloads, which pass the layout id to ViewDataBinding so it builds
 * the matching concrete subclass. That subclass supplies the views to the protected constructor.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widget.CenteringRecyclerView;
import com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView;

public abstract class ActivitySubscriptionSelectBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView appliedToBill;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final WebView embeddedVideo;

  @NonNull
  public final AppCompatImageView empty;

  @NonNull
  public final ConstraintLayout footer;

  @NonNull
  public final RecyclerView options;

  @NonNull
  public final IndeterminateProgressImageView progress;

  @NonNull
  public final AppCompatTextView redbox;

  @NonNull
  public final Guideline rootGuide;

  @NonNull
  public final AppCompatButton selectPlan;

  @NonNull
  public final Guideline selectionPagerGuide;

  @NonNull
  public final CenteringRecyclerView subscriptionSelection;

  @NonNull
  public final AppCompatImageView upNavigation;

  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * _localFieldCount goes straight to ViewDataBinding. Each view argument is stored unchanged in
   * the field of the same name, so the subclass must pass them in exactly this order.
   */
  protected ActivitySubscriptionSelectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView appliedToBill, Barrier barrier, WebView embeddedVideo,
      AppCompatImageView empty, ConstraintLayout footer, RecyclerView options,
      IndeterminateProgressImageView progress, AppCompatTextView redbox, Guideline rootGuide,
      AppCompatButton selectPlan, Guideline selectionPagerGuide,
      CenteringRecyclerView subscriptionSelection, AppCompatImageView upNavigation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appliedToBill = appliedToBill;
    this.barrier = barrier;
    this.embeddedVideo = embeddedVideo;
    this.empty = empty;
    this.footer = footer;
    this.options = options;
    this.progress = progress;
    this.redbox = redbox;
    this.rootGuide = rootGuide;
    this.selectPlan = selectPlan;
    this.selectionPagerGuide = selectionPagerGuide;
    this.subscriptionSelection = subscriptionSelection;
    this.upNavigation = upNavigation;
  }

  /**
   * Abstract so the concrete binding decides what storing the typeface triggers.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    // Returns null until a typeface has been set.
    return mTypeface;
  }

  @NonNull
  public static ActivitySubscriptionSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null when none was registered; the four-argument overload
    // accepts that.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubscriptionSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout against root and adds it there only when attachToRoot is
    // true. The generic argument gives the return type.
    return ViewDataBinding.<ActivitySubscriptionSelectBinding>inflateInternal(inflater, R.layout.activity_subscription_select, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySubscriptionSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubscriptionSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the new hierarchy is returned detached, and its root layout params are
    // not resolved against any container.
    return ViewDataBinding.<ActivitySubscriptionSelectBinding>inflateInternal(inflater, R.layout.activity_subscription_select, null, false, component);
  }

  public static ActivitySubscriptionSelectBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySubscriptionSelectBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id lets the base class pick this binding type, which is why the cast holds.
    return (ActivitySubscriptionSelectBinding)bind(component, view, R.layout.activity_subscription_select);
  }
}
