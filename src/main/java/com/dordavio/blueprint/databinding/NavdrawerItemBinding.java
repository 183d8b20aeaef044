/*
 * Declares the view references of the navigation drawer item layout and the static ways to get a
 * binding for it, by inflating R.layout.navdrawer_item or by binding an already inflated view. A
 * concrete subclass receives the resolved views through the constructor and supplies setTypeface.
 * The fields are final, so they are fixed once construction ends. The overloads without a
 * component argument fetch DataBindingUtil's default component and forward to the ones that take
 * it.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.badger.BadgedImageView;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class NavdrawerItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView chevron;

  @NonNull
  public final View divider;

  @NonNull
  public final BadgedImageView navDrawerIcon;

  @NonNull
  public final TextView navDrawerInfo;

  @NonNull
  public final TextView navDrawerText;

  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass tracks; the
   * implementation passes 0.
   */
  protected NavdrawerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView chevron, View divider, BadgedImageView navDrawerIcon,
      TextView navDrawerInfo, TextView navDrawerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chevron = chevron;
    this.divider = divider;
    this.navDrawerIcon = navDrawerIcon;
    this.navDrawerInfo = navDrawerInfo;
    this.navDrawerText = navDrawerText;
  }

  /**
   * The subclass stores the adapter in mTypeface, which getTypeface returns.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static NavdrawerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NavdrawerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout into root, attaching it only when attachToRoot is true,
    // and returns the binding made for it.
    return ViewDataBinding.<NavdrawerItemBinding>inflateInternal(inflater, R.layout.navdrawer_item, root, attachToRoot, component);
  }

  @NonNull
  public static NavdrawerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NavdrawerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and false attach: the view is inflated without a parent, so the caller must add it
    // to a hierarchy.
    return ViewDataBinding.<NavdrawerItemBinding>inflateInternal(inflater, R.layout.navdrawer_item, null, false, component);
  }

  public static NavdrawerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NavdrawerItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a general binding; the cast assumes the view was inflated from
    // navdrawer_item, whose id picks the binding class.
    return (NavdrawerItemBinding)bind(component, view, R.layout.navdrawer_item);
  }
}
