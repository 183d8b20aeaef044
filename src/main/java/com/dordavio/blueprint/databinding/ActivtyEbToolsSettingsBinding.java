/*
 * Declares the typed handle for the activty_eb_tools_settings layout. It holds non-null references
 * to the coordinator, the toolbar and the settings RecyclerView, plus a bindable typeface slot.
 * Its static inflate and bind overloads resolve this layout through ViewDataBinding and cast the
 * result. The shorter overloads supply DataBindingUtil's default component. A concrete subclass
 * provides setTypeface and receives the mapped views through the protected constructor.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class ActivtyEbToolsSettingsBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RecyclerView toolsSettingACTRvSettings;

  /**
   * This is the value returned by getTypeface. How it is applied is left to the subclass.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * The subclass passes views in the order coordinator, toolbar, RecyclerView. The local field
   * count sets how many observables the base class tracks.
   */
  protected ActivtyEbToolsSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CoordinatorLayout coordinatorLayout, Toolbar toolbar,
      RecyclerView toolsSettingACTRvSettings) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coordinatorLayout = coordinatorLayout;
    this.toolbar = toolbar;
    this.toolsSettingACTRvSettings = toolsSettingACTRvSettings;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter Typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ActivtyEbToolsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivtyEbToolsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // When attachToRoot is true, the inflated view is added to root. When root is null, nothing is
    // attached.
    return (ActivtyEbToolsSettingsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activty_eb_tools_settings, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivtyEbToolsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivtyEbToolsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflating with a null parent and no attach means the layout params of the root are not
    // resolved against a parent.
    return (ActivtyEbToolsSettingsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activty_eb_tools_settings, null, false, bindingComponent);
  }

  public static ActivtyEbToolsSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivtyEbToolsSettingsBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast succeeds only for a view inflated from this layout.
    return (ActivtyEbToolsSettingsBinding)bind(bindingComponent, view, R.layout.activty_eb_tools_settings);
  }
}
