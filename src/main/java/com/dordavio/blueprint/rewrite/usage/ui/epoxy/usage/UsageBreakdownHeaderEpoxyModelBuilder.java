/*
 * Declares the chainable setter surface of UsageBreakdownHeaderEpoxyModel_, so callers can
 * configure a header row in one expression. Each method returns the builder itself, covering ids,
 * bind, unbind and visibility listeners typed to that model and its holder, layout, span size and
 * a period string.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface UsageBreakdownHeaderEpoxyModelBuilder {

    UsageBreakdownHeaderEpoxyModelBuilder id(long id);

    UsageBreakdownHeaderEpoxyModelBuilder id(Number... ids);

    UsageBreakdownHeaderEpoxyModelBuilder id(long id, long id2);

    UsageBreakdownHeaderEpoxyModelBuilder id(CharSequence key);

    UsageBreakdownHeaderEpoxyModelBuilder id(CharSequence key, CharSequence... otherKeys);

    UsageBreakdownHeaderEpoxyModelBuilder id(CharSequence key, long id);

    /**
     * Listener generics name the concrete model and holder, so callbacks receive them without
     * casts.
     */
    UsageBreakdownHeaderEpoxyModelBuilder onBind(
            OnModelBoundListener<UsageBreakdownHeaderEpoxyModel_, UsageBreakdownHeaderEpoxyModelHolder> listener);

    UsageBreakdownHeaderEpoxyModelBuilder onUnbind(
            OnModelUnboundListener<UsageBreakdownHeaderEpoxyModel_, UsageBreakdownHeaderEpoxyModelHolder> listener);

    UsageBreakdownHeaderEpoxyModelBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<UsageBreakdownHeaderEpoxyModel_, UsageBreakdownHeaderEpoxyModelHolder> listener);

    UsageBreakdownHeaderEpoxyModelBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<UsageBreakdownHeaderEpoxyModel_, UsageBreakdownHeaderEpoxyModelHolder> listener);

    UsageBreakdownHeaderEpoxyModelBuilder layout(int layoutRes);

    UsageBreakdownHeaderEpoxyModelBuilder spanSizeOverride(
            EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    /**
     * The period value is taken as a plain String.
     */
    UsageBreakdownHeaderEpoxyModelBuilder periodValue(
            String periodValue);
}
