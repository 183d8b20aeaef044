/*
 * Declares the chainable setup calls for a demand-rate charge card row in an Epoxy list. Every
 * method returns the builder, so setup can be written as one chain of calls. The listener types
 * are tied to DemandRateEpoxyModel_ and DemandRateEpoxyModelHolder, so callbacks receive the
 * concrete model and holder without casting.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainDemandRateChargeDetailCard;

public interface DemandRateEpoxyModelBuilder {
  DemandRateEpoxyModelBuilder id(long id);

  DemandRateEpoxyModelBuilder id(CharSequence key);

  DemandRateEpoxyModelBuilder id(long id1, long id2);

  DemandRateEpoxyModelBuilder id(CharSequence key1, long id2);

  /**
   * The varargs and pair overloads let a caller build one identity from several values, for
   * example a key plus a numeric index, when a single number would not be unique.
   */
  DemandRateEpoxyModelBuilder id(Number... ids);

  DemandRateEpoxyModelBuilder id(CharSequence key1, CharSequence... keys2);

  DemandRateEpoxyModelBuilder layout(int layoutRes);

  DemandRateEpoxyModelBuilder onBind(
      OnModelBoundListener<DemandRateEpoxyModel_, DemandRateEpoxyModelHolder> listener);

  DemandRateEpoxyModelBuilder onUnbind(
      OnModelUnboundListener<DemandRateEpoxyModel_, DemandRateEpoxyModelHolder> listener);

  DemandRateEpoxyModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<DemandRateEpoxyModel_, DemandRateEpoxyModelHolder> listener);

  DemandRateEpoxyModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<DemandRateEpoxyModel_, DemandRateEpoxyModelHolder> listener);

  DemandRateEpoxyModelBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * This is the only setter here that carries row data; every other method configures Epoxy
   * identity, layout, sizing or callbacks.
   */
  DemandRateEpoxyModelBuilder domainDemandRateChargeDetailCard(
      DomainDemandRateChargeDetailCard domainDemandRateChargeDetailCard);
}
