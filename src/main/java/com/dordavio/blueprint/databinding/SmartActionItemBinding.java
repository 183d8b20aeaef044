/*
 * Gives typed access to the smart_action_item layout's views: a PercentRelativeLayout content
 * area, a LinearLayout holding the texts, a divider, title and summary text views, and a
 * SwitchCompat toggle. It also holds a typeface variable slot. The inflate and bind overloads pass
 * the smart_action_item layout id to ViewDataBinding's inflateInternal or bind, which create the
 * concrete subclass. Overloads without a component use DataBindingUtil's default one. The six view
 * references are final and fixed at construction, so a binding always refers to one inflated tree.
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
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.SwitchCompat;

public abstract class SmartActionItemBinding extends ViewDataBinding {
  @NonNull
  public final PercentRelativeLayout content;

  @NonNull
  public final LinearLayout copy;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  /**
   * The app's own SwitchCompat from its widgetsnew package, not the AppCompat class of the same
   * name. Code that uses this field needs that import.
   */
  @NonNull
  public final SwitchCompat toggleRule;

  /**
   * Written only by the subclass's setTypeface. getTypeface returns null until a value is stored.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  protected SmartActionItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PercentRelativeLayout content, LinearLayout copy, View divider, TextView summary,
      TextView title, SwitchCompat toggleRule) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.copy = copy;
    this.divider = divider;
    this.summary = summary;
    this.title = title;
    this.toggleRule = toggleRule;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static SmartActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Behaves like the four-argument overload called with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SmartActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root. With false, root is used only to
    // build layout params for the returned tree.
    return ViewDataBinding.<SmartActionItemBinding>inflateInternal(inflater, R.layout.smart_action_item, root, attachToRoot, component);
  }

  @NonNull
  public static SmartActionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SmartActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The new tree has no parent and is not attached, so the caller must place getRoot() into a
    // container.
    return ViewDataBinding.<SmartActionItemBinding>inflateInternal(inflater, R.layout.smart_action_item, null, false, component);
  }

  @NonNull
  public static SmartActionItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SmartActionItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view instead of inflating. The cast holds only when the view was inflated
    // from smart_action_item.
    return (SmartActionItemBinding)bind(component, view, R.layout.smart_action_item);
  }
}
