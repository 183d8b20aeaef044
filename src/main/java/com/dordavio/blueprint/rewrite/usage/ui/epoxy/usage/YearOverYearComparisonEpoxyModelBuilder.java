/*
 * Declares the chainable calls that configure a year-over-year comparison list item: id overloads,
 * layout and span settings, four data setters, and four lifecycle listener setters. Every method
 * returns the builder, so calls can be chained in any order.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType;
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest;

public interface YearOverYearComparisonEpoxyModelBuilder {
  /**
   * The id overloads let the identity be built from one or two longs, one or more strings, a
   * string with a long, or a list of numbers.
   */
  YearOverYearComparisonEpoxyModelBuilder id(long id);

  YearOverYearComparisonEpoxyModelBuilder id(long id1, long id2);

  YearOverYearComparisonEpoxyModelBuilder id(CharSequence key);

  YearOverYearComparisonEpoxyModelBuilder id(CharSequence key1, CharSequence... keys);

  YearOverYearComparisonEpoxyModelBuilder id(CharSequence key, long id);

  YearOverYearComparisonEpoxyModelBuilder id(Number... ids);

  /**
   * Replaces the model's default layout resource.
   */
  YearOverYearComparisonEpoxyModelBuilder layout(int layoutRes);

  YearOverYearComparisonEpoxyModelBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback callback);

  /**
   * The data setters supply the comparison to show, its fuel type, the usage request, and whether
   * cost is shown.
   */
  YearOverYearComparisonEpoxyModelBuilder uiYearOverYearComparison(
      UIYearOverYearComparison uiYearOverYearComparison);

  YearOverYearComparisonEpoxyModelBuilder fuelType(FuelType fuelType);

  YearOverYearComparisonEpoxyModelBuilder request(BrainStemUsageRequest request);

  YearOverYearComparisonEpoxyModelBuilder showCost(boolean showCost);

  /**
   * The listeners are typed to the concrete YearOverYearComparisonEpoxyModel_ and its
   * YearOverYearComparisonModelHolder, so callbacks receive the model and holder without casting.
   */
  YearOverYearComparisonEpoxyModelBuilder onBind(
      OnModelBoundListener<YearOverYearComparisonEpoxyModel_, YearOverYearComparisonModelHolder> listener);

  YearOverYearComparisonEpoxyModelBuilder onUnbind(
      OnModelUnboundListener<YearOverYearComparisonEpoxyModel_, YearOverYearComparisonModelHolder> listener);

  YearOverYearComparisonEpoxyModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<YearOverYearComparisonEpoxyModel_, YearOverYearComparisonModelHolder> listener);

  YearOverYearComparisonEpoxyModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<YearOverYearComparisonEpoxyModel_, YearOverYearComparisonModelHolder> listener);
}
