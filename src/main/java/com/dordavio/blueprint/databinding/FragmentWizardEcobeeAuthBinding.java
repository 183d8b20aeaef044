/*
 * Declares the binding type for fragment_wizard_ecobee_auth, which exposes no view fields, only a
 * bindable typeface variable, and provides static factories that inflate or bind that layout.
 * Overloads without a component pass the default binding component to their deprecated
 * counterparts, and those counterparts give the layout id to the data-binding library. The
 * concrete subclass implements setTypeface.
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
 * Holds the view references for fragment_wizard_ecobee_auth.
 */
public abstract class FragmentWizardEcobeeAuthBinding extends ViewDataBinding {
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * No view references are passed, so the constructor only forwards the binding component, root
   * and local field count.
   */
  protected FragmentWizardEcobeeAuthBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static FragmentWizardEcobeeAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated view is added to root; when false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWizardEcobeeAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWizardEcobeeAuthBinding>inflateInternal(inflater, R.layout.fragment_wizard_ecobee_auth, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWizardEcobeeAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWizardEcobeeAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the returned view is detached.
    return ViewDataBinding.<FragmentWizardEcobeeAuthBinding>inflateInternal(inflater, R.layout.fragment_wizard_ecobee_auth, null, false, component);
  }

  @NonNull
  public static FragmentWizardEcobeeAuthBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentWizardEcobeeAuthBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a fragment_wizard_ecobee_auth layout.
    return (FragmentWizardEcobeeAuthBinding)bind(component, view, R.layout.fragment_wizard_ecobee_auth);
  }
}
