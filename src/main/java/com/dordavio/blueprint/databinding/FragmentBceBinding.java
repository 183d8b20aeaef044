/*
 * Typed holder for the fragment_bce layout, exposing its coordinator layout, progress bar and web
 * view as final fields, plus a bindable typeface slot. The concrete subclass passes views from its
 * mapped bindings array into the protected constructor. The inflate overloads create the view tree
 * and its binding together, and bind wraps a tree already inflated from this layout. Each
 * non-deprecated overload forwards to its deprecated twin with DataBindingUtil's default
 * component.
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

public abstract class FragmentBceBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;

  @NonNull
  public final android.widget.ProgressBar progress;

  @NonNull
  public final android.webkit.WebView webview;

  /**
   * Written by the subclass's setTypeface and returned unchanged by getTypeface, or null if never
   * set.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * No included layouts here, so only the three views are assigned; _localFieldCount comes from
   * the subclass.
   */
  protected FragmentBceBinding(java.lang.Object _bindingComponent, android.view.View _root,
      int _localFieldCount,
      androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout,
      android.widget.ProgressBar progress, android.webkit.WebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coordinatorLayout = coordinatorLayout;
    this.progress = progress;
    this.webview = webview;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * Attaches the new tree to root only when attachToRoot is true; root may be null.
   */
  @NonNull
  public static FragmentBceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentBceBinding>inflateInternal(inflater, R.layout.fragment_bce, root, attachToRoot, component);
  }

  /**
   * No parent and no attachment, so the caller must add the returned root view to a hierarchy.
   */
  @NonNull
  public static FragmentBceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentBceBinding>inflateInternal(inflater, R.layout.fragment_bce, null, false, component);
  }

  /**
   * The view must have been inflated from fragment_bce for the cast in the two-argument form to
   * hold.
   */
  @NonNull
  public static FragmentBceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBceBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentBceBinding)bind(component, view, R.layout.fragment_bce);
  }
}
