/*
 * Abstract binding for the item_list_learn_more_option layout: it exposes two guidelines, an
 * option image and three text views (intro, title, description), plus a bindable TypefaceAdapter.
 * The subclass locates the views and implements setTypeface, and getTypeface reads back the
 * protected field. The inflate overloads end in ViewDataBinding.inflateInternal and bind in the
 * base bind, each with this layout id. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class ItemListLearnMoreOptionBinding extends ViewDataBinding {
  /**
   * The subclass finds both guidelines by id rather than by tag, and no binding step writes to
   * them.
   */
  @NonNull
  public final Guideline learnMoreGd20;

  @NonNull
  public final Guideline learnMoreGd80;

  @NonNull
  public final ImageView learnMoreIvOptionImage;

  /**
   * The subclass gives this view a regular font, reduced opacity and a fixed line height; the
   * intro and title views get only the font.
   */
  @NonNull
  public final TextView learnMoreTvOptionDescription;

  @NonNull
  public final TextView learnMoreTvOptionIntro;

  @NonNull
  public final TextView learnMoreTvOptionTitle;

  /**
   * The subclass's setTypeface writes this field, and it stays null until then.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * The argument order decides which view each field receives, so the subclass passes its array
   * slots in this same order.
   */
  protected ItemListLearnMoreOptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Guideline learnMoreGd20, Guideline learnMoreGd80,
      ImageView learnMoreIvOptionImage, TextView learnMoreTvOptionDescription,
      TextView learnMoreTvOptionIntro, TextView learnMoreTvOptionTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.learnMoreGd20 = learnMoreGd20;
    this.learnMoreGd80 = learnMoreGd80;
    this.learnMoreIvOptionImage = learnMoreIvOptionImage;
    this.learnMoreTvOptionDescription = learnMoreTvOptionDescription;
    this.learnMoreTvOptionIntro = learnMoreTvOptionIntro;
    this.learnMoreTvOptionTitle = learnMoreTvOptionTitle;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ItemListLearnMoreOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static ItemListLearnMoreOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // attachToRoot decides whether the inflated row is added to root; when root is null the row is
    // returned unattached.
    return (ItemListLearnMoreOptionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_list_learn_more_option, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static ItemListLearnMoreOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static ItemListLearnMoreOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and does not attach the result.
    return (ItemListLearnMoreOptionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_list_learn_more_option, null, false, bindingComponent);
  }
  @NonNull
  public static ItemListLearnMoreOptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static ItemListLearnMoreOptionBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Casts whatever the base bind returns for this layout id to this type.
    return (ItemListLearnMoreOptionBinding)bind(bindingComponent, view, R.layout.item_list_learn_more_option);
  }
}
