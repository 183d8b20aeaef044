/*
 * Exposes twelve views of the Alexa actions screen as public final fields plus a nullable typeface
 * variable, with static factories that inflate R.layout.activity_alexa_actions or wrap a view
 * already inflated from it. The factories delegate to the library's inflateInternal and bind
 * helpers, which return the concrete subclass and fill these fields through the constructor. The
 * class only stores what it is given.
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
 * Holds the view references for activity_alexa_actions.
 */
public abstract class ActivityAlexaActionsBinding extends ViewDataBinding {
  /**
   * alexaSetupParent, entryParent and upper share the PercentRelativeLayout type, so only their
   * names tell them apart.
   */
  @NonNull
  public final androidx.percentlayout.widget.PercentRelativeLayout alexaSetupParent;

  @NonNull
  public final com.google.android.material.appbar.AppBarLayout appBar;

  @NonNull
  public final android.widget.ImageView assetImage;

  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;

  @NonNull
  public final androidx.percentlayout.widget.PercentRelativeLayout entryParent;

  @NonNull
  public final com.dordavio.blueprint.widgetsnew.widget.reveal.RevealPercentFrameLayout frame;

  @NonNull
  public final android.widget.RelativeLayout info;

  @NonNull
  public final android.widget.TextView stepSummary;

  @NonNull
  public final android.widget.TextView stepTitle;

  @NonNull
  public final com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton tryItOut;

  @NonNull
  public final androidx.percentlayout.widget.PercentRelativeLayout upper;

  /**
   * Readable through getTypeface; whether setting it triggers a rebind is left to the subclass's
   * setTypeface.
   */
  @Bindable
  protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

  /**
   * The subclass passes views cast from its slot array in exactly this order. The three
   * PercentRelativeLayouts and the two TextViews share types, so a swapped argument would compile
   * yet bind the wrong view.
   */
  protected ActivityAlexaActionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.percentlayout.widget.PercentRelativeLayout alexaSetupParent,
      com.google.android.material.appbar.AppBarLayout appBar,
      android.widget.ImageView assetImage,
      androidx.coordinatorlayout.widget.CoordinatorLayout coordinator,
      androidx.percentlayout.widget.PercentRelativeLayout entryParent,
      com.dordavio.blueprint.widgetsnew.widget.reveal.RevealPercentFrameLayout frame,
      android.widget.RelativeLayout info,
      android.widget.TextView stepSummary,
      android.widget.TextView stepTitle,
      com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar,
      androidx.appcompat.widget.AppCompatButton tryItOut,
      androidx.percentlayout.widget.PercentRelativeLayout upper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alexaSetupParent = alexaSetupParent;
    this.appBar = appBar;
    this.assetImage = assetImage;
    this.coordinator = coordinator;
    this.entryParent = entryParent;
    this.frame = frame;
    this.info = info;
    this.stepSummary = stepSummary;
    this.stepTitle = stepTitle;
    this.toolbar = toolbar;
    this.tryItOut = tryItOut;
    this.upper = upper;
  }

  public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter typeface);

  @Nullable
  public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ActivityAlexaActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; with attachToRoot false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAlexaActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAlexaActionsBinding>inflateInternal(inflater, R.layout.activity_alexa_actions, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAlexaActionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller adds the root view to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAlexaActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAlexaActionsBinding>inflateInternal(inflater, R.layout.activity_alexa_actions, null, false, component);
  }

  @NonNull
  public static ActivityAlexaActionsBinding bind(@NonNull View view) {
    // Wraps an existing view; the layout id passed on tells the library which concrete binding to
    // create for it.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAlexaActionsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAlexaActionsBinding)bind(component, view, R.layout.activity_alexa_actions);
  }
}
