/*
 * Declares typed handles to the views of the fragment_wizard_zwave_exclusion layout, plus the
 * font-adapter variable and static factories that return the concrete binding. The inflate
 * overloads inflate that layout resource through ViewDataBinding.inflateInternal. bind attaches to
 * a view tree that is already inflated. Overloads without a component fill in
 * DataBindingUtil.getDefaultComponent(). A subclass implements setTypeface and passes every view
 * into the constructor, so all eleven view fields are final and set exactly once.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView;

public abstract class FragmentWizardZwaveExclusionBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final PercentRelativeLayout copy;

  @NonNull
  public final AppCompatButton delegateAction;

  @NonNull
  public final ImageView fullImage;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView overlay;

  @NonNull
  public final RelativeLayout peeks;

  @NonNull
  public final IndeterminateProgressImageView statusIcon;

  @NonNull
  public final TextView stepSummary;

  @NonNull
  public final TextView stepTitle;

  @NonNull
  public final PercentRelativeLayout upper;

  /**
   * It is null until a setTypeface implementation stores a value. getTypeface returns it
   * unchanged.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Views arrive in parameter order, which is alphabetical by field, not layout order. The
   * concrete binding must cast each argument from the matching slot of its bindings array.
   * _localFieldCount tells the parent how many observable fields it tracks.
   */
  protected FragmentWizardZwaveExclusionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton actionButton, PercentRelativeLayout copy,
      AppCompatButton delegateAction, ImageView fullImage, ImageView icon, ImageView overlay,
      RelativeLayout peeks, IndeterminateProgressImageView statusIcon, TextView stepSummary,
      TextView stepTitle, PercentRelativeLayout upper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.copy = copy;
    this.delegateAction = delegateAction;
    this.fullImage = fullImage;
    this.icon = icon;
    this.overlay = overlay;
    this.peeks = peeks;
    this.statusIcon = statusIcon;
    this.stepSummary = stepSummary;
    this.stepTitle = stepTitle;
    this.upper = upper;
  }

  /**
   * Each concrete binding decides what storing the adapter does, including whether a rebind is
   * scheduled.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter Typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static FragmentWizardZwaveExclusionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWizardZwaveExclusionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast relies on inflateInternal returning the binding type for this layout resource. When
    // attachToRoot is true, the inflated tree is added to root.
    return (FragmentWizardZwaveExclusionBinding)ViewDataBinding.inflateInternal(inflater, com.dordavio.blueprint.R.layout.fragment_wizard_zwave_exclusion, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWizardZwaveExclusionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWizardZwaveExclusionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the returned binding's root view stands alone
    // until the caller adds it somewhere.
    return (FragmentWizardZwaveExclusionBinding)ViewDataBinding.inflateInternal(inflater, com.dordavio.blueprint.R.layout.fragment_wizard_zwave_exclusion, null, false, component);
  }

  @NonNull
  public static FragmentWizardZwaveExclusionBinding bind(@NonNull View view) {
    // Delegates with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWizardZwaveExclusionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Builds the binding for a view tree already inflated from this layout. The layout id passed
    // along selects which binding class is created.
    return (FragmentWizardZwaveExclusionBinding)bind(component, view, com.dordavio.blueprint.R.layout.fragment_wizard_zwave_exclusion);
  }
}
