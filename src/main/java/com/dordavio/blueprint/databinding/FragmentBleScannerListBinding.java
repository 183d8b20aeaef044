/*
 * Typed holder for the fragment_ble_scanner_list layout. The coordinator layout and a RecyclerView
 * named items are exposed as final fields, next to a bindable typeface slot. A concrete subclass
 * supplies the two views through the protected constructor. inflate creates the tree and binding
 * together, and bind wraps a tree already inflated from this layout. Each non-deprecated overload
 * forwards to a deprecated one with DataBindingUtil's default component.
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

public abstract class FragmentBleScannerListBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView items;

  /**
   * Set through the subclass's setTypeface; getTypeface returns the last stored value, or null.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * Two views only and no included layouts; the subclass supplies _localFieldCount.
   */
  protected FragmentBleScannerListBinding(java.lang.Object _bindingComponent,
      android.view.View _root, int _localFieldCount,
      androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout,
      androidx.recyclerview.widget.RecyclerView items) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coordinatorLayout = coordinatorLayout;
    this.items = items;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * Attaches to root only when attachToRoot is true; root may be null.
   */
  @NonNull
  public static FragmentBleScannerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes the scanner list layout id and the caller's component to inflateInternal.
   */
  @NonNull
  @Deprecated
  public static FragmentBleScannerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentBleScannerListBinding>inflateInternal(inflater, R.layout.fragment_ble_scanner_list, root, attachToRoot, component);
  }

  /**
   * No parent and no attachment, so the caller adds the returned root view.
   */
  @NonNull
  public static FragmentBleScannerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBleScannerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentBleScannerListBinding>inflateInternal(inflater, R.layout.fragment_ble_scanner_list, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  @NonNull
  public static FragmentBleScannerListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The result is cast, so the view must have been inflated from fragment_ble_scanner_list.
   */
  @NonNull
  @Deprecated
  public static FragmentBleScannerListBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentBleScannerListBinding)bind(component, view, R.layout.fragment_ble_scanner_list);
  }
}
