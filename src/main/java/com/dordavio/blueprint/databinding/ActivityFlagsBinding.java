/*
 * Declares the typed view holder for the flags layout: a channel-name label, a flags list and a
 * toolbar, plus a bindable font-helper slot. The static inflate and bind factories route to the
 * data binding library with this layout resource. The concrete subclass supplies the views through
 * the protected constructor.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

/**
 * Abstract so that the library can return the concrete subclass that carries the binding logic for
 * this layout.
 */
public abstract class ActivityFlagsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView channelName;

  @NonNull
  public final RecyclerView flags;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Holds the value last passed to setTypeface; it is null until set.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Takes the views already looked up and stores each one in its matching final field.
   */
  protected ActivityFlagsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView channelName, RecyclerView flags, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.channelName = channelName;
    this.flags = flags;
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ActivityFlagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; the view is attached to root only when attachToRoot is true and
    // root is not null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFlagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFlagsBinding>inflateInternal(inflater, R.layout.activity_flags, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFlagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFlagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root that the caller must place
    // itself.
    return ViewDataBinding.<ActivityFlagsBinding>inflateInternal(inflater, R.layout.activity_flags, null, false, component);
  }

  public static ActivityFlagsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFlagsBinding bind(@NonNull View view, @Nullable Object component) {
    // Reuses or creates the binding for a view tree inflated from this same layout; the cast
    // relies on the layout id matching.
    return (ActivityFlagsBinding)bind(component, view, R.layout.activity_flags);
  }
}
