/*
 * Gives typed access to the views of the coaching web view layout, plus a bindable typeface
 * holder. The static inflate and bind methods pass the layout resource to the data binding
 * runtime. The runtime builds the concrete subclass, finds the views and hands them to the
 * protected constructor. After that, callers read the public final view fields directly.
 * setTypeface is abstract, so the subclass decides what storing a typeface does.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class ActivityCoachingWebviewBinding extends ViewDataBinding {
  @NonNull
  public final WebView coachingWebview;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final LottieAnimationView lottie;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Backing field for the typeface variable: getTypeface reads it and the subclass's setTypeface
   * writes it.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Receives views the runtime has already located. _localFieldCount is the number of observable
   * fields the subclass watches, and it goes straight to the base class.
   */
  protected ActivityCoachingWebviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, WebView coachingWebview, ConstraintLayout container,
      CoordinatorLayout coordinatorLayout, LottieAnimationView lottie, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coachingWebview = coachingWebview;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.lottie = lottie;
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * Uses the default component. With attachToRoot false the view is returned unattached, and root
   * only supplies layout parameters.
   */
  @NonNull
  public static ActivityCoachingWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCoachingWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCoachingWebviewBinding>inflateInternal(inflater, R.layout.activity_coaching_webview, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root gets no layout parameters from a container.
   */
  @NonNull
  public static ActivityCoachingWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCoachingWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCoachingWebviewBinding>inflateInternal(inflater, R.layout.activity_coaching_webview, null, false, component);
  }

  /**
   * Expects a view that was inflated from activity_coaching_webview, and wraps it without
   * inflating again.
   */
  public static ActivityCoachingWebviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCoachingWebviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityCoachingWebviewBinding)bind(component, view, R.layout.activity_coaching_webview);
  }
}
