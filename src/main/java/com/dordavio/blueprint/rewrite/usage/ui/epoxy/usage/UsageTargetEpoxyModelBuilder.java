/*
 * Declares the calls a UsageTargetEpoxyModel_ is configured through: identity, lifecycle
 * listeners, layout and span, then the target's own attributes.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType;

/**
 * Chainable setters for configuring a UsageTargetEpoxyModel_. Each returns the builder so calls can
 * be chained.
 */
public interface UsageTargetEpoxyModelBuilder {

    /**
     * The six id forms take one number, several numbers, two longs, a key, several keys, or a key
     * with a number, and each sets the model's identity.
     */
    UsageTargetEpoxyModelBuilder id(long id);

    UsageTargetEpoxyModelBuilder id(Number... ids);

    UsageTargetEpoxyModelBuilder id(long id, long id2);

    UsageTargetEpoxyModelBuilder id(CharSequence key);

    UsageTargetEpoxyModelBuilder id(CharSequence key, CharSequence... otherKeys);

    UsageTargetEpoxyModelBuilder id(CharSequence key, long id);

    /**
     * Each listener type is bound to UsageTargetEpoxyModel_ and
     * BrainStemCurrentSpendingEpoxyModelHolder, so callbacks get the concrete model and holder.
     */
    UsageTargetEpoxyModelBuilder onBind(
            OnModelBoundListener<UsageTargetEpoxyModel_, BrainStemCurrentSpendingEpoxyModelHolder> listener);

    UsageTargetEpoxyModelBuilder onUnbind(
            OnModelUnboundListener<UsageTargetEpoxyModel_, BrainStemCurrentSpendingEpoxyModelHolder> listener);

    UsageTargetEpoxyModelBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<UsageTargetEpoxyModel_, BrainStemCurrentSpendingEpoxyModelHolder> listener);

    UsageTargetEpoxyModelBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<UsageTargetEpoxyModel_, BrainStemCurrentSpendingEpoxyModelHolder> listener);

    /**
     * layout replaces the default layout resource, and spanSizeOverride supplies a callback for
     * the item's grid span.
     */
    UsageTargetEpoxyModelBuilder layout(int layoutRes);

    UsageTargetEpoxyModelBuilder spanSizeOverride(
            EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    /**
     * The last four setters set the model's own attributes.
     */
    UsageTargetEpoxyModelBuilder uiUsageTarget(UIUsageTarget uiUsageTarget);

    UsageTargetEpoxyModelBuilder showCost(boolean showCost);

    UsageTargetEpoxyModelBuilder fuelType(FuelType fuelType);

    UsageTargetEpoxyModelBuilder onBudgetClickListener(
            UsageTargetEpoxyModel.OnBudgetClickListener onBudgetClickListener);
}
