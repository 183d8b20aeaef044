/*
 * Declares the chainable setters for building a WeatherFilterEpoxyModel_ bound to a
 * WeatherFilterModelHolder: id and layout choice, span sizing, lifecycle and visibility listeners,
 * plus the weatherEnabled flag and filter click listener. Each method returns the builder so calls
 * can be chained.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface WeatherFilterEpoxyModelBuilder {
    /**
     * The six id overloads let a caller key the model by one number, two numbers, text, several
     * text keys, text plus a number, or any list of numbers.
     */
    WeatherFilterEpoxyModelBuilder id(long id);

    WeatherFilterEpoxyModelBuilder id(long id1, long id2);

    WeatherFilterEpoxyModelBuilder id(CharSequence key);

    WeatherFilterEpoxyModelBuilder id(CharSequence key1, CharSequence... keys2);

    WeatherFilterEpoxyModelBuilder id(CharSequence key, long id);

    WeatherFilterEpoxyModelBuilder id(Number... ids);

    WeatherFilterEpoxyModelBuilder layout(int layoutRes);

    WeatherFilterEpoxyModelBuilder onBind(
            OnModelBoundListener<WeatherFilterEpoxyModel_, WeatherFilterModelHolder> listener);

    WeatherFilterEpoxyModelBuilder onUnbind(
            OnModelUnboundListener<WeatherFilterEpoxyModel_, WeatherFilterModelHolder> listener);

    WeatherFilterEpoxyModelBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<WeatherFilterEpoxyModel_, WeatherFilterModelHolder> listener);

    WeatherFilterEpoxyModelBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<WeatherFilterEpoxyModel_, WeatherFilterModelHolder> listener);

    WeatherFilterEpoxyModelBuilder spanSizeOverride(
            EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    /**
     * These two setters carry the model's own data: whether weather is enabled and what handles a
     * filter click.
     */
    WeatherFilterEpoxyModelBuilder weatherEnabled(boolean weatherEnabled);

    WeatherFilterEpoxyModelBuilder onFilterClickListener(
            OnFilterClickedListener onFilterClickListener);
}
