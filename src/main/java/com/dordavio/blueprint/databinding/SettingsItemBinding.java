/*
 * Gives typed access to the views of the settings_item layout: a LinearLayout container, a divider
 * and two text views, plus a slot for a typeface variable. Every static inflate and bind overload
 * ends in ViewDataBinding's inflateInternal or bind with the settings_item layout id, and the
 * library builds the concrete binding from that id. Overloads without a component pass
 * DataBindingUtil's default component. The view fields are final and are set once in the
 * constructor, so a binding always refers to the same view tree.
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

public abstract class SettingsItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  /**
   * Backing field for the bindable typeface variable. Only the subclass's setTypeface writes it,
   * and getTypeface returns it as stored, which is null until a value is set.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  protected SettingsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout content, View divider, TextView summary, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.divider = divider;
    this.summary = summary;
    this.title = title;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static SettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same result as the four-argument overload called with DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingsItemBinding>inflateInternal(inflater, R.layout.settings_item, root, attachToRoot, component);
  }

  @NonNull
  public static SettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attachToRoot, so the new tree comes back unattached and
    // the caller must add getRoot() to a parent itself.
    return ViewDataBinding.<SettingsItemBinding>inflateInternal(inflater, R.layout.settings_item, null, false, component);
  }

  @NonNull
  public static SettingsItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingsItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated instead of inflating a new one. The cast assumes the
    // view's layout is settings_item, because the library picks the binding class from that layout
    // id.
    return (SettingsItemBinding)bind(component, view, R.layout.settings_item);
  }
}
