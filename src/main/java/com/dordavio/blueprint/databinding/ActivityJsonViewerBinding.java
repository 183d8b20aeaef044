/*
 * Declares the typed handle for activity_json_viewer: public final references to a JSON list view
 * and a toolbar, both fixed by the constructor, plus a bindable typeface slot. Static inflate
 * overloads create a fresh tree from the layout, and bind overloads adopt one that already exists.
 * Every overload that lacks a component supplies DataBindingUtil's default before delegating.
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
 * Holds the view references for activity_json_viewer.
 */
public abstract class ActivityJsonViewerBinding extends ViewDataBinding {
  /**
   * Fixed at construction, like toolbar; neither field is ever reassigned.
   */
  @NonNull
  public final com.yuyh.jsonviewer.library.JsonRecyclerView json;

  @NonNull
  public final com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar;

  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  protected ActivityJsonViewerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.yuyh.jsonviewer.library.JsonRecyclerView json,
      com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.json = json;
    this.toolbar = toolbar;
  }

  /**
   * Abstract, so each subclass decides what storing a typeface does to the views.
   */
  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    // Null until a subclass stores a value.
    return mTypeface;
  }

  @NonNull
  public static ActivityJsonViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityJsonViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_json_viewer under root; with attachToRoot false, root only
    // provides layout parameters.
    return ViewDataBinding.<ActivityJsonViewerBinding>inflateInternal(inflater, R.layout.activity_json_viewer, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityJsonViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityJsonViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same layout, with no parent and no attachment.
    return ViewDataBinding.<ActivityJsonViewerBinding>inflateInternal(inflater, R.layout.activity_json_viewer, null, false, component);
  }

  @NonNull
  public static ActivityJsonViewerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityJsonViewerBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for the existing view by this layout id and casts it to this type.
    return (ActivityJsonViewerBinding)bind(component, view, R.layout.activity_json_viewer);
  }
}
