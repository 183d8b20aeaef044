/*
 * Adapts TouBreakdownEpoxyModel to Epoxy's GeneratedModel contract for the
 * widget_tou_average_breakdown layout, so a controller can build, diff, bind and recycle it.
 * Setters call onMutation() before storing a value and return this, so a controller can chain them
 * while building the list. The four optional listener fields and dailyAverageData are shared
 * state: setters fill them, bind and visibility callbacks read them, reset() clears them, and
 * equals/hashCode fold them in. addTo records the model for debug validation, which the pre-bind
 * and post-bind hooks then check.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage;
import com.dordavio.blueprint.rewrite.widgets.HourlyAverageBar;

import java.util.List;

import kotlin.Pair;

/**
 * Row model for the widget_tou_average_breakdown layout. It adds bind, unbind and visibility
 * listener hooks and chainable setters to TouBreakdownEpoxyModel.
 */
public class TouBreakdownEpoxyModel_ extends TouBreakdownEpoxyModel
        implements GeneratedModel<TouBreakdownEpoxyModelHolder>, TouBreakdownEpoxyModelBuilder {
    /**
     * Optional callbacks, each set through its matching chainable setter and null until then; only
     * whether each is set affects equals and hashCode.
     */
    private OnModelBoundListener<TouBreakdownEpoxyModel_, TouBreakdownEpoxyModelHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<TouBreakdownEpoxyModel_, TouBreakdownEpoxyModelHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<TouBreakdownEpoxyModel_, TouBreakdownEpoxyModelHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<TouBreakdownEpoxyModel_, TouBreakdownEpoxyModelHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController controller) {
        // Adding to the controller first and then registering for debug validation records the
        // model's state as added, which the bind hooks later compare against.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder,
            final TouBreakdownEpoxyModelHolder object, final int position) {
        // Epoxy checks that the model's state, as captured by hashCode, still matches what it was
        // when added, so a setter called after addTo fails here.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(final TouBreakdownEpoxyModelHolder object, final int position) {
        // The listener runs before the second validation, so a listener that mutates the model is
        // caught by the check that follows.
        if (onModelBoundListener_epoxyGeneratedModel != null)
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public TouBreakdownEpoxyModel_ onBind(
            OnModelBoundListener<TouBreakdownEpoxyModel_, TouBreakdownEpoxyModelHolder> listener) {
        // onMutation() must come before the field write so Epoxy can reject changes to a model
        // already added to a controller; the same order holds in every setter below.
        onMutation();

        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void unbind(TouBreakdownEpoxyModelHolder object) {
        // The base unbind runs before the unbound listener, so the listener sees the holder
        // already unbound.
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null)
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }

    @Override
    public TouBreakdownEpoxyModel_ onUnbind(
            OnModelUnboundListener<TouBreakdownEpoxyModel_, TouBreakdownEpoxyModelHolder> listener) {
        onMutation();

        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState,
            final TouBreakdownEpoxyModelHolder object) {
        // Unlike unbind, the listener is notified before the base class handles the new visibility
        // state; the same order applies to onVisibilityChanged below.
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null)
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public TouBreakdownEpoxyModel_ onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<TouBreakdownEpoxyModel_, TouBreakdownEpoxyModelHolder> listener) {
        onMutation();

        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
            int visibleHeight, int visibleWidth, final TouBreakdownEpoxyModelHolder object) {
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null)
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public TouBreakdownEpoxyModel_ onVisibilityChanged(
            OnModelVisibilityChangedListener<TouBreakdownEpoxyModel_, TouBreakdownEpoxyModelHolder> listener) {
        onMutation();

        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public TouBreakdownEpoxyModel_ dailyAverageData(
            Pair<? extends List<HourlyAverageBar>, ? extends List<DomainUsage.CostContainer>> dailyAverageData) {
        onMutation();
        // The Pair holds the hourly average bars first and the cost containers second; it is
        // stored as given, and null is allowed.
        super.dailyAverageData = dailyAverageData;

        return this;
    }

    public Pair<? extends List<HourlyAverageBar>, ? extends List<DomainUsage.CostContainer>> dailyAverageData(
            ) {
        return  super.dailyAverageData;
    }

    @Override
    public TouBreakdownEpoxyModel_ id(long id) {
        // The id and display overloads below only delegate to the base model and narrow the return
        // type so chained calls keep this class's type.
        super.id(id);
        return this;
    }

    @Override
    public TouBreakdownEpoxyModel_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public TouBreakdownEpoxyModel_ id(long id, long id2) {
        super.id(id, id2);
        return this;
    }

    @Override
    public TouBreakdownEpoxyModel_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public TouBreakdownEpoxyModel_ id(CharSequence key, CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public TouBreakdownEpoxyModel_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public TouBreakdownEpoxyModel_ layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public TouBreakdownEpoxyModel_ spanSizeOverride(
            EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public TouBreakdownEpoxyModel_ show() {
        super.show();
        return this;
    }

    @Override
    public TouBreakdownEpoxyModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public TouBreakdownEpoxyModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected TouBreakdownEpoxyModelHolder createNewHolder() {
        // Each bind target gets a fresh holder instance.
        return new TouBreakdownEpoxyModelHolder();
    }

    @Override
    protected int getDefaultLayout() {
        // Used when no layout(int) override has been set.
        return R.layout.widget_tou_average_breakdown;
    }

    @Override
    public TouBreakdownEpoxyModel_ reset() {
        // Listeners and data are cleared before super.reset() so a recycled model carries none of
        // its earlier callbacks or bars into its next use.
        onModelBoundListener_epoxyGeneratedModel = null;
        onModelUnboundListener_epoxyGeneratedModel = null;
        onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        super.dailyAverageData = null;
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TouBreakdownEpoxyModel_)) return false;
        if (!super.equals(o)) return false;

        TouBreakdownEpoxyModel_ that = (TouBreakdownEpoxyModel_) o;

        // Listeners are compared only by whether they are set, so replacing one callback with
        // another does not make two models unequal; Epoxy's diff will then not rebind for a
        // changed lambda alone.
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        // Null-safe comparison that delegates to Pair.equals, which compares both components, so
        // two models with equal bar and cost lists are equal even when the lists are different
        // objects.
        if (super.dailyAverageData != null ? !super.dailyAverageData.equals(that.dailyAverageData) : that.dailyAverageData != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each listener adds 1 when set, then is multiplied by 31 at every later step; a set bound
        // listener alone shifts the hash by 31^4 = 923521, with int overflow wrapping silently.
        // The terms mirror equals field for field.
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (super.dailyAverageData != null ? super.dailyAverageData.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Only dailyAverageData is printed here; id, layout and the other base fields come from
        // super.toString() appended after the closing brace.
        return "TouBreakdownEpoxyModel_{" +
                "dailyAverageData=" + super.dailyAverageData +
                "}" + super.toString();
    }
}
