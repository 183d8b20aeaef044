/*
 * Declares the view fields and the typeface variable for the projectcards_single_card_row layout,
 * plus the factory methods that create or attach it. The seven view references are final and
 * arrive through the constructor from a concrete subclass that found them in the layout. mTypeface
 * is the only variable: getTypeface reads it, and the subclass's setTypeface writes it. The
 * inflate overloads build the layout and the bind overloads wrap an existing view of it. The forms
 * without a component pass DataBindingUtil.getDefaultComponent to the deprecated forms that accept
 * one.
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
 * Holds the view references for projectcards_single_card_row.
 */
public abstract class ProjectcardsSingleCardRowBinding extends ViewDataBinding {
  /**
   * Like every view field here, this is assigned once in the constructor and cannot be replaced
   * afterwards.
   */
  @NonNull
  public final android.widget.ImageView projectcardsItemCostRating;

  @NonNull
  public final android.widget.ImageView projectcardsItemEffortRating;

  @NonNull
  public final android.widget.ImageView projectcardsItemSavingsRating;

  @NonNull
  public final android.widget.ImageView projectcardsItemSeasonImage;

  @NonNull
  public final android.widget.TextView projectcardsItemTitle;

  /**
   * An ImageView rather than a text view, so it receives no font step in the subclass.
   */
  @NonNull
  public final android.widget.ImageView statusIndicator;

  @NonNull
  public final android.widget.TextView title;

  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * The parameters follow the alphabetical order of the field names, not the order of the views in
   * the layout, so a subclass must pass each view under its matching name.
   */
  protected ProjectcardsSingleCardRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView projectcardsItemCostRating,
      android.widget.ImageView projectcardsItemEffortRating,
      android.widget.ImageView projectcardsItemSavingsRating,
      android.widget.ImageView projectcardsItemSeasonImage,
      android.widget.TextView projectcardsItemTitle,
      android.widget.ImageView statusIndicator,
      android.widget.TextView title) {
    // The base class keeps the root and the number of local fields the subclass observes.
    super(_bindingComponent, _root, _localFieldCount);
    this.projectcardsItemCostRating = projectcardsItemCostRating;
    this.projectcardsItemEffortRating = projectcardsItemEffortRating;
    this.projectcardsItemSavingsRating = projectcardsItemSavingsRating;
    this.projectcardsItemSeasonImage = projectcardsItemSeasonImage;
    this.projectcardsItemTitle = projectcardsItemTitle;
    this.statusIndicator = statusIndicator;
    this.title = title;
  }

  /**
   * Abstract so that the concrete binding decides how a new typeface is stored; getTypeface
   * returns whatever it stored in mTypeface.
   */
  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ProjectcardsSingleCardRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater: true adds the row to root, and false only uses root for
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProjectcardsSingleCardRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ProjectcardsSingleCardRowBinding>inflateInternal(inflater, R.layout.projectcards_single_card_row, root, attachToRoot, component);
  }

  @NonNull
  public static ProjectcardsSingleCardRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProjectcardsSingleCardRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the caller must attach getRoot() to a container.
    return ViewDataBinding.<ProjectcardsSingleCardRowBinding>inflateInternal(inflater, R.layout.projectcards_single_card_row, null, false, component);
  }

  @NonNull
  public static ProjectcardsSingleCardRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProjectcardsSingleCardRowBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for view under this layout id, cast to this type.
    return (ProjectcardsSingleCardRowBinding)bind(component, view, R.layout.projectcards_single_card_row);
  }
}
