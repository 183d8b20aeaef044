/*
 * Declares the two text-view fields and the typeface variable for the
 * projectcards_step_highlight_item layout, with static methods to inflate or attach it. The views
 * come in through the constructor from the concrete subclass that mapped them, and they stay
 * fixed. mTypeface is read here and written by the subclass's setTypeface. Overloads without a
 * component fill in DataBindingUtil.getDefaultComponent and call the deprecated forms that accept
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
 * Holds the view references for projectcards_step_highlight_item.
 */
public abstract class ProjectcardsStepHighlightItemBinding extends ViewDataBinding {
  /**
   * Set once in the constructor, as is stepTitle.
   */
  @NonNull
  public final android.widget.TextView stepNumber;

  @NonNull
  public final android.widget.TextView stepTitle;

  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * The parameters are ordered by field name; the subclass decides which mapped slot feeds each
   * one.
   */
  protected ProjectcardsStepHighlightItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView stepNumber,
      android.widget.TextView stepTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.stepNumber = stepNumber;
    this.stepTitle = stepTitle;
  }

  /**
   * The subclass implements the store; getTypeface reads mTypeface back.
   */
  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ProjectcardsStepHighlightItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the item is added to root; with false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProjectcardsStepHighlightItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ProjectcardsStepHighlightItemBinding>inflateInternal(inflater, R.layout.projectcards_step_highlight_item, root, attachToRoot, component);
  }

  @NonNull
  public static ProjectcardsStepHighlightItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProjectcardsStepHighlightItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the caller must add getRoot() itself.
    return ViewDataBinding.<ProjectcardsStepHighlightItemBinding>inflateInternal(inflater, R.layout.projectcards_step_highlight_item, null, false, component);
  }

  @NonNull
  public static ProjectcardsStepHighlightItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProjectcardsStepHighlightItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding that bind finds for view under this layout id.
    return (ProjectcardsStepHighlightItemBinding)bind(component, view, R.layout.projectcards_step_highlight_item);
  }
}
