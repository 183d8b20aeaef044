/*
 * Extends BarChartLabelEpoxy with the chainable setters from BarChartLabelEpoxyBuilder and Epoxy's
 * GeneratedModel hooks. Each setter calls onMutation before writing a field, so Epoxy can detect
 * changes made after the model was added to a controller. addTo, handlePreBind and handlePostBind
 * add further checks around binding. Four optional listeners are stored here and called from the
 * matching lifecycle callbacks. equals and hashCode combine barChartLabel with only the presence
 * of each listener, and that is what Epoxy's diffing compares between rebuilds. reset clears all
 * of this state so the instance can be reused.
 */
package com.dordavio.blueprint.rewrite.widgets;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.dordavio.blueprint.R;

public class BarChartLabelEpoxy_ extends BarChartLabelEpoxy implements GeneratedModel<BarChartLabelEpoxyModelHolder>, BarChartLabelEpoxyBuilder {
    /**
     * Optional lifecycle listeners, where null means no callback. Each one is set by its builder
     * method and cleared by reset.
     */
    private OnModelBoundListener<BarChartLabelEpoxy_, BarChartLabelEpoxyModelHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<BarChartLabelEpoxy_, BarChartLabelEpoxyModelHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<BarChartLabelEpoxy_, BarChartLabelEpoxyModelHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<BarChartLabelEpoxy_, BarChartLabelEpoxyModelHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Runs after the model has been added; the controller then has a record of the model to
        // check against later.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder viewHolder, final BarChartLabelEpoxyModelHolder holder, final int position) {
        // Runs before the view is bound. If the model's state differs from its state when it was
        // added, Epoxy reports it with this message and the adapter position.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(final BarChartLabelEpoxyModelHolder holder, final int position) {
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
        }
        // Validating after the listener has run also catches a listener or bind code that changes
        // the model during the bind.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public BarChartLabelEpoxy_ onBind(
            OnModelBoundListener<BarChartLabelEpoxy_, BarChartLabelEpoxyModelHolder> listener) {
        // onMutation comes before the assignment, so a change to an already-added model is caught
        // before any field changes.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void unbind(final BarChartLabelEpoxyModelHolder holder) {
        // The superclass unbinds first, so the listener sees the holder only after the model's own
        // cleanup.
        super.unbind(holder);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
        }
    }

    @Override
    public BarChartLabelEpoxy_ onUnbind(
            OnModelUnboundListener<BarChartLabelEpoxy_, BarChartLabelEpoxyModelHolder> listener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(final int visibilityState,
            final BarChartLabelEpoxyModelHolder holder) {
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            // Here the listener is notified before the superclass handler, which is the opposite
            // order to unbind.
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, holder);
    }

    @Override
    public BarChartLabelEpoxy_ onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<BarChartLabelEpoxy_, BarChartLabelEpoxyModelHolder> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(final float percentVisibleHeight, final float percentVisibleWidth,
            final int visibleHeight, final int visibleWidth, final BarChartLabelEpoxyModelHolder holder) {
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
    }

    @Override
    public BarChartLabelEpoxy_ onVisibilityChanged(
            OnModelVisibilityChangedListener<BarChartLabelEpoxy_, BarChartLabelEpoxyModelHolder> listener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public BarChartLabelEpoxy_ barChartLabel(
            BarChartLabel barChartLabel) {
        onMutation();
        // The barChartLabel field is inherited from BarChartLabelEpoxy; this setter only adds the
        // onMutation check and chaining.
        this.barChartLabel = barChartLabel;
        return this;
    }

    /**
     * This getter takes no argument and does not call onMutation, so it can still be used after
     * the model has been added.
     */
    public BarChartLabel barChartLabel() {
        return barChartLabel;
    }

    @Override
    public BarChartLabelEpoxy_ id(long id) {
        // These id overloads delegate to the superclass and only narrow the return type to
        // BarChartLabelEpoxy_, so a chain keeps the concrete type.
        super.id(id);
        return this;
    }

    @Override
    public BarChartLabelEpoxy_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public BarChartLabelEpoxy_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public BarChartLabelEpoxy_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public BarChartLabelEpoxy_ id(CharSequence key1, CharSequence... keys) {
        super.id(key1, keys);
        return this;
    }

    @Override
    public BarChartLabelEpoxy_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public BarChartLabelEpoxy_ layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public BarChartLabelEpoxy_ spanSizeOverride(
            EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public BarChartLabelEpoxy_ show() {
        super.show();
        return this;
    }

    @Override
    public BarChartLabelEpoxy_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public BarChartLabelEpoxy_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected BarChartLabelEpoxyModelHolder createNewHolder() {
        // Supplies a new holder each time Epoxy creates a view holder for this model.
        return new BarChartLabelEpoxyModelHolder();
    }

    @Override
    protected int getDefaultLayout() {
        // Epoxy uses this layout when layout(int) has not been called.
        return R.layout.view_label_bar_chart;
    }

    @Override
    public BarChartLabelEpoxy_ reset() {
        // This class's fields are cleared first, then super.reset clears the inherited model
        // state.
        onModelBoundListener_epoxyGeneratedModel = null;
        onModelUnboundListener_epoxyGeneratedModel = null;
        onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        barChartLabel = null;
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // Because of the instanceof test, a plain BarChartLabelEpoxy never equals an instance of
        // this class.
        if (!(o instanceof BarChartLabelEpoxy_)) return false;
        if (!super.equals(o)) return false;

        BarChartLabelEpoxy_ that = (BarChartLabelEpoxy_) o;

        // Listeners are compared only by presence. Two models holding different listener objects
        // are equal, but a model with a bound listener and one without it are not.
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
        // Null-safe comparison: two null labels are equal, and a null label never equals a
        // non-null one.
        if (barChartLabel != null ? !barChartLabel.equals(that.barChartLabel) : that.barChartLabel != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each listener adds 1 or 0, which matches the presence-only check in equals. Example with
        // super.hashCode() of 0, only onBind set and a null label: 1, then 31, 961, 29791, and
        // finally 923521.
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (barChartLabel != null ? barChartLabel.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Only barChartLabel is printed here, with the superclass string appended; the listeners
        // are left out.
        return "BarChartLabelEpoxy_{" +
                "barChartLabel=" + barChartLabel +
                "}" + super.toString();
    }
}
