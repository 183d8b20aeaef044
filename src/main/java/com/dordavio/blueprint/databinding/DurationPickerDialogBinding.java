/*
 * Declares the typed view holder for the duration_picker_dialog layout. It holds hours, minutes
 * and seconds, each as a label, a StyleableNumberPicker selector and a RelativeLayout wrapper,
 * plus a numberPickerGroup layout. Callers get an instance from inflate or bind, which delegate to
 * ViewDataBinding with R.layout.duration_picker_dialog. They then read or configure the pickers
 * through the public final fields. The typeface adapter is held in a bindable field behind an
 * abstract setter.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.number.StyleableNumberPicker;

public abstract class DurationPickerDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView hoursLabel;

  @NonNull
  public final RelativeLayout hoursLayout;

  @NonNull
  public final StyleableNumberPicker hoursSelector;

  @NonNull
  public final TextView minutesLabel;

  @NonNull
  public final RelativeLayout minutesLayout;

  @NonNull
  public final StyleableNumberPicker minutesSelector;

  @NonNull
  public final RelativeLayout numberPickerGroup;

  @NonNull
  public final TextView secondsLabel;

  @NonNull
  public final RelativeLayout secondsLayout;

  @NonNull
  public final StyleableNumberPicker secondsSelector;

  /**
   * Returned by getTypeface; stays null until an implementation of setTypeface assigns it.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Ten views come in already located and cast, and each is stored in the same-named field.
   */
  protected DurationPickerDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView hoursLabel, RelativeLayout hoursLayout,
      StyleableNumberPicker hoursSelector, TextView minutesLabel, RelativeLayout minutesLayout,
      StyleableNumberPicker minutesSelector, RelativeLayout numberPickerGroup,
      TextView secondsLabel, RelativeLayout secondsLayout, StyleableNumberPicker secondsSelector) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hoursLabel = hoursLabel;
    this.hoursLayout = hoursLayout;
    this.hoursSelector = hoursSelector;
    this.minutesLabel = minutesLabel;
    this.minutesLayout = minutesLayout;
    this.minutesSelector = minutesSelector;
    this.numberPickerGroup = numberPickerGroup;
    this.secondsLabel = secondsLabel;
    this.secondsLayout = secondsLayout;
    this.secondsSelector = secondsSelector;
  }

  /**
   * Implementations decide whether storing a typeface also triggers a rebind.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * Uses the default binding component; with attachToRoot true, the picker tree is added to root
   * immediately.
   */
  @NonNull
  public static DurationPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DurationPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DurationPickerDialogBinding>inflateInternal(inflater, R.layout.duration_picker_dialog, root, attachToRoot, component);
  }

  /**
   * Produces a detached tree, with a null parent and attachToRoot false, so the caller adds the
   * root view to a container or dialog itself.
   */
  @NonNull
  public static DurationPickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DurationPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DurationPickerDialogBinding>inflateInternal(inflater, R.layout.duration_picker_dialog, null, false, component);
  }

  @NonNull
  public static DurationPickerDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the library's binding for an existing duration_picker_dialog view to this type.
   */
  @Deprecated
  @NonNull
  public static DurationPickerDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (DurationPickerDialogBinding)bind(component, view, R.layout.duration_picker_dialog);
  }
}
