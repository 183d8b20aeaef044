/*
 * Gives typed access to the state_province_selector layout: a RelativeLayout parent wrapping an
 * AppCompatSpinner, plus a typeface variable slot. The inflate and bind overloads all resolve to
 * ViewDataBinding's inflateInternal or bind with the state_province_selector layout id, which
 * creates the concrete binding. Overloads without a component pass DataBindingUtil's default. The
 * spinner and its parent are final fields set in the constructor, so populating the spinner, such
 * as giving it an adapter, is left to callers through stateSpinner.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class StateProvinceSelectorBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatSpinner stateSpinner;

  @NonNull
  public final RelativeLayout stateSpinnerParent;

  /**
   * Only the subclass's setTypeface assigns this field. getTypeface returns null until then.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  protected StateProvinceSelectorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatSpinner stateSpinner, RelativeLayout stateSpinnerParent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.stateSpinner = stateSpinner;
    this.stateSpinnerParent = stateSpinnerParent;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static StateProvinceSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Equivalent to calling the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StateProvinceSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot decide whether the inflated tree joins root or only takes layout
    // params from it.
    return ViewDataBinding.<StateProvinceSelectorBinding>inflateInternal(inflater, R.layout.state_province_selector, root, attachToRoot, component);
  }

  @NonNull
  public static StateProvinceSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StateProvinceSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The returned tree has no parent, so the caller must add getRoot() to the view hierarchy.
    return ViewDataBinding.<StateProvinceSelectorBinding>inflateInternal(inflater, R.layout.state_province_selector, null, false, component);
  }

  @NonNull
  public static StateProvinceSelectorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StateProvinceSelectorBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated view. The cast succeeds only if the view's layout is
    // state_province_selector.
    return (StateProvinceSelectorBinding)bind(component, view, R.layout.state_province_selector);
  }
}
