/*
 * Declares the chained-setter contract that BarChartLabelEpoxy_ implements, so a caller can set
 * the id, layout, listeners, span size and BarChartLabel value in one expression. Every method
 * returns a BarChartLabelEpoxyBuilder, which is what lets the calls chain.
 */
package com.dordavio.blueprint.rewrite.widgets;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * A builder interface for generating {@link BarChartLabelEpoxy_}.
 */
public interface BarChartLabelEpoxyBuilder {

    /**
     * The six id overloads are different ways to key the model; Epoxy uses this id to match models
     * across rebuilds when it diffs them.
     */
    BarChartLabelEpoxyBuilder id(long id);

    BarChartLabelEpoxyBuilder id(long id, long id2);

    BarChartLabelEpoxyBuilder id(CharSequence charSequence);

    BarChartLabelEpoxyBuilder id(CharSequence charSequence, long id2);

    BarChartLabelEpoxyBuilder id(CharSequence charSequence, CharSequence... charSequences);

    BarChartLabelEpoxyBuilder id(Number... ids);

    BarChartLabelEpoxyBuilder layout(int layoutRes);

    /**
     * Each listener receives the concrete BarChartLabelEpoxy_ and its
     * BarChartLabelEpoxyModelHolder, so a callback can read the label without casting.
     */
    BarChartLabelEpoxyBuilder onBind(OnModelBoundListener<BarChartLabelEpoxy_, BarChartLabelEpoxyModelHolder> listener);

    BarChartLabelEpoxyBuilder onUnbind(OnModelUnboundListener<BarChartLabelEpoxy_, BarChartLabelEpoxyModelHolder> listener);

    BarChartLabelEpoxyBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<BarChartLabelEpoxy_, BarChartLabelEpoxyModelHolder> listener);

    BarChartLabelEpoxyBuilder onVisibilityChanged(OnModelVisibilityChangedListener<BarChartLabelEpoxy_, BarChartLabelEpoxyModelHolder> listener);

    BarChartLabelEpoxyBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    /**
     * Sets the one data property of this model; in BarChartLabelEpoxy_ it takes part in equals and
     * hashCode.
     */
    BarChartLabelEpoxyBuilder barChartLabel(BarChartLabel barChartLabel);
}
