/*
 * Declares the typed view holder for the energy-bridge request layout: final references to its app
 * bar, two buttons, background image, options list, title, description and toolbar, plus a
 * bindable font-helper slot. The static inflate and bind factories all end in the data binding
 * library with this one layout resource. The concrete subclass supplies the views through the
 * protected constructor, so callers reach them directly without calling findViewById.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

/**
 * Abstract so that the library can return the concrete subclass for this layout, which owns the
 * binding logic.
 */
public abstract class ActivityEnergyBridgeRequestBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout requestEBAblToolbarContainer;

  @NonNull
  public final Button requestEBBtnBottomRequestRB;

  @NonNull
  public final Button requestEBBtnTopRequestEB;

  @NonNull
  public final ImageView requestEBIvBackground;

  @NonNull
  public final RecyclerView requestEBRvOptionsList;

  @NonNull
  public final TextView requestEBTvDescription;

  @NonNull
  public final TextView requestEBTvTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Holds the last value passed to setTypeface and is returned unchanged by getTypeface; it is
   * null until set.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Takes the views already looked up. The two Button parameters share a type, and so do the two
   * TextView ones, so a change in their order would still compile but would bind the wrong views.
   */
  protected ActivityEnergyBridgeRequestBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout requestEBAblToolbarContainer,
      Button requestEBBtnBottomRequestRB, Button requestEBBtnTopRequestEB,
      ImageView requestEBIvBackground, RecyclerView requestEBRvOptionsList,
      TextView requestEBTvDescription, TextView requestEBTvTitle, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.requestEBAblToolbarContainer = requestEBAblToolbarContainer;
    this.requestEBBtnBottomRequestRB = requestEBBtnBottomRequestRB;
    this.requestEBBtnTopRequestEB = requestEBBtnTopRequestEB;
    this.requestEBIvBackground = requestEBIvBackground;
    this.requestEBRvOptionsList = requestEBRvOptionsList;
    this.requestEBTvDescription = requestEBTvDescription;
    this.requestEBTvTitle = requestEBTvTitle;
    this.toolbar = toolbar;
  }

  /**
   * Implemented by the subclass, which decides whether setting the value also marks the binding
   * dirty.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ActivityEnergyBridgeRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component; the resulting view is attached to root only when
    // attachToRoot is true and root is not null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEnergyBridgeRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityEnergyBridgeRequestBinding>inflateInternal(inflater, R.layout.activity_energy_bridge_request, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEnergyBridgeRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component and no parent, so the root view comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEnergyBridgeRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false means the caller must add the returned root to a
    // parent itself.
    return ViewDataBinding.<ActivityEnergyBridgeRequestBinding>inflateInternal(inflater, R.layout.activity_energy_bridge_request, null, false, component);
  }

  public static ActivityEnergyBridgeRequestBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEnergyBridgeRequestBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Reuses or creates the binding for a view tree inflated from this same layout; the cast
    // relies on the layout id matching.
    return (ActivityEnergyBridgeRequestBinding)bind(component, view, R.layout.activity_energy_bridge_request);
  }
}
