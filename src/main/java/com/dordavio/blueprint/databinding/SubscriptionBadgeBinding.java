/*
 * Gives typed access to the subscription_badge layout: a CardView plan option holding an icon and
 * three AppCompat text views for the name, the price and a current-plan badge. It also holds a
 * typeface variable slot. All static factories pass the subscription_badge layout id to
 * ViewDataBinding's inflateInternal or bind, and the library constructs the concrete subclass
 * registered for that layout. Overloads without a component use DataBindingUtil's default. The
 * five view fields are final and assigned once in the constructor, so callers fill in the texts
 * and the icon through these references.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class SubscriptionBadgeBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView currentPlanBadge;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView name;

  /**
   * A CardView holding the plan's views. Keeping a reference to it lets callers act on the whole
   * card.
   */
  @NonNull
  public final CardView planOption;

  @NonNull
  public final AppCompatTextView price;

  /**
   * Backing field for the typeface variable, written through the abstract setTypeface. getTypeface
   * returns null before any set.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  protected SubscriptionBadgeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView currentPlanBadge, AppCompatImageView icon, AppCompatTextView name,
      CardView planOption, AppCompatTextView price) {
    super(_bindingComponent, _root, _localFieldCount);
    this.currentPlanBadge = currentPlanBadge;
    this.icon = icon;
    this.name = name;
    this.planOption = planOption;
    this.price = price;
  }

  /**
   * Left abstract so that the concrete subclass decides whether setting the variable marks the
   * binding for a rebind.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static SubscriptionBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Produces the same binding as the four-argument overload given
    // DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SubscriptionBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root contributes only layout params and the card is returned
    // detached.
    return ViewDataBinding.<SubscriptionBadgeBinding>inflateInternal(inflater, R.layout.subscription_badge, root, attachToRoot, component);
  }

  @NonNull
  public static SubscriptionBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SubscriptionBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the tree is returned detached and without parent-based layout params.
    return ViewDataBinding.<SubscriptionBadgeBinding>inflateInternal(inflater, R.layout.subscription_badge, null, false, component);
  }

  @NonNull
  public static SubscriptionBadgeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SubscriptionBadgeBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view tree. The cast requires that tree to come from subscription_badge.
    return (SubscriptionBadgeBinding)bind(component, view, R.layout.subscription_badge);
  }
}
