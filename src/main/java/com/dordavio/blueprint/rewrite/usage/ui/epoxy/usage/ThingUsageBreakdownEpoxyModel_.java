/*
 * Gives the usage breakdown row model chainable setters, optional bind, unbind and visibility
 * listeners, and value-based equality, so an EpoxyController can add, compare and bind it. Each
 * data or listener setter calls onMutation before storing its value. handlePreBind and
 * handlePostBind then check that nothing changed after the model was added to the controller. The
 * equals and hashCode methods cover the four data properties, but for each listener they only
 * check whether it is set. reset returns every property to its default before handing off to the
 * superclass reset.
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
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThingType;

import java.util.List;

public class ThingUsageBreakdownEpoxyModel_ extends ThingUsageBreakdownEpoxyModel implements GeneratedModel<ThingUsageBreakdownEpoxyModelHolder>, ThingUsageBreakdownEpoxyModelBuilder {
  /**
   * The four listener fields stay null until set through onBind, onUnbind,
   * onVisibilityStateChanged or onVisibilityChanged. A null listener is skipped when its event
   * fires, and reset sets all four back to null.
   */
  private OnModelBoundListener<ThingUsageBreakdownEpoxyModel_, ThingUsageBreakdownEpoxyModelHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<ThingUsageBreakdownEpoxyModel_, ThingUsageBreakdownEpoxyModelHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<ThingUsageBreakdownEpoxyModel_, ThingUsageBreakdownEpoxyModelHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<ThingUsageBreakdownEpoxyModel_, ThingUsageBreakdownEpoxyModelHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // The model is added to the controller first, then registered for debug validation, which
    // gives the later validateStateHasNotChangedSinceAdded checks a state to compare against.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final ThingUsageBreakdownEpoxyModelHolder data, final int position) {
    // Runs before the holder is bound. The message marks a change made between add and bind, which
    // is a different case from the change during bind checked in handlePostBind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final ThingUsageBreakdownEpoxyModelHolder object, final int position) {
    // The bound listener runs before the second validation, so a listener that mutates the model
    // during this callback is also reported.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public ThingUsageBreakdownEpoxyModel_ onBind(
      OnModelBoundListener<ThingUsageBreakdownEpoxyModel_, ThingUsageBreakdownEpoxyModelHolder> listener) {
    // onMutation runs before the field is written, so the base model can reject a listener change
    // made after it was added to a controller.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(ThingUsageBreakdownEpoxyModelHolder object) {
    // The base unbind runs first, so the unbound listener sees the holder after the base cleanup.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public ThingUsageBreakdownEpoxyModel_ onUnbind(
      OnModelUnboundListener<ThingUsageBreakdownEpoxyModel_, ThingUsageBreakdownEpoxyModelHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      ThingUsageBreakdownEpoxyModelHolder object) {
    // The listener is notified before the superclass handles the new visibility state.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public ThingUsageBreakdownEpoxyModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ThingUsageBreakdownEpoxyModel_, ThingUsageBreakdownEpoxyModelHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, ThingUsageBreakdownEpoxyModelHolder object) {
    // Percentages and pixel sizes are passed through unchanged, and the listener runs before the
    // superclass handler.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public ThingUsageBreakdownEpoxyModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ThingUsageBreakdownEpoxyModel_, ThingUsageBreakdownEpoxyModelHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ThingUsageBreakdownEpoxyModel_ thingBreakdown(ThingsUsageBreakDown thingBreakdown) {
    onMutation();
    this.thingBreakdown = thingBreakdown;
    return this;
  }

  public ThingsUsageBreakDown thingBreakdown() {
    return this.thingBreakdown;
  }

  @Override
  public ThingUsageBreakdownEpoxyModel_ bottom(boolean bottom) {
    onMutation();
    super.setBottom(bottom);
    return this;
  }

  public boolean bottom() {
    return super.getBottom();
  }

  @Override
  public ThingUsageBreakdownEpoxyModel_ showCost(boolean showCost) {
    onMutation();
    super.setShowCost(showCost);
    return this;
  }

  public boolean showCost() {
    return super.getShowCost();
  }

  @Override
  public ThingUsageBreakdownEpoxyModel_ fuelType(FuelType fuelType) {
    onMutation();
    super.setFuelType(fuelType);
    return this;
  }

  public FuelType fuelType() {
    return super.getFuelType();
  }

  @Override
  public ThingUsageBreakdownEpoxyModel_ thingTypes(List<DomainThingType> thingTypes) {
    onMutation();
    super.setThingTypes(thingTypes);
    return this;
  }

  public List<DomainThingType> thingTypes() {
    return super.getThingTypes();
  }

  @Override
  public ThingUsageBreakdownEpoxyModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ThingUsageBreakdownEpoxyModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ThingUsageBreakdownEpoxyModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ThingUsageBreakdownEpoxyModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ThingUsageBreakdownEpoxyModel_ id(CharSequence key1, CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public ThingUsageBreakdownEpoxyModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public ThingUsageBreakdownEpoxyModel_ layout(
      int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ThingUsageBreakdownEpoxyModel_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public ThingUsageBreakdownEpoxyModel_ show() {
    super.show();
    return this;
  }

  @Override
  public ThingUsageBreakdownEpoxyModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ThingUsageBreakdownEpoxyModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected ThingUsageBreakdownEpoxyModelHolder createNewHolder() {
    return new ThingUsageBreakdownEpoxyModelHolder();
  }

  @Override
  protected int getDefaultLayout() {
    // This layout is used when layout(int) was never called on the model.
    return R.layout.item_thing_usage_breakdown;
  }

  @Override
  public ThingUsageBreakdownEpoxyModel_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.thingBreakdown = null;
    super.setBottom(false);
    super.setShowCost(false);
    super.setFuelType(null);
    super.setThingTypes(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ThingUsageBreakdownEpoxyModel_)) return false;
    if (!super.equals(o)) return false;
    ThingUsageBreakdownEpoxyModel_ that = (ThingUsageBreakdownEpoxyModel_) o;
    // Listeners are compared only by presence. For example, two models whose bound listeners are
    // different but both non-null are still equal here.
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
    // The object properties are compared null-safely: two nulls are equal, and a null against a
    // non-null is not.
    if (thingBreakdown != null ? !thingBreakdown.equals(that.thingBreakdown) : that.thingBreakdown != null) {
      return false;
    }
    if (getBottom() != that.getBottom()) {
      return false;
    }
    if (getShowCost() != that.getShowCost()) {
      return false;
    }
    if (getFuelType() != null ? !getFuelType().equals(that.getFuelType()) : that.getFuelType() != null) {
      return false;
    }
    if (getThingTypes() != null ? !getThingTypes().equals(that.getThingTypes()) : that.getThingTypes() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Follows the same rules as equals. A set listener adds 1 at its step where an unset one adds
    // 0, and the listener objects themselves are never hashed.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (thingBreakdown != null ? thingBreakdown.hashCode() : 0);
    result = 31 * result + (getBottom() ? 1 : 0);
    result = 31 * result + (getShowCost() ? 1 : 0);
    result = 31 * result + (getFuelType() != null ? getFuelType().hashCode() : 0);
    result = 31 * result + (getThingTypes() != null ? getThingTypes().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Listeners are left out of the text, and the superclass description is appended after the
    // closing brace.
    return "ThingUsageBreakdownEpoxyModel_{" +
        "thingBreakdown=" + thingBreakdown +
        ", bottom=" + getBottom() +
        ", showCost=" + getShowCost() +
        ", fuelType=" + getFuelType() +
        ", thingTypes=" + getThingTypes() +
        "}" + super.toString();
  }
}
