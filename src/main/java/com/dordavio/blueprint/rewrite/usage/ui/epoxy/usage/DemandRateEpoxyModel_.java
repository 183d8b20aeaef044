/*
 * Epoxy model for one demand-rate charge card row, holding the card data plus four optional
 * lifecycle listeners. Each setter calls onMutation before it writes a field, so Epoxy can report
 * changes made after the model was added to a controller. addTo records the model's state, and
 * handlePreBind and handlePostBind then check that the state is still the same. equals and
 * hashCode compare listeners only by whether they are present but compare the card by value, so
 * Epoxy diffing rebinds a row when its card changes and ignores a swap of one listener for
 * another. reset clears all of this model's fields for reuse.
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
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainDemandRateChargeDetailCard;

public class DemandRateEpoxyModel_ extends DemandRateEpoxyModel
    implements GeneratedModel<DemandRateEpoxyModelHolder>, DemandRateEpoxyModelBuilder {
  /**
   * Each listener stays null until its setter is called, and a null listener means that callback
   * is skipped.
   */
  private OnModelBoundListener<DemandRateEpoxyModel_, DemandRateEpoxyModelHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<DemandRateEpoxyModel_, DemandRateEpoxyModelHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<DemandRateEpoxyModel_, DemandRateEpoxyModelHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<DemandRateEpoxyModel_, DemandRateEpoxyModelHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after super.addTo so the model is registered first; the state captured here is the
    // baseline that later validation compares against.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder,
      DemandRateEpoxyModelHolder object, final int position) {
    // Catches changes made between adding and binding, before the view is populated with possibly
    // stale data.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(DemandRateEpoxyModelHolder object, int position) {
    if(onModelBoundListener_epoxyGeneratedModel != null) {
      // The listener runs before the second validation, so a listener that edits the model during
      // bind is reported too.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public DemandRateEpoxyModel_ onBind(
      OnModelBoundListener<DemandRateEpoxyModel_, DemandRateEpoxyModelHolder> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(DemandRateEpoxyModelHolder object) {
    // The base unbind runs before the listener here, which is the opposite order from the
    // visibility callbacks below.
    super.unbind(object);
    if(onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public DemandRateEpoxyModel_ onUnbind(
      OnModelUnboundListener<DemandRateEpoxyModel_, DemandRateEpoxyModelHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, DemandRateEpoxyModelHolder object) {
    if(onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      // The listener is told first, and then the base class gets the same event.
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public DemandRateEpoxyModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<DemandRateEpoxyModel_, DemandRateEpoxyModelHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight,
      float percentVisibleWidth, int visibleHeight, int visibleWidth,
      DemandRateEpoxyModelHolder object) {
    if(onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public DemandRateEpoxyModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<DemandRateEpoxyModel_, DemandRateEpoxyModelHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public DemandRateEpoxyModel_ domainDemandRateChargeDetailCard(
      DomainDemandRateChargeDetailCard domainDemandRateChargeDetailCard) {
    // Must come before the assignment so the mutation check sees the model as it was when it was
    // added.
    onMutation();
    this.domainDemandRateChargeDetailCard = domainDemandRateChargeDetailCard;
    return this;
  }

  /**
   * A read-only getter, so it does not call onMutation.
   */
  public DomainDemandRateChargeDetailCard domainDemandRateChargeDetailCard() {
    return domainDemandRateChargeDetailCard;
  }

  @Override
  public DemandRateEpoxyModel_ id(long id) {
    // Each id, layout, sizing and show/hide override only narrows the return type to this class,
    // so chains can go on to the card and listener setters.
    super.id(id);
    return this;
  }

  @Override
  public DemandRateEpoxyModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public DemandRateEpoxyModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public DemandRateEpoxyModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public DemandRateEpoxyModel_ id(CharSequence key1, CharSequence... keys2) {
    super.id(key1, keys2);
    return this;
  }

  @Override
  public DemandRateEpoxyModel_ id(CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public DemandRateEpoxyModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public DemandRateEpoxyModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public DemandRateEpoxyModel_ show() {
    super.show();
    return this;
  }

  @Override
  public DemandRateEpoxyModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public DemandRateEpoxyModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected DemandRateEpoxyModelHolder createNewHolder() {
    // Gives each bound view its own holder instance.
    return new DemandRateEpoxyModelHolder();
  }

  @Override
  public DemandRateEpoxyModel_ reset() {
    // Nulls this model's own fields before super.reset restores the base Epoxy state such as the
    // id and layout.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    domainDemandRateChargeDetailCard = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if(!(o instanceof DemandRateEpoxyModel_)) return false;
    if (!super.equals(o)) return false;

    DemandRateEpoxyModel_ that = (DemandRateEpoxyModel_) o;

    // Listeners are compared only by presence, so two models that each have a different non-null
    // bound listener still count as equal.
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
    // A null-safe comparison: two null cards match, and a null card never matches a non-null one.
    if (domainDemandRateChargeDetailCard != null ? !domainDemandRateChargeDetailCard.equals(that.domainDemandRateChargeDetailCard) : that.domainDemandRateChargeDetailCard != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each listener adds 1 or 0, which matches equals. For example, with a base hash h, no
    // listeners and a null card, the result is 31^5 × h, wrapping on int overflow.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (domainDemandRateChargeDetailCard != null ? domainDemandRateChargeDetailCard.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints only the card, followed by the base model's description.
    return "DemandRateEpoxyModel_{" +
        "domainDemandRateChargeDetailCard=" + domainDemandRateChargeDetailCard +
        "}" + super.toString();
  }

  @Override
  protected int getDefaultLayout() {
    // Used when layout() was never called on this model.
    return R.layout.item_usage_demand_rate_charge;
  }
}
