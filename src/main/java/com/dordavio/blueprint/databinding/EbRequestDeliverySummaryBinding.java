/*
 * Exposes a delivery summary as public final fields: an address text inside an addressSummaryEdit
 * container, a CheckableTextView, and edit and learnMore buttons, next to the bindable typeface
 * variable. The inflate and bind overloads all end in ViewDataBinding.inflateInternal or bind with
 * R.layout.eb_request_delivery_summary, which builds the concrete subclass. The overloads without
 * a component use DataBindingUtil.getDefaultComponent(). The subclass supplies the views and
 * implements setTypeface.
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
 * Holds the view references for eb_request_delivery_summary.
 */
public abstract class EbRequestDeliverySummaryBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView address;

  @NonNull
  public final android.widget.LinearLayout addressSummaryEdit;

  /**
   * A CheckableTextView from this package, not a plain TextView; its checked state is not handled
   * by this binding.
   */
  @NonNull
  public final com.dordavio.blueprint.widget.CheckableTextView alreadyHaveBridge;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton edit;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton learnMore;

  /**
   * Null until the subclass's setTypeface stores a value; getTypeface returns it unchanged.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * Views arrive in field-name order, and _localFieldCount is 0 from the concrete class because
   * nothing here is observed.
   */
  protected EbRequestDeliverySummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView address,
      android.widget.LinearLayout addressSummaryEdit,
      com.dordavio.blueprint.widget.CheckableTextView alreadyHaveBridge,
      androidx.appcompat.widget.AppCompatButton edit,
      androidx.appcompat.widget.AppCompatButton learnMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.address = address;
    this.addressSummaryEdit = addressSummaryEdit;
    this.alreadyHaveBridge = alreadyHaveBridge;
    this.edit = edit;
    this.learnMore = learnMore;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * The two-argument form of attachToRoot decides whether the summary is added to root or root
   * only supplies layout parameters.
   */
  @NonNull
  public static EbRequestDeliverySummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EbRequestDeliverySummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EbRequestDeliverySummaryBinding>inflateInternal(inflater, R.layout.eb_request_delivery_summary, root, attachToRoot, component);
  }

  @NonNull
  public static EbRequestDeliverySummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Uses the given component but no parent, so the view is returned detached.
   */
  @NonNull
  @Deprecated
  public static EbRequestDeliverySummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EbRequestDeliverySummaryBinding>inflateInternal(inflater, R.layout.eb_request_delivery_summary, null, false, component);
  }

  @NonNull
  public static EbRequestDeliverySummaryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EbRequestDeliverySummaryBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from eb_request_delivery_summary for the cast to hold.
    return (EbRequestDeliverySummaryBinding)bind(component, view, R.layout.eb_request_delivery_summary);
  }
}
