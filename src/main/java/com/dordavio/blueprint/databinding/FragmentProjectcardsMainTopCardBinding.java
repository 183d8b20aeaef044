/*
 * Abstract holder for the main top card layout, which exposes the energy savings gauge as a final
 * field and keeps a nullable typeface. The inflate methods pass this layout's id to
 * ViewDataBinding.inflateInternal, and bind attaches to an existing view of the same layout. The
 * plain overloads add DataBindingUtil's default component and forward to the deprecated overloads
 * that take a component.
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
 * Holds the view references for fragment_projectcards_main_top_card.
 */
public abstract class FragmentProjectcardsMainTopCardBinding extends ViewDataBinding {
  @NonNull
  public final com.dordavio.blueprint.widgetsnew.gauge.EnergySavingsGauge energySavingsGauge;

  /**
   * This is bindable, is read through getTypeface, and is null until a subclass sets it.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * The gauge arrives already cast, and a binding keeps that one reference.
   */
  protected FragmentProjectcardsMainTopCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.dordavio.blueprint.widgetsnew.gauge.EnergySavingsGauge energySavingsGauge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.energySavingsGauge = energySavingsGauge;
  }

  /**
   * setVariable routes id 16 here, and the concrete class keeps the value.
   */
  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    // This can be null.
    return mTypeface;
  }

  @NonNull
  public static FragmentProjectcardsMainTopCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. attachToRoot decides whether the tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProjectcardsMainTopCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path reaches this call with this layout's id.
    return ViewDataBinding.<FragmentProjectcardsMainTopCardBinding>inflateInternal(inflater, R.layout.fragment_projectcards_main_top_card, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProjectcardsMainTopCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProjectcardsMainTopCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and no attachment leave the tree detached.
    return ViewDataBinding.<FragmentProjectcardsMainTopCardBinding>inflateInternal(inflater, R.layout.fragment_projectcards_main_top_card, null, false, component);
  }

  @NonNull
  public static FragmentProjectcardsMainTopCardBinding bind(@NonNull View view) {
    // Binds to an existing view of this layout with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentProjectcardsMainTopCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view coming from this layout.
    return (FragmentProjectcardsMainTopCardBinding)bind(component, view, R.layout.fragment_projectcards_main_top_card);
  }
}
