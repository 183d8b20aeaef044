/*
 * Declares the chained-setter contract for HorizontalCarouselModel_, a model whose view type is
 * HorizontalCarousel. Along with the id, listener and span-size setters that other models also
 * have, it exposes carousel settings: the nested models to show, three padding setters, fixed-size
 * and prefetch hints, and how many item views fit on screen. Unlike BarChartLabelEpoxyBuilder, it
 * has no layout setter. Every method returns the builder type, so the calls chain.
 */
package com.dordavio.blueprint.rewrite.widgets;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import java.util.List;

/**
 * A builder interface for generating {@link HorizontalCarouselModel_}.
 */
public interface HorizontalCarouselModelBuilder {

    HorizontalCarouselModelBuilder id(long id);

    HorizontalCarouselModelBuilder id(long id, long id2);

    HorizontalCarouselModelBuilder id(CharSequence charSequence);

    HorizontalCarouselModelBuilder id(CharSequence charSequence, long id2);

    HorizontalCarouselModelBuilder id(CharSequence charSequence, CharSequence... charSequences);

    HorizontalCarouselModelBuilder id(Number... ids);

    /**
     * The listeners are typed on HorizontalCarousel, so each callback receives the carousel view
     * itself instead of a separate holder.
     */
    HorizontalCarouselModelBuilder onBind(OnModelBoundListener<HorizontalCarouselModel_, HorizontalCarousel> listener);

    HorizontalCarouselModelBuilder onUnbind(OnModelUnboundListener<HorizontalCarouselModel_, HorizontalCarousel> listener);

    HorizontalCarouselModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<HorizontalCarouselModel_, HorizontalCarousel> listener);

    HorizontalCarouselModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<HorizontalCarouselModel_, HorizontalCarousel> listener);

    HorizontalCarouselModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    /**
     * The wildcard type lets one list hold models of different Epoxy model types.
     */
    HorizontalCarouselModelBuilder models(List<? extends EpoxyModel<?>> models);

    HorizontalCarouselModelBuilder paddingRes(int paddingRes);

    HorizontalCarouselModelBuilder padding(Carousel.Padding padding);

    HorizontalCarouselModelBuilder paddingDp(int paddingDp);

    HorizontalCarouselModelBuilder hasFixedSize(boolean hasFixedSize);

    HorizontalCarouselModelBuilder initialPrefetchItemCount(int initialPrefetchItemCount);

    /**
     * Takes a float, so a fractional count such as 2.5 is accepted.
     */
    HorizontalCarouselModelBuilder numViewsToShowOnScreen(float numViewsToShowOnScreen);
}
