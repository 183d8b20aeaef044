/*
 * Declares the two view references of the preference category layout, a LinearLayout and a title
 * TextView, plus static ways to get a binding for it. Bindings come from inflating
 * R.layout.preference_category_theme or from binding a view already inflated from it. A concrete
 * subclass receives the resolved views through the constructor and implements setTypeface.
 * Overloads without a component argument fetch DataBindingUtil's default component and forward.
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

public abstract class PreferenceCategoryThemeBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout copy;

  @NonNull
  public final TextView title;

  /**
   * A binding property that subclasses write in setTypeface; it is null until set.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks, 0 in the
   * implementation.
   */
  protected PreferenceCategoryThemeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout copy, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.copy = copy;
    this.title = title;
  }

  /**
   * Implementations store the adapter in mTypeface for getTypeface to return.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static PreferenceCategoryThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreferenceCategoryThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates into root, attaching only when attachToRoot is true, and returns the binding for
    // the layout.
    return ViewDataBinding.<PreferenceCategoryThemeBinding>inflateInternal(inflater, R.layout.preference_category_theme, root, attachToRoot, component);
  }

  @NonNull
  public static PreferenceCategoryThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreferenceCategoryThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment; the caller places the view.
    return ViewDataBinding.<PreferenceCategoryThemeBinding>inflateInternal(inflater, R.layout.preference_category_theme, null, false, component);
  }

  public static PreferenceCategoryThemeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PreferenceCategoryThemeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view comes from preference_category_theme, whose layout id selects the
    // binding class.
    return (PreferenceCategoryThemeBinding)bind(component, view, R.layout.preference_category_theme);
  }
}
