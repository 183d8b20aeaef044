/*
 * Declares the chainable setup calls for a filter row in the usage list. Besides the shared Epoxy
 * identity, layout, sizing and lifecycle hooks, it adds three data inputs (a list of thing types,
 * a single DomainThing and a selected id string) and one click callback of type
 * OnFilterClickedListener. Each call returns the builder, so a filter row can be set up in a
 * single chain. The lifecycle listener types are tied to FilterEpoxyModel_ and
 * FilterEpoxyModelHolder.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing;
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThingType;

import java.util.List;

public interface FilterEpoxyModelBuilder {
  FilterEpoxyModelBuilder id(long id);

  FilterEpoxyModelBuilder id(CharSequence key);

  FilterEpoxyModelBuilder id(long id1, long id2);

  FilterEpoxyModelBuilder id(CharSequence key1, long id2);

  FilterEpoxyModelBuilder id(Number... ids);

  FilterEpoxyModelBuilder id(CharSequence key1, CharSequence... keys2);

  FilterEpoxyModelBuilder layout(int layoutRes);

  FilterEpoxyModelBuilder onBind(
      OnModelBoundListener<FilterEpoxyModel_, FilterEpoxyModelHolder> listener);

  /**
   * The only callback here that is not an Epoxy lifecycle hook; it takes an
   * OnFilterClickedListener.
   */
  FilterEpoxyModelBuilder onFilterClickListener(
      OnFilterClickedListener onFilterClickListener);

  FilterEpoxyModelBuilder onUnbind(
      OnModelUnboundListener<FilterEpoxyModel_, FilterEpoxyModelHolder> listener);

  FilterEpoxyModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<FilterEpoxyModel_, FilterEpoxyModelHolder> listener);

  FilterEpoxyModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<FilterEpoxyModel_, FilterEpoxyModelHolder> listener);

  FilterEpoxyModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * thingTypes takes a whole list in one call rather than adding items one by one.
   */
  FilterEpoxyModelBuilder thingTypes(List<DomainThingType> thingTypes);

  FilterEpoxyModelBuilder domainThing(DomainThing domainThing);

  /**
   * The selection is passed as a String id rather than as one of the objects set above.
   */
  FilterEpoxyModelBuilder selectedId(String selectedId);
}
