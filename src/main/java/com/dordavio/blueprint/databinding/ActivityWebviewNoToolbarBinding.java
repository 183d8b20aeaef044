/*
 * Declares the typed handle for the activity_webview_no_toolbar layout. It exposes the container,
 * coordinator, progress bar and web view as non-null final fields, plus a bindable typeface slot.
 * The static inflate and bind methods go through ViewDataBinding, which builds the concrete
 * binding for this layout id. They cast the result to this type. The no-component overloads pass
 * DataBindingUtil's default component to the deprecated overloads that take an explicit component.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class ActivityWebviewNoToolbarBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webview;

  /**
   * This is read back by getTypeface. Subclasses decide whether setting it triggers any rebinding.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * The views come from the subclass after it has mapped the inflated hierarchy. The local field
   * count tells the base class how many observable fields to track.
   */
  protected ActivityWebviewNoToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, CoordinatorLayout coordinatorLayout, ProgressBar progressBar,
      WebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.progressBar = progressBar;
    this.webview = webview;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter Typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ActivityWebviewNoToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWebviewNoToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // The cast only holds if the layout resource produces a binding of this type.
    return (ActivityWebviewNoToolbarBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_webview_no_toolbar, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityWebviewNoToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWebviewNoToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With no parent and attachToRoot false, the caller must attach the returned root view itself.
    return (ActivityWebviewNoToolbarBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_webview_no_toolbar, null, false, bindingComponent);
  }

  public static ActivityWebviewNoToolbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWebviewNoToolbarBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // This wraps a view that was already inflated from this layout. It does not inflate anything.
    return (ActivityWebviewNoToolbarBinding)bind(bindingComponent, view, R.layout.activity_webview_no_toolbar);
  }
}
