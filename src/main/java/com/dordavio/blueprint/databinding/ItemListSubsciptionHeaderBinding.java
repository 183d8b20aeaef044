/*
 * Abstract binding for the item_list_subsciption_header layout: it exposes two plain views (asd
 * and breakerView), a logo image and two text views. It holds a bindable TypefaceAdapter, which
 * the subclass's setTypeface sets and getTypeface reads. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout id, and bind goes to the base bind with it. The
 * overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class ItemListSubsciptionHeaderBinding extends ViewDataBinding {
  @NonNull
  public final View asd;

  /**
   * Typed only as View, so text or image setters need a cast before use.
   */
  @NonNull
  public final View breakerView;

  @NonNull
  public final ImageView subHeaderItemListIvLogo;

  @NonNull
  public final TextView subHeaderItemListTvSubIntro;

  @NonNull
  public final TextView subHeaderItemListTvUtilityTitle;

  /**
   * This stays null until the subclass's setTypeface stores a value.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * The base class receives the root and the observable-field count, and each view is stored
   * exactly as passed, with no null check.
   */
  protected ItemListSubsciptionHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View asd, View breakerView, ImageView subHeaderItemListIvLogo,
      TextView subHeaderItemListTvSubIntro, TextView subHeaderItemListTvUtilityTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.asd = asd;
    this.breakerView = breakerView;
    this.subHeaderItemListIvLogo = subHeaderItemListIvLogo;
    this.subHeaderItemListTvSubIntro = subHeaderItemListTvSubIntro;
    this.subHeaderItemListTvUtilityTitle = subHeaderItemListTvUtilityTitle;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ItemListSubsciptionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers can avoid the deprecated four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static ItemListSubsciptionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // root may be null here; when root is given and attachToRoot is true, the inflated header is
    // added to it.
    return (ItemListSubsciptionHeaderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_list_subsciption_header, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static ItemListSubsciptionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static ItemListSubsciptionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and does not attach the result.
    return (ItemListSubsciptionHeaderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_list_subsciption_header, null, false, bindingComponent);
  }
  @NonNull
  public static ItemListSubsciptionHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static ItemListSubsciptionHeaderBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Passes this layout id so the base class binds the view as this header layout, then casts the
    // result.
    return (ItemListSubsciptionHeaderBinding)bind(bindingComponent, view, R.layout.item_list_subsciption_header);
  }
}
