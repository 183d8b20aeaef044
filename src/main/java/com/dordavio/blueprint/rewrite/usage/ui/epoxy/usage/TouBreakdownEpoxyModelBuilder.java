/*
 * Declares the chainable setup calls for a time-of-use breakdown model: ids, layout, span size,
 * listeners and its daily average data. Every method returns the builder, so calls can be chained
 * in one expression, and the listener types tie each callback to TouBreakdownEpoxyModel_ and its
 * holder.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage;
import com.dordavio.blueprint.rewrite.widgets.HourlyAverageBar;

import java.util.List;

import kotlin.Pair;

public interface TouBreakdownEpoxyModelBuilder {
  TouBreakdownEpoxyModelBuilder id(long id);

  TouBreakdownEpoxyModelBuilder id(long id1, long id2);

  TouBreakdownEpoxyModelBuilder id(CharSequence key);

  TouBreakdownEpoxyModelBuilder id(CharSequence key, long id);

  /**
   * One CharSequence key is required and more may follow as varargs. The id(Number...) overload
   * below accepts any count of numbers.
   */
  TouBreakdownEpoxyModelBuilder id(CharSequence key1, CharSequence... key2);

  TouBreakdownEpoxyModelBuilder id(Number... ids);

  TouBreakdownEpoxyModelBuilder layout(int layoutRes);

  /**
   * The four listener setters mirror the bind, unbind and visibility hooks. Each takes one
   * listener and replaces any set before.
   */
  TouBreakdownEpoxyModelBuilder onBind(
      OnModelBoundListener<TouBreakdownEpoxyModel_, TouBreakdownEpoxyModelHolder> listener);

  TouBreakdownEpoxyModelBuilder onUnbind(
      OnModelUnboundListener<TouBreakdownEpoxyModel_, TouBreakdownEpoxyModelHolder> listener);

  TouBreakdownEpoxyModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<TouBreakdownEpoxyModel_, TouBreakdownEpoxyModelHolder> listener);

  TouBreakdownEpoxyModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<TouBreakdownEpoxyModel_, TouBreakdownEpoxyModelHolder> listener);

  TouBreakdownEpoxyModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * Takes a Pair whose first list holds the hourly bars and whose second holds cost containers.
   * The wildcards let any List subtype of those element types be passed.
   */
  TouBreakdownEpoxyModelBuilder dailyAverageData(
      Pair<? extends List<HourlyAverageBar>, ? extends List<DomainUsage.CostContainer>> dailyAverageData);
}
