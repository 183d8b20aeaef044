/*
 * Abstract holder for the lock control item layout. It exposes five views as final public fields
 * and a nullable typeface, and leaves setTypeface and the binding logic to a subclass. The static
 * inflate and bind entry points all end in ViewDataBinding calls that carry this layout's resource
 * id. The overloads without a component fill in DataBindingUtil's default component, while the
 * ones taking an Object component are marked deprecated.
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
 * Holds the view references for fragment_device_door_lock_control_item.
 */
public abstract class FragmentDeviceDoorLockControlItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout content;

  @NonNull
  public final com.dordavio.blueprint.badger.BadgedImageView deviceIcon;

  @NonNull
  public final com.dordavio.blueprint.widgetsnew.widget.layout.LazyLayout deviceIconContainer;

  @NonNull
  public final com.dordavio.blueprint.widget.button.LockSwitchButton lockButton;

  @NonNull
  public final android.widget.TextView name;

  /**
   * This field is bindable and readable through getTypeface. It stays null until a subclass's
   * setTypeface stores a value.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * The views arrive already cast, and the parameters follow name order, not their order in the
   * layout. Because the fields are final, a binding keeps pointing at the views found when it was
   * created.
   */
  protected FragmentDeviceDoorLockControlItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout content,
      com.dordavio.blueprint.badger.BadgedImageView deviceIcon,
      com.dordavio.blueprint.widgetsnew.widget.layout.LazyLayout deviceIconContainer,
      com.dordavio.blueprint.widget.button.LockSwitchButton lockButton,
      android.widget.TextView name) {
    // The subclass passes 0 here, meaning no observable fields are tracked.
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.deviceIcon = deviceIcon;
    this.deviceIconContainer = deviceIconContainer;
    this.lockButton = lockButton;
    this.name = name;
  }

  /**
   * Each concrete binding supplies its own storage rule, and setVariable sends id 16 here.
   */
  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    // Returns null before any typeface is set.
    return mTypeface;
  }

  @NonNull
  public static FragmentDeviceDoorLockControlItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Behaves like the four-argument form with the default component. When attachToRoot is true,
    // the inflated tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceDoorLockControlItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here or in the two-argument variant, each passing this layout's id.
    return ViewDataBinding.<FragmentDeviceDoorLockControlItemBinding>inflateInternal(inflater, R.layout.fragment_device_door_lock_control_item, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDeviceDoorLockControlItemBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent here, so the root view's layout params from the XML are not resolved
    // against a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceDoorLockControlItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false returns a detached tree that the caller must add to a
    // parent itself.
    return ViewDataBinding.<FragmentDeviceDoorLockControlItemBinding>inflateInternal(inflater, R.layout.fragment_device_door_lock_control_item, null, false, component);
  }

  @NonNull
  public static FragmentDeviceDoorLockControlItemBinding bind(@NonNull View view) {
    // Meant for a view already inflated from this layout, such as a reused item view. It delegates
    // with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDeviceDoorLockControlItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from this layout.
    return (FragmentDeviceDoorLockControlItemBinding)bind(component, view, R.layout.fragment_device_door_lock_control_item);
  }
}
