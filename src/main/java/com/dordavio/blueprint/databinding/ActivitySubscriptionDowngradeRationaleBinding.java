/*
 * Declares the typed view handles and the bindable state for the subscription downgrade rationale
 * layout, and leaves the variable setters abstract for the implementing class. The views arrive as
 * constructor arguments already taken from the inflated tree, and each is stored in a public final
 * field. Every static inflate and bind overload ends in inflateInternal or the base bind call with
 * R.layout.activity_subscription_downgrade_rationale. The default binding component is used unless
 * one is passed, and the overloads that take a component are deprecated.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView;

/**
 * Subclasses supply the setters for mTypeface, mTo and mFrom, and they decide which of those
 * setters trigger a rebind.
 */
public abstract class ActivitySubscriptionDowngradeRationaleBinding extends ViewDataBinding {
  /**
   * Each view field is assigned exactly once in the constructor, from the cast slot the subclass
   * passes in.
   */
  @NonNull
  public final AppCompatButton cancel;

  @NonNull
  public final AppCompatButton confirmDowngrade;

  @NonNull
  public final AppCompatTextView downgradeTitle;

  @NonNull
  public final AppCompatEditText rationaleFreeform;

  @NonNull
  public final LinearLayout rationaleFreeformParent;

  @NonNull
  public final RecyclerView reasonList;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatCheckedTextView tandc;

  @NonNull
  public final LinearLayout tandcParent;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The guidelines and the progress view are also layout views; field order here has no effect,
   * only the order of the constructor arguments does.
   */
  @NonNull
  public final Guideline disclaimerLeftGuide;

  @NonNull
  public final Guideline disclaimerRightGuide;

  @NonNull
  public final Guideline mdEndGl;

  @NonNull
  public final Guideline mdStartGl;

  @NonNull
  public final IndeterminateProgressImageView progress;

  /**
   * These bindable fields are read by executeBindings in the implementing class, and its setters
   * write them directly.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * mTo and mFrom stay null until setTo or setFrom is called, and the getters return whatever was
   * last stored, including null.
   */
  @Bindable
  protected CustomerSubscription mTo;

  @Bindable
  protected CustomerSubscription mFrom;

  /**
   * The argument order differs from the field order and must be matched exactly. Several
   * parameters share a type (three Guidelines, two buttons, two LinearLayouts), so a swapped
   * argument would still compile but bind the wrong view.
   */
  protected ActivitySubscriptionDowngradeRationaleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton cancel, AppCompatButton confirmDowngrade,
      Guideline disclaimerLeftGuide, Guideline disclaimerRightGuide,
      AppCompatTextView downgradeTitle, Guideline mdEndGl, Guideline mdStartGl,
      IndeterminateProgressImageView progress, AppCompatEditText rationaleFreeform,
      LinearLayout rationaleFreeformParent, RecyclerView reasonList, ConstraintLayout root,
      AppCompatCheckedTextView tandc, LinearLayout tandcParent, Toolbar toolbar) {
    // _localFieldCount tells the base class how many observable fields to track; the implementing
    // class passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.confirmDowngrade = confirmDowngrade;
    this.disclaimerLeftGuide = disclaimerLeftGuide;
    this.disclaimerRightGuide = disclaimerRightGuide;
    this.downgradeTitle = downgradeTitle;
    this.mdEndGl = mdEndGl;
    this.mdStartGl = mdStartGl;
    this.progress = progress;
    this.rationaleFreeform = rationaleFreeform;
    this.rationaleFreeformParent = rationaleFreeformParent;
    this.reasonList = reasonList;
    this.root = root;
    this.tandc = tandc;
    this.tandcParent = tandcParent;
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter Typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  public abstract void setTo(@Nullable CustomerSubscription To);

  @Nullable
  public CustomerSubscription getTo() {
    return mTo;
  }

  public abstract void setFrom(@Nullable CustomerSubscription From);

  @Nullable
  public CustomerSubscription getFrom() {
    return mFrom;
  }

  /**
   * Inflates with no parent and the default component, through the component overload below.
   */
  @NonNull
  public static ActivitySubscriptionDowngradeRationaleBinding inflate(
      @NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Use this overload when layout parameters must come from a parent; attachToRoot has the usual
   * LayoutInflater meaning.
   */
  @NonNull
  public static ActivitySubscriptionDowngradeRationaleBinding inflate(
      @NonNull android.view.LayoutInflater inflater,
      @Nullable android.view.ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubscriptionDowngradeRationaleBinding inflate(
      @NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root,
      boolean attachToRoot, @Nullable java.lang.Object component) {
    // Every inflate overload ends here or in the two-argument form below, and both name the same
    // layout resource.
    return (ActivitySubscriptionDowngradeRationaleBinding)inflateInternal(inflater, R.layout.activity_subscription_downgrade_rationale, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivitySubscriptionDowngradeRationaleBinding inflate(
      @NonNull android.view.LayoutInflater inflater, @Nullable java.lang.Object component) {
    // With a null root and attachToRoot set to false, the view is inflated detached, so the caller
    // must add getRoot() to a parent itself.
    return (ActivitySubscriptionDowngradeRationaleBinding)inflateInternal(inflater, R.layout.activity_subscription_downgrade_rationale, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout, using the default component.
   */
  @NonNull
  public static ActivitySubscriptionDowngradeRationaleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubscriptionDowngradeRationaleBinding bind(@NonNull View view,
      @Nullable java.lang.Object component) {
    // Delegates to the base class bind with this layout's id and casts the result to this binding
    // type.
    return (ActivitySubscriptionDowngradeRationaleBinding)bind(component, view, R.layout.activity_subscription_downgrade_rationale);
  }
}
