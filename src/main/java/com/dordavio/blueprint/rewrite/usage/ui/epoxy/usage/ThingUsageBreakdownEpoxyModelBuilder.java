/*
 * Declares the chainable setters used to configure a thing-usage breakdown row: the base id,
 * layout and span options, the lifecycle listeners, and the row's data fields. Every method
 * returns the builder, so calls can be chained in any order before the model is added to a
 * controller.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType;
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThingType;

import java.util.List;

/**
 * The id overloads accept numbers, strings or mixed keys.
 */
public interface ThingUsageBreakdownEpoxyModelBuilder {
  ThingUsageBreakdownEpoxyModelBuilder id(CharSequence key);

  ThingUsageBreakdownEpoxyModelBuilder id(CharSequence key, long secondaryKey);

  ThingUsageBreakdownEpoxyModelBuilder id(CharSequence key, CharSequence... otherKeyValues);

  ThingUsageBreakdownEpoxyModelBuilder id(long id);

  ThingUsageBreakdownEpoxyModelBuilder id(long id, long id2);

  ThingUsageBreakdownEpoxyModelBuilder id(Number... ids);

  ThingUsageBreakdownEpoxyModelBuilder layout(int layoutRes);

  /**
   * The listener types name ThingUsageBreakdownEpoxyModel_ and its holder, so a callback receives
   * the concrete model and holder without casting.
   */
  ThingUsageBreakdownEpoxyModelBuilder onBind(OnModelBoundListener<ThingUsageBreakdownEpoxyModel_, ThingUsageBreakdownEpoxyModelHolder> onModelBoundListener);

  ThingUsageBreakdownEpoxyModelBuilder onUnbind(OnModelUnboundListener<ThingUsageBreakdownEpoxyModel_, ThingUsageBreakdownEpoxyModelHolder> onModelUnboundListener);

  ThingUsageBreakdownEpoxyModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ThingUsageBreakdownEpoxyModel_, ThingUsageBreakdownEpoxyModelHolder> onModelVisibilityStateChangedListener);

  ThingUsageBreakdownEpoxyModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<ThingUsageBreakdownEpoxyModel_, ThingUsageBreakdownEpoxyModelHolder> onModelVisibilityChangedListener);

  ThingUsageBreakdownEpoxyModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * The remaining setters take the row's data: a list of thing types, two boolean flags, a
   * breakdown object and a fuel type.
   */
  ThingUsageBreakdownEpoxyModelBuilder thingTypes(List<DomainThingType> thingTypes);

  ThingUsageBreakdownEpoxyModelBuilder bottom(boolean bottom);

  ThingUsageBreakdownEpoxyModelBuilder thingBreakdown(ThingsUsageBreakDown thingsUsageBreakDown);

  ThingUsageBreakdownEpoxyModelBuilder fuelType(FuelType fuelType);

  ThingUsageBreakdownEpoxyModelBuilder showCost(boolean showCost);
}
