/*
 * Gives typed access to the export button and toolbar of the usage data exporter layout. It
 * creates the binding by inflating that layout or by attaching to an existing view. Overloads
 * without a component pass the default data binding component on. The overloads that take a
 * component pass the layout id to ViewDataBinding, which builds the concrete subclass. The
 * typeface adapter is the one bindable variable, stored in a protected field that the subclass
 * writes.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class ActivityUsageDataExporterBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton export;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Holds whatever adapter setTypeface last stored; getTypeface returns null before that.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  protected ActivityUsageDataExporterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton export, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.export = export;
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ActivityUsageDataExporterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUsageDataExporterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The tree is attached to root only when attachToRoot is true; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<ActivityUsageDataExporterBinding>inflateInternal(inflater, R.layout.activity_usage_data_exporter, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUsageDataExporterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUsageDataExporterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached tree, which the caller must place in a hierarchy.
    return ViewDataBinding.<ActivityUsageDataExporterBinding>inflateInternal(inflater, R.layout.activity_usage_data_exporter, null, false, component);
  }

  public static ActivityUsageDataExporterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUsageDataExporterBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this layout for the cast to hold.
    return (ActivityUsageDataExporterBinding)bind(component, view, R.layout.activity_usage_data_exporter);
  }
}
