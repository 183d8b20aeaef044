/*
 * Abstract binding for a downgrade-rationale row: a container, two text views and a radio button,
 * plus a typeface variable. Its static inflate and bind methods turn the layout, or an existing
 * view built from it, into a binding instance. The overloads without a component pass
 * DataBindingUtil's default component to the overloads that take one, so each path ends in
 * ViewDataBinding.inflateInternal or bind with this layout id. Setting the variable is left to the
 * subclass.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class SubscriptionDowngradeRationaleItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rationaleDoMore;

  @NonNull
  public final AppCompatTextView rationaleSave;

  @NonNull
  public final AppCompatTextView rationaleSaveCta;

  @NonNull
  public final AppCompatRadioButton rb;

  @Bindable
  protected TypefaceAdapter mTypeface;

  protected SubscriptionDowngradeRationaleItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout rationaleDoMore, AppCompatTextView rationaleSave,
      AppCompatTextView rationaleSaveCta, AppCompatRadioButton rb) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rationaleDoMore = rationaleDoMore;
    this.rationaleSave = rationaleSave;
    this.rationaleSaveCta = rationaleSaveCta;
    this.rb = rb;
  }

  /**
   * Subclasses decide how a new adapter affects the bound views.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static SubscriptionDowngradeRationaleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root supplies only layout parameters and the new view is not added
    // to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SubscriptionDowngradeRationaleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding, cast to this type through the
    // generic return.
    return ViewDataBinding.inflateInternal(inflater, R.layout.subscription_downgrade_rationale_item, root, attachToRoot, component);
  }

  @NonNull
  public static SubscriptionDowngradeRationaleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SubscriptionDowngradeRationaleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root gets no parent layout parameters and is not attached.
    return ViewDataBinding.inflateInternal(inflater, R.layout.subscription_downgrade_rationale_item, null, false, component);
  }

  public static SubscriptionDowngradeRationaleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SubscriptionDowngradeRationaleItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this layout. The cast holds only when the binding found for the
    // layout id is of this type.
    return (SubscriptionDowngradeRationaleItemBinding)bind(component, view, R.layout.subscription_downgrade_rationale_item);
  }
}
