/*
 * Exposes the ImageView and TextView of issue_snackbar_view as final fields, together with a
 * bindable typeface variable, and offers static factories that inflate or bind that layout. Each
 * overload without a component supplies the default binding component to its deprecated twin,
 * which passes the layout id to the data-binding library. The concrete subclass provides the
 * mapped views and setTypeface.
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
 * Holds the view references for issue_snackbar_view.
 */
public abstract class IssueSnackbarViewBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView snackbarImage;

  @NonNull
  public final android.widget.TextView snackbarText;

  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * The subclass passes views already cast from its mapped array, so these fields are assigned
   * once and never change.
   */
  protected IssueSnackbarViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView snackbarImage,
      android.widget.TextView snackbarText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.snackbarImage = snackbarImage;
    this.snackbarText = snackbarText;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    // Null until setTypeface has stored an adapter.
    return mTypeface;
  }

  @NonNull
  public static IssueSnackbarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the new view is added to root; when false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IssueSnackbarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IssueSnackbarViewBinding>inflateInternal(inflater, R.layout.issue_snackbar_view, root, attachToRoot, component);
  }

  @NonNull
  public static IssueSnackbarViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IssueSnackbarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned view itself.
    return ViewDataBinding.<IssueSnackbarViewBinding>inflateInternal(inflater, R.layout.issue_snackbar_view, null, false, component);
  }

  @NonNull
  public static IssueSnackbarViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IssueSnackbarViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of an issue_snackbar_view layout.
    return (IssueSnackbarViewBinding)bind(component, view, R.layout.issue_snackbar_view);
  }
}
