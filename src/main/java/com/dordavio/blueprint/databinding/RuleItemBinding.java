/*
 * Exposes the five views of the rule_item layout as final fields and offers static factories that
 * either inflate that layout or wrap a view that is already inflated. Each factory ends in a
 * ViewDataBinding library call keyed by the rule_item layout. The forms that take no component
 * pass DataBindingUtil's default component on to the forms that do. The bindable typeface slot is
 * returned by getTypeface and is set through the abstract setTypeface that a subclass supplies.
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
 * Holds the view references for rule_item.
 */
public abstract class RuleItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout content;

  @NonNull
  public final android.view.View divider;

  @NonNull
  public final android.widget.TextView summary;

  @NonNull
  public final android.widget.TextView title;

  @NonNull
  public final androidx.appcompat.widget.SwitchCompat toggleRule;

  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * Takes views the subclass has already located and stores each one unchanged. _localFieldCount
   * goes straight to ViewDataBinding as the number of observable fields it may track.
   */
  protected RuleItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout content,
      android.view.View divider,
      android.widget.TextView summary,
      android.widget.TextView title,
      androidx.appcompat.widget.SwitchCompat toggleRule) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.divider = divider;
    this.summary = summary;
    this.title = title;
    this.toggleRule = toggleRule;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static RuleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component. When attachToRoot is true the new view
    // is added to root; when it is false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RuleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RuleItemBinding>inflateInternal(inflater, R.layout.rule_item, root, attachToRoot, component);
  }

  @NonNull
  public static RuleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RuleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and a false attach flag, the returned root belongs to no hierarchy, and,
    // as with LayoutInflater, its root layout parameters from the layout file are not applied. The
    // caller must attach the view itself.
    return ViewDataBinding.<RuleItemBinding>inflateInternal(inflater, R.layout.rule_item, null, false, component);
  }

  @NonNull
  public static RuleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RuleItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The library returns a general ViewDataBinding for this view and layout, and the cast assumes
    // the view was inflated from rule_item.
    return (RuleItemBinding)bind(component, view, R.layout.rule_item);
  }
}
