/*
 * Gives typed access to the copy-schedule layout's message text, list, save button and toolbar,
 * plus a bindable typeface holder. The static inflate and bind methods give the layout resource to
 * the data binding runtime. The runtime creates the concrete subclass, which passes the located
 * views to the protected constructor. Callers then use the public final fields. Storing a typeface
 * is left to the subclass through the abstract setTypeface.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class ActivityCopyScheduleBinding extends ViewDataBinding {
  @NonNull
  public final TextView applyScheduleMessage;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final AppCompatButton saveSchedule;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Holds the typeface variable. getTypeface returns it as is, including null when nothing was
   * set.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Only stores the views it is given; the base constructor records the component, root and
   * observable field count.
   */
  protected ActivityCopyScheduleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView applyScheduleMessage, RecyclerView recycler, AppCompatButton saveSchedule,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.applyScheduleMessage = applyScheduleMessage;
    this.recycler = recycler;
    this.saveSchedule = saveSchedule;
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * Delegates to the four-argument form with the default component. With attachToRoot true the
   * layout is added to root.
   */
  @NonNull
  public static ActivityCopyScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCopyScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCopyScheduleBinding>inflateInternal(inflater, R.layout.activity_copy_schedule, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so no container layout parameters are applied.
   */
  @NonNull
  public static ActivityCopyScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCopyScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCopyScheduleBinding>inflateInternal(inflater, R.layout.activity_copy_schedule, null, false, component);
  }

  /**
   * Wraps an existing view inflated from activity_copy_schedule instead of inflating a new one.
   */
  public static ActivityCopyScheduleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCopyScheduleBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCopyScheduleBinding)bind(component, view, R.layout.activity_copy_schedule);
  }
}
