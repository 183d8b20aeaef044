/*
 * Declares the view references of a preference row layout: an icon inside its frame, title and
 * summary texts, and a widget frame. It also offers static ways to get a binding, by inflating
 * R.layout.preference_theme or by binding a view already inflated from it. A concrete subclass
 * passes the resolved views through the constructor and implements setTypeface. Overloads without
 * a component argument fetch DataBindingUtil's default component and forward to the ones that take
 * it.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class PreferenceThemeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout iconFrame;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout widgetFrame;

  /**
   * Binding property written by subclasses in setTypeface; null until then.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * _localFieldCount is how many observable fields the subclass tracks; the implementation passes
   * 0.
   */
  protected PreferenceThemeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, FrameLayout iconFrame, TextView summary, TextView title,
      LinearLayout widgetFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.iconFrame = iconFrame;
    this.summary = summary;
    this.title = title;
    this.widgetFrame = widgetFrame;
  }

  /**
   * Implementations store the adapter in mTypeface, which getTypeface returns.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static PreferenceThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreferenceThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates into root, attaching only when attachToRoot is true, and returns the layout's
    // binding.
    return ViewDataBinding.<PreferenceThemeBinding>inflateInternal(inflater, R.layout.preference_theme, root, attachToRoot, component);
  }

  @NonNull
  public static PreferenceThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreferenceThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parentless inflation with no attachment; the caller must add the view to a hierarchy.
    return ViewDataBinding.<PreferenceThemeBinding>inflateInternal(inflater, R.layout.preference_theme, null, false, component);
  }

  public static PreferenceThemeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PreferenceThemeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view coming from preference_theme, since that layout id chooses the
    // binding class.
    return (PreferenceThemeBinding)bind(component, view, R.layout.preference_theme);
  }
}
