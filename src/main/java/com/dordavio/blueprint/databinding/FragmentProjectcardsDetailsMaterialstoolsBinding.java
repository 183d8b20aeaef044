/*
 * Declares the handles for the materials and tools card: a list container, a title text view and a
 * bindable typeface adapter. The static inflate and bind overloads resolve to the base class with
 * this card's layout id. They take the component from DataBindingUtil when none is given.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class FragmentProjectcardsDetailsMaterialstoolsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout materialsToolsList;

  @NonNull
  public final TextView materialsToolsTitle;

  /**
   * Holds the bindable variable. Subclasses set it through setTypeface, and getTypeface returns
   * it, possibly null.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * The base class receives the component, root and local field count. The two views are then
   * stored for direct access.
   */
  protected FragmentProjectcardsDetailsMaterialstoolsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout materialsToolsList, TextView materialsToolsTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.materialsToolsList = materialsToolsList;
    this.materialsToolsTitle = materialsToolsTitle;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * Inflates under an optional parent, using the default component.
   */
  @NonNull
  public static FragmentProjectcardsDetailsMaterialstoolsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated form that takes an explicit component. inflateInternal inflates this card layout
   * and returns its binding.
   */
  @NonNull
  @Deprecated
  public static FragmentProjectcardsDetailsMaterialstoolsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentProjectcardsDetailsMaterialstoolsBinding>inflateInternal(inflater, R.layout.fragment_projectcards_details_materialstools, root, attachToRoot, component);
  }

  /**
   * Inflates detached, with no parent.
   */
  @NonNull
  public static FragmentProjectcardsDetailsMaterialstoolsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProjectcardsDetailsMaterialstoolsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentProjectcardsDetailsMaterialstoolsBinding>inflateInternal(inflater, R.layout.fragment_projectcards_details_materialstools, null, false, component);
  }

  /**
   * Wraps a view already inflated from this card layout.
   */
  @NonNull
  public static FragmentProjectcardsDetailsMaterialstoolsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProjectcardsDetailsMaterialstoolsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns the general binding type, so the result is narrowed here.
    return (FragmentProjectcardsDetailsMaterialstoolsBinding)bind(component, view, R.layout.fragment_projectcards_details_materialstools);
  }
}
