/*
 * Declares the typed view fields and the font adapter property for the setup layout, plus static
 * entry points that build a binding or attach one to an existing view. Every inflate overload ends
 * in ViewDataBinding.inflateInternal with this layout's resource id, and both bind overloads go
 * through ViewDataBinding.bind with the same id. Overloads without a component fill in
 * DataBindingUtil.getDefaultComponent(). The concrete subclass supplies the views to the
 * constructor and implements setTypeface, and getTypeface reads mTypeface back.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.reveal.RevealPercentFrameLayout;

public abstract class ActivityAlexaSetupBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final ImageView alexaImage;

  @NonNull
  public final PercentRelativeLayout alexaSetupParent;

  @NonNull
  public final PercentRelativeLayout alexaUpper;

  @NonNull
  public final ImageView assetImage;

  @NonNull
  public final TextView codeLabel;

  @NonNull
  public final ImageView copiedCheck;

  @NonNull
  public final RelativeLayout copiedSuccessView;

  @NonNull
  public final AppCompatButton copyCodeButton;

  @NonNull
  public final PercentRelativeLayout copyCodeButtonContainer;

  @NonNull
  public final PercentRelativeLayout entryParent;

  @NonNull
  public final RevealPercentFrameLayout frame;

  @NonNull
  public final TextView generateNewCode;

  @NonNull
  public final PercentRelativeLayout getStartedUpper;

  @NonNull
  public final RelativeLayout info;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView stepSummary;

  @NonNull
  public final TextView stepTitle;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final TextView toolbarSubtitle;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final ImageButton upNavigation;

  /**
   * Holds the adapter last stored by the subclass's setTypeface; it is null until then, and
   * getTypeface returns it.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * _localFieldCount goes to the parent unchanged, and each view argument is stored in the field
   * of the same name.
   */
  protected ActivityAlexaSetupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton actionButton, ImageView alexaImage, PercentRelativeLayout alexaSetupParent,
      PercentRelativeLayout alexaUpper, ImageView assetImage, TextView codeLabel,
      ImageView copiedCheck, RelativeLayout copiedSuccessView, AppCompatButton copyCodeButton,
      PercentRelativeLayout copyCodeButtonContainer, PercentRelativeLayout entryParent,
      RevealPercentFrameLayout frame, TextView generateNewCode,
      PercentRelativeLayout getStartedUpper, RelativeLayout info, ProgressBar progress,
      TextView stepSummary, TextView stepTitle, RelativeLayout toolbar, TextView toolbarSubtitle,
      TextView toolbarTitle, ImageButton upNavigation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.alexaImage = alexaImage;
    this.alexaSetupParent = alexaSetupParent;
    this.alexaUpper = alexaUpper;
    this.assetImage = assetImage;
    this.codeLabel = codeLabel;
    this.copiedCheck = copiedCheck;
    this.copiedSuccessView = copiedSuccessView;
    this.copyCodeButton = copyCodeButton;
    this.copyCodeButtonContainer = copyCodeButtonContainer;
    this.entryParent = entryParent;
    this.frame = frame;
    this.generateNewCode = generateNewCode;
    this.getStartedUpper = getStartedUpper;
    this.info = info;
    this.progress = progress;
    this.stepSummary = stepSummary;
    this.stepTitle = stepTitle;
    this.toolbar = toolbar;
    this.toolbarSubtitle = toolbarSubtitle;
    this.toolbarTitle = toolbarTitle;
    this.upNavigation = upNavigation;
  }

  /**
   * Implemented by the concrete subclass for this layout.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter Typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * Uses the default component. With attachToRoot false, root only supplies layout parameters and
   * the new view is not added to it.
   */
  @NonNull
  public static ActivityAlexaSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAlexaSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast throws ClassCastException unless the binding made for this layout id is an instance
    // of this class.
    return (ActivityAlexaSetupBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_alexa_setup,
        root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAlexaSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAlexaSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the view is created detached.
    return (ActivityAlexaSetupBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_alexa_setup,
        null, false, component);
  }

  @NonNull
  @Deprecated
  public static ActivityAlexaSetupBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from this layout, with the same cast requirement as inflate.
    return (ActivityAlexaSetupBinding)bind(component, view, R.layout.activity_alexa_setup);
  }

  @NonNull
  public static ActivityAlexaSetupBinding bind(@NonNull View view) {
    // Same as the overload above, with DataBindingUtil.getDefaultComponent() as the component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
