/*
 * Declares the view references and static entry points for the door-category layout, which exposes
 * a RecyclerView named devices and a TextView named title. inflate and bind reach ViewDataBinding
 * with R.layout.fragment_device_door_category, and the overloads without a component use
 * DataBindingUtil.getDefaultComponent(). A concrete subclass supplies setTypeface, and getTypeface
 * returns the stored adapter.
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
 * Holds the view references for fragment_device_door_category.
 */
public abstract class FragmentDeviceDoorCategoryBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView devices;

  @NonNull
  public final android.widget.TextView title;

  /**
   * Holds whatever the subclass's setTypeface stored; may be null.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * Both views arrive already cast by the subclass and are kept in final fields, so they never
   * change for this binding.
   */
  protected FragmentDeviceDoorCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView devices,
      android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.devices = devices;
    this.title = title;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static FragmentDeviceDoorCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceDoorCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDeviceDoorCategoryBinding>inflateInternal(inflater, R.layout.fragment_device_door_category, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDeviceDoorCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceDoorCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and not attached, so the caller adds the returned root view.
    return ViewDataBinding.<FragmentDeviceDoorCategoryBinding>inflateInternal(inflater, R.layout.fragment_device_door_category, null, false, component);
  }

  @NonNull
  public static FragmentDeviceDoorCategoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDeviceDoorCategoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be this layout's root, because the layout id decides which binding is built.
    return (FragmentDeviceDoorCategoryBinding)bind(component, view, R.layout.fragment_device_door_category);
  }
}
