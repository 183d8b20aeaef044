/*
 * Abstract binding for the Z-Wave advanced config dialog. It exposes the parameter-number, size
 * and value edit texts plus a bindable typeface that a subclass sets. The static inflate and bind
 * factories all end in ViewDataBinding calls with this dialog's layout id. The overloads without a
 * component pass DataBindingUtil's default component to the deprecated overloads that take one.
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
 * Holds the view references for zwave_advanced_config_dialog.
 */
public abstract class ZwaveAdvancedConfigDialogBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatEditText parameterNumber;

  @NonNull
  public final androidx.appcompat.widget.AppCompatEditText size;

  @NonNull
  public final androidx.appcompat.widget.AppCompatEditText value;

  /**
   * The subclass's setTypeface writes this field, and getTypeface reads it back.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * The edit texts arrive already found and cast by the subclass constructor, so these finals are
   * set before any binding pass.
   */
  protected ZwaveAdvancedConfigDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatEditText parameterNumber,
      androidx.appcompat.widget.AppCompatEditText size,
      androidx.appcompat.widget.AppCompatEditText value) {
    super(_bindingComponent, _root, _localFieldCount);
    this.parameterNumber = parameterNumber;
    this.size = size;
    this.value = value;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ZwaveAdvancedConfigDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is whatever was registered with DataBindingUtil, so it may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ZwaveAdvancedConfigDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the dialog layout and returns the binding created for it. The cast
    // holds only because that layout's binding extends this class.
    return ViewDataBinding.<ZwaveAdvancedConfigDialogBinding>inflateInternal(inflater, R.layout.zwave_advanced_config_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static ZwaveAdvancedConfigDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ZwaveAdvancedConfigDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the inflated view stands alone, and the caller must
    // add it to a hierarchy.
    return ViewDataBinding.<ZwaveAdvancedConfigDialogBinding>inflateInternal(inflater, R.layout.zwave_advanced_config_dialog, null, false, component);
  }

  @NonNull
  public static ZwaveAdvancedConfigDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ZwaveAdvancedConfigDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this dialog layout, since the returned binding is cast to this
    // type.
    return (ZwaveAdvancedConfigDialogBinding)bind(component, view, R.layout.zwave_advanced_config_dialog);
  }
}
