/*
 * Declares the chainable setters for an hourly-average breakdown item: six id overloads, layout,
 * span size, the bar list, a peak-selected listener and four lifecycle listeners typed on
 * HourlyAverageBreakdownEpoxyModel_ and its holder. Every method returns the builder, so calls can
 * be chained in any order.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.dordavio.blueprint.rewrite.widgets.HourlyAverageBar;

import java.util.List;

public interface HourlyAverageBreakdownEpoxyModelBuilder {

    HourlyAverageBreakdownEpoxyModelBuilder id(long id);
    HourlyAverageBreakdownEpoxyModelBuilder id(Number... ids);
    HourlyAverageBreakdownEpoxyModelBuilder id(long id1, long id2);
    HourlyAverageBreakdownEpoxyModelBuilder id(CharSequence key);
    HourlyAverageBreakdownEpoxyModelBuilder id(CharSequence key1, CharSequence... otherKeys);
    HourlyAverageBreakdownEpoxyModelBuilder id(CharSequence key, long id);
    HourlyAverageBreakdownEpoxyModelBuilder layout(int layoutRes);
    HourlyAverageBreakdownEpoxyModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
    /**
     * Takes the bars to show and the callback for a chosen peak.
     */
    HourlyAverageBreakdownEpoxyModelBuilder list(List<HourlyAverageBar> list);
    HourlyAverageBreakdownEpoxyModelBuilder onPeakSelectedListener(OnPeakSelectedListener onPeakSelectedListener);
    /**
     * The listener types name the concrete model class, so callbacks receive
     * HourlyAverageBreakdownEpoxyModel_ rather than this builder interface.
     */
    HourlyAverageBreakdownEpoxyModelBuilder onBind(OnModelBoundListener<HourlyAverageBreakdownEpoxyModel_, HourlyAverageBreakdownEpoxyHolder> listener);
    HourlyAverageBreakdownEpoxyModelBuilder onUnbind(OnModelUnboundListener<HourlyAverageBreakdownEpoxyModel_, HourlyAverageBreakdownEpoxyHolder> listener);
    HourlyAverageBreakdownEpoxyModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<HourlyAverageBreakdownEpoxyModel_, HourlyAverageBreakdownEpoxyHolder> listener);
    HourlyAverageBreakdownEpoxyModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<HourlyAverageBreakdownEpoxyModel_, HourlyAverageBreakdownEpoxyHolder> listener);
}
