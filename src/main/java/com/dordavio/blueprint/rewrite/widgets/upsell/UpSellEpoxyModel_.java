/*
 * Wraps UpSellEpoxyModel with four optional lifecycle listeners and chainable setters for the fuel
 * type, the click listener and the user journey. A controller adds the model through addTo.
 * handlePreBind and handlePostBind then compare its state with what was recorded, and the bound
 * listener runs in handlePostBind just before the last check. Each attribute and listener setter
 * calls onMutation before writing. fuelType and onUpSellClickListener are superclass fields
 * assigned directly, while userJourney goes through the superclass getter and setter. A new
 * UpSellEpoxyModelHolder is created for each holder request.
 */
package com.dordavio.blueprint.rewrite.widgets.upsell;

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

/**
 * Adds lifecycle listeners and chainable setters to UpSellEpoxyModel. Each setter returns
 * this typed as the subclass.
 */
public class UpSellEpoxyModel_ extends UpSellEpoxyModel implements GeneratedModel<UpSellEpoxyModelHolder>, UpSellEpoxyModelBuilder {
  /**
   * Each listener is null until its on... method sets it, and reset clears it again. equals and
   * hashCode use only whether each one is null.
   */
  private OnModelBoundListener<UpSellEpoxyModel_, UpSellEpoxyModelHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<UpSellEpoxyModel_, UpSellEpoxyModelHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<UpSellEpoxyModel_, UpSellEpoxyModelHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<UpSellEpoxyModel_, UpSellEpoxyModelHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after super.addTo, so the model is already attached when its state is recorded for the
    // later checks.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final UpSellEpoxyModelHolder object,
      final int position) {
    // Fails with this message if the model's state differs from the state recorded when it was
    // added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final UpSellEpoxyModelHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    // The bound listener runs before this check, so a listener that changes the model during bind
    // is reported here.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public UpSellEpoxyModel_ onBind(
      OnModelBoundListener<UpSellEpoxyModel_, UpSellEpoxyModelHolder> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(UpSellEpoxyModelHolder object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public UpSellEpoxyModel_ onUnbind(
      OnModelUnboundListener<UpSellEpoxyModel_, UpSellEpoxyModelHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, UpSellEpoxyModelHolder object) {
    // The caller's listener runs before the superclass handler. Unbind does the reverse:
    // superclass first, then the listener.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public UpSellEpoxyModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<UpSellEpoxyModel_, UpSellEpoxyModelHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, UpSellEpoxyModelHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      // All four visibility figures are passed on to the listener unchanged before the superclass
      // handler receives them.
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public UpSellEpoxyModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<UpSellEpoxyModel_, UpSellEpoxyModelHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public UpSellEpoxyModel_ fuelType(FuelType fuelType) {
    // Assigns the superclass field directly. A null value is stored as given and compared
    // null-safely in equals and hashCode.
    onMutation();
    this.fuelType = fuelType;
    return this;
  }

  public FuelType fuelType() {
    return fuelType;
  }

  @Override
  public UpSellEpoxyModel_ onUpSellClickListener(OnUpSellClickListener onUpSellClickListener) {
    // Unlike the four lifecycle listeners, this one is compared with equals. Unless its class
    // defines equals, two different listener objects, such as one made anew for each model, make
    // otherwise identical models unequal.
    onMutation();
    this.onUpSellClickListener = onUpSellClickListener;
    return this;
  }

  public OnUpSellClickListener onUpSellClickListener() {
    return onUpSellClickListener;
  }

  @Override
  public UpSellEpoxyModel_ userJourney(int userJourney) {
    // Goes through setUserJourney rather than a field, so any work in that superclass setter also
    // runs; userJourney() reads the value back through getUserJourney.
    onMutation();
    super.setUserJourney(userJourney);
    return this;
  }

  public int userJourney() {
    return super.getUserJourney();
  }

  @Override
  public UpSellEpoxyModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public UpSellEpoxyModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public UpSellEpoxyModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public UpSellEpoxyModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public UpSellEpoxyModel_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public UpSellEpoxyModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public UpSellEpoxyModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public UpSellEpoxyModel_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback callback) {
    super.spanSizeOverride(callback);
    return this;
  }

  @Override
  public UpSellEpoxyModel_ show() {
    super.show();
    return this;
  }

  @Override
  public UpSellEpoxyModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public UpSellEpoxyModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    // Used unless layout() sets another resource.
    return R.layout.epoxy_card_up_sell;
  }

  @Override
  protected UpSellEpoxyModelHolder createNewHolder() {
    // Returns a new, empty holder on every call.
    return new UpSellEpoxyModelHolder();
  }

  @Override
  public UpSellEpoxyModel_ reset() {
    // Returns every property to its default: all listeners null, the attributes cleared, then the
    // superclass state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.fuelType = null;
    this.onUpSellClickListener = null;
    // Sets userJourney back to 0 through the same superclass setter that userJourney() uses,
    // before super.reset runs.
    super.setUserJourney(0);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof UpSellEpoxyModel_)) {
      return false;
    }
    // super.equals is checked first, so a difference in superclass state ends the comparison
    // before any field here is read.
    if (!super.equals(o)) {
      return false;
    }
    UpSellEpoxyModel_ that = (UpSellEpoxyModel_) o;
    // Lifecycle listeners count only as set or unset. Replacing one listener with another leaves
    // the models equal.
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
    // fuelType uses its own equals and treats two nulls as equal.
    if (fuelType != null ? !fuelType.equals(that.fuelType) : that.fuelType != null) {
      return false;
    }
    if (onUpSellClickListener != null ? !onUpSellClickListener.equals(that.onUpSellClickListener) : that.onUpSellClickListener != null) {
      return false;
    }
    // Read through getUserJourney on both sides, the same accessor that hashCode and toString use.
    if (getUserJourney() != that.getUserJourney()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes exactly what equals compares, so equal models have equal hashes.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (fuelType != null ? fuelType.hashCode() : 0);
    result = 31 * result + (onUpSellClickListener != null ? onUpSellClickListener.hashCode() : 0);
    result = 31 * result + getUserJourney();
    return result;
  }

  @Override
  public String toString() {
    // Lists only the attributes. Lifecycle listeners are left out.
    return "UpSellEpoxyModel_{" +
        "fuelType=" + fuelType +
        ", " + "onUpSellClickListener=" + onUpSellClickListener +
        ", " + "userJourney=" + getUserJourney() +
        "}" + super.toString();
  }
}
