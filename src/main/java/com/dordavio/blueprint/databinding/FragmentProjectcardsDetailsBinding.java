/*
 * Declares typed handles for the project card details screen: a lazy layout, a linear child, a
 * scroll view and four child bindings for the overview, materials and tools, resources and steps
 * cards. The static inflate and bind overloads route to the base class with this layout id. Each
 * overload without a component passes DataBindingUtil.getDefaultComponent. A concrete subclass
 * supplies the constructor arguments and decides what setTypeface does.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.layout.LazyLayout;

public abstract class FragmentProjectcardsDetailsBinding extends ViewDataBinding {
  @NonNull
  public final LazyLayout lazyLayout;

  @NonNull
  public final LinearLayout mainScrollviewChild;

  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Each card binding is passed to setContainedBinding right after its field is assigned, so the
   * base class treats it as nested in this binding. The scroll view is a plain view and is not
   * registered. _localFieldCount tells the base class how many observable slots to reserve.
   */
  protected FragmentProjectcardsDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LazyLayout lazyLayout, LinearLayout mainScrollviewChild,
      FragmentProjectcardsDetailsMaterialstoolsBinding materialsToolsCard,
      FragmentProjectcardsDetailsOverviewCardBinding overviewCard,
      FragmentProjectcardsDetailsResourcesBinding resourcesCard, ScrollView scrollview,
      FragmentProjectcardsDetailsStepsBinding stepsCard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lazyLayout = lazyLayout;
    this.mainScrollviewChild = mainScrollviewChild;
    this.materialsToolsCard = materialsToolsCard;
    setContainedBinding(this.materialsToolsCard);;
    this.overviewCard = overviewCard;
    setContainedBinding(this.overviewCard);;
    this.resourcesCard = resourcesCard;
    setContainedBinding(this.resourcesCard);;
    this.scrollview = scrollview;
    this.stepsCard = stepsCard;
    setContainedBinding(this.stepsCard);;
  }

  @NonNull
  public final FragmentProjectcardsDetailsMaterialstoolsBinding materialsToolsCard;

  @NonNull
  public final FragmentProjectcardsDetailsOverviewCardBinding overviewCard;

  @NonNull
  public final FragmentProjectcardsDetailsResourcesBinding resourcesCard;

  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final FragmentProjectcardsDetailsStepsBinding stepsCard;

  /**
   * Abstract, so the concrete binding chooses how storing the typeface affects rebinding.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * Uses the default component. root together with attachToRoot decides whether the inflated tree
   * is added to root.
   */
  @NonNull
  public static FragmentProjectcardsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated form that takes an explicit component. inflateInternal inflates this layout and
   * returns the binding for its root.
   */
  @NonNull
  @Deprecated
  public static FragmentProjectcardsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentProjectcardsDetailsBinding>inflateInternal(inflater, R.layout.fragment_projectcards_details, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, through the component overload below.
   */
  @NonNull
  public static FragmentProjectcardsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProjectcardsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentProjectcardsDetailsBinding>inflateInternal(inflater, R.layout.fragment_projectcards_details, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout, using the default component.
   */
  @NonNull
  public static FragmentProjectcardsDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProjectcardsDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns the general ViewDataBinding type, so the result is cast. The layout id
    // selects the matching binding.
    return (FragmentProjectcardsDetailsBinding)bind(component, view, R.layout.fragment_projectcards_details);
  }
}
