/*
 * Declares the typed view holder for the edit-schedule layout: one final reference per named view,
 * a bindable font-helper slot, and static factories that either inflate the layout or attach to a
 * view tree that is already inflated. Every factory ends in the data binding library's
 * inflateInternal or bind, always with the same layout resource. The concrete subclass looks up
 * each view and passes it through the protected constructor. Callers then reach the day tabs, the
 * schedule list and the save label directly, without calling findViewById.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabItem;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.dordavio.blueprint.widgetsnew.widget.layout.WeekdaysTabLayout;

/**
 * Abstract so that the library can hand back a concrete subclass for this layout; that subclass
 * decides how the fields are filled and when bindings run.
 */
public abstract class ActivityEditScheduleBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout animation;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final AppCompatImageView chevron;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final TextView copyDayPrompt;

  @NonNull
  public final RecyclerView daySchedule;

  @NonNull
  public final AppCompatTextView loadingLabel;

  @NonNull
  public final LottieAnimationView lottie;

  @NonNull
  public final TextView saveSchedule;

  @NonNull
  public final TabItem tabItemFri;

  @NonNull
  public final TabItem tabItemMon;

  @NonNull
  public final TabItem tabItemSat;

  @NonNull
  public final TabItem tabItemSun;

  @NonNull
  public final TabItem tabItemThu;

  @NonNull
  public final TabItem tabItemTue;

  @NonNull
  public final TabItem tabItemWed;

  @NonNull
  public final WeekdaysTabLayout tabLayoutDays;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Guideline topGuideline;

  /**
   * Holds whatever was last passed to setTypeface; getTypeface returns it as is, and it stays null
   * until a value is set.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Receives every view already looked up and cast. Several parameters share a type, such as the
   * seven TabItem arguments and the two ConstraintLayout ones, so a change in argument order would
   * still compile but would wire the wrong views.
   */
  protected ActivityEditScheduleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout animation, AppBarLayout appBar, AppCompatImageView chevron,
      ConstraintLayout content, TextView copyDayPrompt, RecyclerView daySchedule,
      AppCompatTextView loadingLabel, LottieAnimationView lottie, TextView saveSchedule,
      TabItem tabItemFri, TabItem tabItemMon, TabItem tabItemSat, TabItem tabItemSun,
      TabItem tabItemThu, TabItem tabItemTue, TabItem tabItemWed, WeekdaysTabLayout tabLayoutDays,
      Toolbar toolbar, Guideline topGuideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animation = animation;
    this.appBar = appBar;
    this.chevron = chevron;
    this.content = content;
    this.copyDayPrompt = copyDayPrompt;
    this.daySchedule = daySchedule;
    this.loadingLabel = loadingLabel;
    this.lottie = lottie;
    this.saveSchedule = saveSchedule;
    this.tabItemFri = tabItemFri;
    this.tabItemMon = tabItemMon;
    this.tabItemSat = tabItemSat;
    this.tabItemSun = tabItemSun;
    this.tabItemThu = tabItemThu;
    this.tabItemTue = tabItemTue;
    this.tabItemWed = tabItemWed;
    this.tabLayoutDays = tabLayoutDays;
    this.toolbar = toolbar;
    this.topGuideline = topGuideline;
  }

  /**
   * Implemented by the subclass, which decides whether storing the value also marks the binding
   * dirty.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ActivityEditScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component, so this overload and the four-argument one inflate the same
    // layout in the same way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the edit-schedule layout and attaches it to root only when attachToRoot is true and
    // root is not null.
    return ViewDataBinding.<ActivityEditScheduleBinding>inflateInternal(inflater, R.layout.activity_edit_schedule, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEditScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false yields a detached root view that the caller must add
    // to a parent itself.
    return ViewDataBinding.<ActivityEditScheduleBinding>inflateInternal(inflater, R.layout.activity_edit_schedule, null, false, component);
  }

  public static ActivityEditScheduleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEditScheduleBinding bind(@NonNull View view, @Nullable Object component) {
    // Reuses or creates the binding for a view tree inflated from this same layout; the cast
    // relies on the layout id matching.
    return (ActivityEditScheduleBinding)bind(component, view, R.layout.activity_edit_schedule);
  }
}
