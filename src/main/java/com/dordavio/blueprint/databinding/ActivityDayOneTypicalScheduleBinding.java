/*
 * Gives typed access to the first-day typical schedule layout, plus a bindable typeface holder.
 * The layout's views include an app bar, toolbar, a content area with a comfort settings list,
 * hint text and create button, and an animation area with its animation view. The static inflate
 * and bind methods give the layout resource to the data binding runtime. The runtime creates the
 * concrete subclass, which passes the located views to the protected constructor. Callers then
 * reach the views through the public final fields, and setTypeface is left for the subclass to
 * define.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class ActivityDayOneTypicalScheduleBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout animation;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final RecyclerView comfortSettings;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final AppCompatButton createSchedule;

  @NonNull
  public final AppCompatTextView hint;

  @NonNull
  public final LottieAnimationView lottie;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typeface variable backing field. It is written by the subclass setter and returned unchanged
   * by getTypeface.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Argument order matters: the subclass passes its bindings slots in exactly this order, and
   * swapping two views of the same type, such as animation and content, would compile but bind the
   * wrong views.
   */
  protected ActivityDayOneTypicalScheduleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout animation, AppBarLayout appBar,
      RecyclerView comfortSettings, ConstraintLayout content, AppCompatButton createSchedule,
      AppCompatTextView hint, LottieAnimationView lottie, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animation = animation;
    this.appBar = appBar;
    this.comfortSettings = comfortSettings;
    this.content = content;
    this.createSchedule = createSchedule;
    this.hint = hint;
    this.lottie = lottie;
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * Uses the default component. The root parameter may be null, in which case nothing is attached
   * whatever attachToRoot says.
   */
  @NonNull
  public static ActivityDayOneTypicalScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDayOneTypicalScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDayOneTypicalScheduleBinding>inflateInternal(inflater, R.layout.activity_day_one_typical_schedule, root, attachToRoot, component);
  }

  /**
   * Parentless inflation, so the returned root carries no container layout parameters.
   */
  @NonNull
  public static ActivityDayOneTypicalScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the three-argument form with root null and attachToRoot false, but with a
   * caller-chosen component.
   */
  @NonNull
  @Deprecated
  public static ActivityDayOneTypicalScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDayOneTypicalScheduleBinding>inflateInternal(inflater, R.layout.activity_day_one_typical_schedule, null, false, component);
  }

  /**
   * Binds to a view already inflated from activity_day_one_typical_schedule.
   */
  public static ActivityDayOneTypicalScheduleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDayOneTypicalScheduleBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityDayOneTypicalScheduleBinding)bind(component, view, R.layout.activity_day_one_typical_schedule);
  }
}
