/*
 * Extends UsageTargetEpoxyModel into a concrete Epoxy model that renders
 * R.layout.item_usage_target through a BrainStemCurrentSpendingEpoxyModelHolder. Chainable setters
 * store the usage target, cost flag, fuel type and budget click listener, and each calls
 * onMutation first so Epoxy can flag edits made after the model was added. addTo registers the
 * model and records its state, and handlePreBind and handlePostBind then check, through hashCode,
 * that nothing changed before or during binding. Bind, unbind and visibility callbacks are passed
 * to optional listeners, and equals and hashCode decide whether Epoxy's diff sees the model as
 * changed between builds.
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
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType;

public class UsageTargetEpoxyModel_ extends UsageTargetEpoxyModel
        implements GeneratedModel<BrainStemCurrentSpendingEpoxyModelHolder>, UsageTargetEpoxyModelBuilder {
    /**
     * Optional lifecycle listeners set through onBind, onUnbind and the two visibility setters;
     * null means none, and only whether each one is set counts in equals and hashCode.
     */
    private OnModelBoundListener<UsageTargetEpoxyModel_, BrainStemCurrentSpendingEpoxyModelHolder> boundListener;
    private OnModelUnboundListener<UsageTargetEpoxyModel_, BrainStemCurrentSpendingEpoxyModelHolder> unboundListener;
    private OnModelVisibilityStateChangedListener<UsageTargetEpoxyModel_, BrainStemCurrentSpendingEpoxyModelHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<UsageTargetEpoxyModel_, BrainStemCurrentSpendingEpoxyModelHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController epoxyController) {
        // The superclass adds the model first, and addWithDebugValidation then records its current
        // state as the baseline that later validateStateHasNotChangedSinceAdded calls compare
        // against.
        super.addTo(epoxyController);
        addWithDebugValidation(epoxyController);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder viewHolder, final BrainStemCurrentSpendingEpoxyModelHolder object,
            final int position) {
        // Fails with this message if any setter altered the model after addTo and before binding,
        // and reports the adapter position.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(final BrainStemCurrentSpendingEpoxyModelHolder object, int position) {
        // The listener runs after binding is done, and the second check catches a listener or bind
        // step that changed the model's state.
        if(boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public UsageTargetEpoxyModel_ onBind(
            OnModelBoundListener<UsageTargetEpoxyModel_, BrainStemCurrentSpendingEpoxyModelHolder> listener) {
        // onMutation comes before the assignment so a change to a model already added to the
        // controller is detected instead of silently altering what was bound.
        onMutation();
        this.boundListener = listener;
        return this;
    }

    @Override
    public void unbind(BrainStemCurrentSpendingEpoxyModelHolder object) {
        // The base class's unbind logic runs before the listener is told.
        super.unbind(object);
        if(unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
    }

    @Override
    public UsageTargetEpoxyModel_ onUnbind(
            OnModelUnboundListener<UsageTargetEpoxyModel_, BrainStemCurrentSpendingEpoxyModelHolder> listener) {
        onMutation();
        this.unboundListener = listener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState,
            final BrainStemCurrentSpendingEpoxyModelHolder object) {
        // Here the listener is notified before the superclass handles the new state, the reverse
        // of the order used in unbind.
        if(onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public UsageTargetEpoxyModel_ onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<UsageTargetEpoxyModel_, BrainStemCurrentSpendingEpoxyModelHolder> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
            int visibleHeight, int visibleWidth, final BrainStemCurrentSpendingEpoxyModelHolder object) {
        if(onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public UsageTargetEpoxyModel_ onVisibilityChanged(
            OnModelVisibilityChangedListener<UsageTargetEpoxyModel_, BrainStemCurrentSpendingEpoxyModelHolder> listener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    /**
     * Data setters: each of the four calls onMutation before storing its value, and the matching
     * no-argument method returns what was stored.
     */
    @Override
    public UsageTargetEpoxyModel_ uiUsageTarget(UIUsageTarget uiUsageTarget) {
        onMutation();
        this.uiUsageTarget = uiUsageTarget;
        return this;
    }

    public UIUsageTarget uiUsageTarget() {
        return uiUsageTarget;
    }

    @Override
    public UsageTargetEpoxyModel_ showCost(boolean showCost) {
        // The cost flag lives in the superclass and is reached only through setShowCost and
        // getShowCost, while the other three values are assigned to fields directly.
        onMutation();
        super.setShowCost(showCost);
        return this;
    }

    public boolean showCost() {
        return super.getShowCost();
    }

    @Override
    public UsageTargetEpoxyModel_ fuelType(FuelType fuelType) {
        onMutation();
        this.fuelType = fuelType;
        return this;
    }

    public FuelType fuelType() {
        return fuelType;
    }

    @Override
    public UsageTargetEpoxyModel_ onBudgetClickListener(
            UsageTargetEpoxyModel.OnBudgetClickListener
                                                                onBudgetClickListener) {
        onMutation();
        this.onBudgetClickListener = onBudgetClickListener;
        return this;
    }

    public UsageTargetEpoxyModel.OnBudgetClickListener onBudgetClickListener() {
        return onBudgetClickListener;
    }

    /**
     * The id, layout, span and visibility overloads hand off to EpoxyModel and only narrow the
     * return type, so a chain keeps access to this class's setters; none of them calls onMutation
     * here.
     */
    @Override
    public UsageTargetEpoxyModel_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public UsageTargetEpoxyModel_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public UsageTargetEpoxyModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public UsageTargetEpoxyModel_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public UsageTargetEpoxyModel_ id(CharSequence key1, CharSequence... keys2) {
        super.id(key1, keys2);
        return this;
    }

    @Override
    public UsageTargetEpoxyModel_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public UsageTargetEpoxyModel_ layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public UsageTargetEpoxyModel_ spanSizeOverride(
            EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public UsageTargetEpoxyModel_ show() {
        super.show();
        return this;
    }

    @Override
    public UsageTargetEpoxyModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public UsageTargetEpoxyModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected BrainStemCurrentSpendingEpoxyModelHolder createNewHolder() {
        // Epoxy uses this to create a fresh holder for each new view made for this model.
        return new BrainStemCurrentSpendingEpoxyModelHolder();
    }

    @Override
    protected int getDefaultLayout() {
        // Layout used when layout(int) was never called.
        return R.layout.item_usage_target;
    }

    @Override
    public UsageTargetEpoxyModel_ reset() {
        // Returns every field to its default, listeners and objects to null and showCost to false,
        // and then lets the superclass reset its own state, so the instance can be set up from
        // scratch.
        boundListener = null;
        unboundListener = null;
        onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        uiUsageTarget = null;
        super.setShowCost(false);
        fuelType = null;
        onBudgetClickListener = null;
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rather than a class check means an instance of a subclass can compare equal.
        if (!(o instanceof UsageTargetEpoxyModel_)) return false;
        if (!super.equals(o)) return false;
        UsageTargetEpoxyModel_ that = (UsageTargetEpoxyModel_) o;
        // Lifecycle listeners are compared only by being set or unset, so replacing one listener
        // with another never makes two models unequal.
        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((unboundListener == null) != (that.unboundListener == null)) return false;
        if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) return false;
        if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) return false;
        if (uiUsageTarget != null ? !uiUsageTarget.equals(that.uiUsageTarget) : that.uiUsageTarget != null) return false;
        if (getShowCost() != that.getShowCost()) return false;
        if (fuelType != null ? !fuelType.equals(that.fuelType) : that.fuelType != null) return false;
        // The budget listener is compared with equals, so a new listener object that keeps
        // Object's identity equals makes two otherwise equal models differ and the diff will treat
        // the model as changed.
        if (onBudgetClickListener != null ? !onBudgetClickListener.equals(that.onBudgetClickListener) : that.onBudgetClickListener != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: each lifecycle listener adds 1 or 0 and each data field its own hash;
        // for example, with a super hash of 7 and boundListener set, the first step gives 31 * 7 +
        // 1 = 218. Because the state checks compare this value, swapping one set listener for
        // another is not seen as a change.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (uiUsageTarget != null ? uiUsageTarget.hashCode() : 0);
        result = 31 * result + (getShowCost() ? 1 : 0);
        result = 31 * result + (fuelType != null ? fuelType.hashCode() : 0);
        result = 31 * result + (onBudgetClickListener != null ? onBudgetClickListener.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists only the data fields, leaves out the four lifecycle listeners, and appends the
        // superclass description.
        return "UsageTargetEpoxyModel_{" +
                "uiUsageTarget=" + uiUsageTarget +
                ", showCost=" + getShowCost() +
                ", fuelType=" + fuelType +
                ", onBudgetClickListener=" + onBudgetClickListener +
                "}" + super.toString();
    }
}
