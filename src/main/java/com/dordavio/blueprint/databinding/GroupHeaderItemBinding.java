/*
 * Declares typed handles to the group_header_item layout's drag indicator, edit and remove buttons
 * and group title text, plus the font-adapter variable. Static inflate overloads create the
 * concrete binding by inflating that layout resource. bind wraps a view tree that is already
 * inflated. Overloads without a component use DataBindingUtil.getDefaultComponent(). The subclass
 * implements setTypeface and passes all four views to the constructor, which assigns each final
 * field once.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class GroupHeaderItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageButton dragIndicator;

  @NonNull
  public final AppCompatImageButton editName;

  @NonNull
  public final AppCompatTextView groupTitle;

  @NonNull
  public final AppCompatImageButton remove;

  /**
   * It stays null until setTypeface stores an adapter. getTypeface returns that value.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Views come in parameter order, which differs from layout slot order. The subclass has to take
   * each from the right bindings slot.
   */
  protected GroupHeaderItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageButton dragIndicator, AppCompatImageButton editName,
      AppCompatTextView groupTitle, AppCompatImageButton remove) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dragIndicator = dragIndicator;
    this.editName = editName;
    this.groupTitle = groupTitle;
    this.remove = remove;
  }

  /**
   * Left to the concrete binding, which chooses whether storing the adapter causes a rebind.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter Typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static GroupHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Depends on inflateInternal returning the binding type for this layout resource. attachToRoot
    // set to true adds the tree to root.
    return (GroupHeaderItemBinding)ViewDataBinding.inflateInternal(inflater, com.dordavio.blueprint.R.layout.group_header_item, root, attachToRoot, component);
  }

  @NonNull
  public static GroupHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached: no parent is given and nothing is attached.
    return (GroupHeaderItemBinding)ViewDataBinding.inflateInternal(inflater, com.dordavio.blueprint.R.layout.group_header_item, null, false, component);
  }

  @NonNull
  public static GroupHeaderItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupHeaderItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Creates the binding for a tree already inflated from this layout, with the layout id picking
    // the class.
    return (GroupHeaderItemBinding)bind(component, view, com.dordavio.blueprint.R.layout.group_header_item);
  }
}
