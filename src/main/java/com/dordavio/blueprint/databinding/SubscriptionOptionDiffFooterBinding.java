/*
 * Abstract binding for a subscription-option footer: a text view, a checked terms view with its
 * parent, a select button, a progress image and two guidelines inside a constraint root, plus a
 * typeface variable. The static methods either inflate this footer layout or attach a binding to a
 * view already inflated from it. The overloads without a component pass DataBindingUtil's default
 * component to the ones that take it. The views are fixed when the subclass is built, and the
 * typeface is applied by the subclass.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView;

public abstract class SubscriptionOptionDiffFooterBinding extends ViewDataBinding {
  /**
   * Text view in slot 1 of the subclass's bindings array. The subclass gives it a medium font at
   * 0.54 opacity.
   */
  @NonNull
  public final AppCompatTextView appliedToBill;

  /**
   * Left guideline found by id rather than by tag. It has no binding expression and keeps its own
   * tag.
   */
  @NonNull
  public final Guideline disclaimerLeftGuide;

  /**
   * Right guideline, also found by id and never restyled.
   */
  @NonNull
  public final Guideline disclaimerRightGuide;

  /**
   * Root ConstraintLayout of the layout, in slot 0.
   */
  @NonNull
  public final ConstraintLayout footer;

  /**
   * Custom progress image found by id. The binding does not style it.
   */
  @NonNull
  public final IndeterminateProgressImageView progress;

  @NonNull
  public final AppCompatButton selectPlan;

  /**
   * Checked text view for the terms. It gets the same medium font and opacity as appliedToBill.
   */
  @NonNull
  public final AppCompatCheckedTextView tandc;

  /**
   * Parent LinearLayout of the terms view, found by id only.
   */
  @NonNull
  public final LinearLayout tandcParent;

  @Bindable
  protected TypefaceAdapter mTypeface;

  protected SubscriptionOptionDiffFooterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView appliedToBill, Guideline disclaimerLeftGuide,
      Guideline disclaimerRightGuide, ConstraintLayout footer,
      IndeterminateProgressImageView progress, AppCompatButton selectPlan,
      AppCompatCheckedTextView tandc, LinearLayout tandcParent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appliedToBill = appliedToBill;
    this.disclaimerLeftGuide = disclaimerLeftGuide;
    this.disclaimerRightGuide = disclaimerRightGuide;
    this.footer = footer;
    this.progress = progress;
    this.selectPlan = selectPlan;
    this.tandc = tandc;
    this.tandcParent = tandcParent;
  }

  /**
   * Subclasses handle the typeface in their own way.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static SubscriptionOptionDiffFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates with the default component. When attachToRoot is true, the view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SubscriptionOptionDiffFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal infers this binding type from the return type.
    return ViewDataBinding.inflateInternal(inflater, R.layout.subscription_option_diff_footer, root, attachToRoot, component);
  }

  @NonNull
  public static SubscriptionOptionDiffFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SubscriptionOptionDiffFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.subscription_option_diff_footer, null, false, component);
  }

  public static SubscriptionOptionDiffFooterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SubscriptionOptionDiffFooterBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds to an existing footer root. The cast assumes the binding registered for this layout id
    // is a SubscriptionOptionDiffFooterBinding.
    return (SubscriptionOptionDiffFooterBinding)bind(component, view, R.layout.subscription_option_diff_footer);
  }
}
