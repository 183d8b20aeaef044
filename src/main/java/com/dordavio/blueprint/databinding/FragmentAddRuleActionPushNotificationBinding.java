/*
 * Declares the typed view handles and a nullable typeface variable for the push-notification
 * layout, plus static entry points that inflate
 * R.layout.fragment_add_rule_action_push_notification or attach to a view already holding it. Each
 * overload without a component passes DataBindingUtil's default component to the overload that
 * takes one. Those overloads end in ViewDataBinding's inflateInternal or bind.
 * FragmentAddRuleActionPushNotificationBindingImpl supplies the views to the constructor and
 * implements setTypeface.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class FragmentAddRuleActionPushNotificationBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView info;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat;

  @NonNull
  public final AppCompatEditText messageBody;

  @NonNull
  public final TextView messageHint;

  @NonNull
  public final AppCompatEditText title;

  @NonNull
  public final TextView titleHint;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Stores each view as given with no checks, so the caller must pass them in this order; the
   * three TextView and two AppCompatEditText parameters can be swapped without a compile error
   * while wiring the wrong views.
   */
  protected FragmentAddRuleActionPushNotificationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, TextView info,
      LinearLayoutCompat linearLayoutCompat, AppCompatEditText messageBody, TextView messageHint,
      AppCompatEditText title, TextView titleHint, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.info = info;
    this.linearLayoutCompat = linearLayoutCompat;
    this.messageBody = messageBody;
    this.messageHint = messageHint;
    this.title = title;
    this.titleHint = titleHint;
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static FragmentAddRuleActionPushNotificationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component last set through DataBindingUtil, which is null when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleActionPushNotificationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // With attachToRoot false the inflated view is not added to root, which then only supplies
    // layout parameters; with true it is added.
    return ViewDataBinding.<FragmentAddRuleActionPushNotificationBinding>inflateInternal(inflater, R.layout.fragment_add_rule_action_push_notification, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddRuleActionPushNotificationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleActionPushNotificationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent means layout attributes on the layout's root that need a parent are not
    // resolved.
    return ViewDataBinding.<FragmentAddRuleActionPushNotificationBinding>inflateInternal(inflater, R.layout.fragment_add_rule_action_push_notification, null, false, component);
  }

  @NonNull
  public static FragmentAddRuleActionPushNotificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddRuleActionPushNotificationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds to a view that already holds this layout instead of inflating a new one; the cast
    // relies on the layout id mapping to this binding type.
    return (FragmentAddRuleActionPushNotificationBinding)bind(component, view, R.layout.fragment_add_rule_action_push_notification);
  }
}
