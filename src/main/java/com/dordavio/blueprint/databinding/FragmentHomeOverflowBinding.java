/*
 * Declares the home overflow screen's binding: thirteen final view references, three bindable data
 * slots (typeface, passthrough and customer), and static factories tied to the
 * fragment_home_overflow layout. Each data slot pairs an abstract setter, which a subclass
 * implements, with a getter that returns the protected field as last stored, or null before any
 * set. The short inflate and bind overloads fill in DataBindingUtil's default component and
 * delegate to the longer ones, which cast the base class's result to this type.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.domain.customer.DordavioCustomer;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class FragmentHomeOverflowBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView address;

  @NonNull
  public final FloatingActionButton chatSupport;

  @NonNull
  public final AppCompatTextView chatSupportLabel;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ConstraintLayout customerInfo;

  @NonNull
  public final LottieAnimationView ebStatus;

  @NonNull
  public final AppCompatImageView homeZoneStatus;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final LinearLayout settings;

  @NonNull
  public final AppCompatImageView siteChevron;

  /**
   * Typed as plain View, so code using it gets only View methods unless it casts.
   */
  @NonNull
  public final View survey;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Protected, so a subclass setter can write it directly, as the other bindings' setTypeface does
   * with mTypeface.
   */
  @Bindable
  protected Passthrough mPassthrough;

  @Bindable
  protected DordavioCustomer mCustomer;

  /**
   * The subclass passes the thirteen views in this parameter order, which is alphabetical by field
   * name. Several share a type (address, chatSupportLabel and name are all AppCompatTextView), so
   * a swapped pair would still compile.
   */
  protected FragmentHomeOverflowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView address, FloatingActionButton chatSupport,
      AppCompatTextView chatSupportLabel, RelativeLayout container,
      CoordinatorLayout coordinatorLayout, ConstraintLayout customerInfo,
      LottieAnimationView ebStatus, AppCompatImageView homeZoneStatus, AppCompatTextView name,
      LinearLayout settings, AppCompatImageView siteChevron, View survey, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.address = address;
    this.chatSupport = chatSupport;
    this.chatSupportLabel = chatSupportLabel;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.customerInfo = customerInfo;
    this.ebStatus = ebStatus;
    this.homeZoneStatus = homeZoneStatus;
    this.name = name;
    this.settings = settings;
    this.siteChevron = siteChevron;
    this.survey = survey;
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * Null is accepted here and for the customer, so either getter may return null even after a set.
   */
  public abstract void setPassthrough(@Nullable Passthrough passthrough);

  @Nullable
  public Passthrough getPassthrough() {
    return mPassthrough;
  }

  public abstract void setCustomer(@Nullable DordavioCustomer customer);

  @Nullable
  public DordavioCustomer getCustomer() {
    return mCustomer;
  }

  @NonNull
  public static FragmentHomeOverflowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeOverflowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated layout is added to root; either way the returned
    // binding refers to the layout's own root.
    return (FragmentHomeOverflowBinding)ViewDataBinding.<FragmentHomeOverflowBinding>inflateInternal(inflater, R.layout.fragment_home_overflow, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeOverflowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeOverflowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The result is detached, with no parent, so the caller attaches it.
    return (FragmentHomeOverflowBinding)ViewDataBinding.<FragmentHomeOverflowBinding>inflateInternal(inflater, R.layout.fragment_home_overflow, null, false, component);
  }

  public static FragmentHomeOverflowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeOverflowBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from fragment_home_overflow.
    return (FragmentHomeOverflowBinding)bind(component, view, R.layout.fragment_home_overflow);
  }
}
