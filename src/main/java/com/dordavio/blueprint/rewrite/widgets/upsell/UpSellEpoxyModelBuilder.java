/*
 * Declares the setters that UpSellEpoxyModel_ implements. The listener parameters are typed with
 * UpSellEpoxyModel_ and UpSellEpoxyModelHolder, so callbacks receive the concrete model and its
 * holder. In that class, each attribute and listener setter calls onMutation before storing its
 * value.
 */
package com.dordavio.blueprint.rewrite.widgets.upsell;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType;

/**
 * Chainable setters for configuring a UpSellEpoxyModel_. Each returns the builder so calls can
 * be chained.
 */
public interface UpSellEpoxyModelBuilder {

    UpSellEpoxyModelBuilder id(long id);

    UpSellEpoxyModelBuilder id(Number... ids);

    UpSellEpoxyModelBuilder id(long id, long id2);

    UpSellEpoxyModelBuilder id(CharSequence key);

    UpSellEpoxyModelBuilder id(CharSequence key, CharSequence... otherKeys);

    UpSellEpoxyModelBuilder id(CharSequence key, long id);

    UpSellEpoxyModelBuilder onBind(
            OnModelBoundListener<UpSellEpoxyModel_, UpSellEpoxyModelHolder> listener);

    UpSellEpoxyModelBuilder onUnbind(
            OnModelUnboundListener<UpSellEpoxyModel_, UpSellEpoxyModelHolder> listener);

    UpSellEpoxyModelBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<UpSellEpoxyModel_, UpSellEpoxyModelHolder> listener);

    UpSellEpoxyModelBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<UpSellEpoxyModel_, UpSellEpoxyModelHolder> listener);

    UpSellEpoxyModelBuilder layout(int layoutRes);

    UpSellEpoxyModelBuilder spanSizeOverride(
            EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    UpSellEpoxyModelBuilder fuelType(FuelType fuelType);

    UpSellEpoxyModelBuilder onUpSellClickListener(OnUpSellClickListener onUpSellClickListener);

    /**
     * UpSellEpoxyModel_ stores this through the superclass setUserJourney, and its reset puts the
     * value back to 0.
     */
    UpSellEpoxyModelBuilder userJourney(int userJourney);
}
