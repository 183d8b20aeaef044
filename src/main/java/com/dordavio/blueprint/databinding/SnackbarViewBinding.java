/*
 * Gives typed access to the snackbar_view layout: a SnackbarContentLayout background, an action
 * button and a message text view, plus a typeface variable slot. Each static factory passes the
 * snackbar_view layout id to ViewDataBinding's inflateInternal or bind, and the library returns
 * the matching concrete subclass. Overloads without a component fall back to DataBindingUtil's
 * default. The three view fields are final and are set only in the constructor.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.snackbar.SnackbarContentLayout;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class SnackbarViewBinding extends ViewDataBinding {
  /**
   * Material's SnackbarContentLayout serves as the top-level container here. The subclass's
   * constructor casts slot 0, the root, to this type.
   */
  @NonNull
  public final SnackbarContentLayout bg;

  @NonNull
  public final Button snackbarAction;

  @NonNull
  public final TextView snackbarText;

  /**
   * Set only through the subclass's setTypeface. getTypeface returns it as stored, or null if it
   * was never set.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  protected SnackbarViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SnackbarContentLayout bg, Button snackbarAction, TextView snackbarText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bg = bg;
    this.snackbarAction = snackbarAction;
    this.snackbarText = snackbarText;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static SnackbarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same outcome as the four-argument form with DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SnackbarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout params and the returned tree stays
    // detached.
    return ViewDataBinding.<SnackbarViewBinding>inflateInternal(inflater, R.layout.snackbar_view, root, attachToRoot, component);
  }

  @NonNull
  public static SnackbarViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SnackbarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without any parent, so the layout's root gets no parent-derived layout params and
    // must be attached by the caller.
    return ViewDataBinding.<SnackbarViewBinding>inflateInternal(inflater, R.layout.snackbar_view, null, false, component);
  }

  @NonNull
  public static SnackbarViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SnackbarViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding around an existing view. The cast is valid only for a view from
    // snackbar_view.
    return (SnackbarViewBinding)bind(component, view, R.layout.snackbar_view);
  }
}
