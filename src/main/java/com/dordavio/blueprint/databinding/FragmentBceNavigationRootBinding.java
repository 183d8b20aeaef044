/*
 * Typed holder for the fragment_bce_navigation_root layout. It exposes a web view, a constraint
 * layout container, a coordinator layout, a progress bar and a toolbar as final fields, plus a
 * bindable typeface slot. The concrete subclass decides which mapped slot feeds each field and
 * passes them to the protected constructor. inflate builds the view tree and binding together, and
 * bind wraps a tree already inflated from this layout. Every non-deprecated entry forwards to a
 * deprecated one with DataBindingUtil's default component.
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

public abstract class FragmentBceNavigationRootBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.webkit.WebView bceWebview;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout container;

  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;

  @NonNull
  public final android.widget.ProgressBar progress;

  @NonNull
  public final com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar;

  /**
   * Written only by the subclass's setTypeface; getTypeface returns it as last stored, or null
   * until then.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * Views are assigned in parameter order; nothing is included, so no contained binding is
   * registered.
   */
  protected FragmentBceNavigationRootBinding(java.lang.Object _bindingComponent,
      android.view.View _root, int _localFieldCount, android.webkit.WebView bceWebview,
      androidx.constraintlayout.widget.ConstraintLayout container,
      androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout,
      android.widget.ProgressBar progress,
      com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bceWebview = bceWebview;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.progress = progress;
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * Attaches to root only if attachToRoot is true; a null root is allowed.
   */
  @NonNull
  public static FragmentBceNavigationRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Supplies the navigation root layout id to inflateInternal along with the caller's component.
   */
  @NonNull
  @Deprecated
  public static FragmentBceNavigationRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentBceNavigationRootBinding>inflateInternal(inflater, R.layout.fragment_bce_navigation_root, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, leaving the placement of the root view to the
   * caller.
   */
  @NonNull
  public static FragmentBceNavigationRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBceNavigationRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentBceNavigationRootBinding>inflateInternal(inflater, R.layout.fragment_bce_navigation_root, null, false, component);
  }

  /**
   * Uses the default component for a view already inflated from this layout.
   */
  @NonNull
  public static FragmentBceNavigationRootBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The returned object is cast, so the view must come from fragment_bce_navigation_root.
   */
  @NonNull
  @Deprecated
  public static FragmentBceNavigationRootBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentBceNavigationRootBinding)bind(component, view, R.layout.fragment_bce_navigation_root);
  }
}
