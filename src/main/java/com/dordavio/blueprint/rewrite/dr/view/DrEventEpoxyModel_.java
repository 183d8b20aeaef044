/*
 * Binds a DrEvent and a CTA listener to the model_dr_event layout and adds Epoxy's change checks
 * to the model. Each setter calls onMutation before storing its value. The pre-bind and post-bind
 * hooks check that the model's state has not changed since it was added to a controller, so a
 * model must be fully set before it is added. equals and hashCode decide when Epoxy treats the
 * model as changed and rebinds it.
 */
package com.dordavio.blueprint.rewrite.dr.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.rewrite.dr.model.DrEvent;

/**
 * Written in the form that Epoxy's annotation processor generates for {@link DrEventEpoxyModel}.
 */
public class DrEventEpoxyModel_ extends DrEventEpoxyModel implements GeneratedModel<DrEventEpoxyModelHolder>, DrEventEpoxyModelBuilder {

  public DrEventEpoxyModel_() {
    super();
  }

  @Override
  protected DrEventEpoxyModelHolder createNewHolder() {
    return new DrEventEpoxyModelHolder();
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final DrEventEpoxyModelHolder object, final int position) {
    // Fails with this message, naming the position, when the model's state differs from what it
    // was when the model was added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final DrEventEpoxyModelHolder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public DrEventEpoxyModel_ drEvent(DrEvent drEvent) {
    // onMutation runs before the value is stored, so Epoxy can reject a change to a model already
    // added to a controller.
    onMutation();
    super.setDrEvent(drEvent);
    return this;
  }

  public DrEvent drEvent() {
    return super.getDrEvent();
  }

  @Override
  public DrEventEpoxyModel_ onDrEventCTAListener(OnDrEventCTAListener onDrEventCTAListener) {
    onMutation();
    super.setOnDrEventCTAListener(onDrEventCTAListener);
    return this;
  }

  public OnDrEventCTAListener onDrEventCTAListener() {
    return super.getOnDrEventCTAListener();
  }

  @Override
  public DrEventEpoxyModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public DrEventEpoxyModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.model_dr_event;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof DrEventEpoxyModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    DrEventEpoxyModel_ that = (DrEventEpoxyModel_) o;
    if (drEvent() != null ? !drEvent().equals(that.drEvent()) : that.drEvent() != null) {
      return false;
    }
    // The listener counts only by being present or absent. Swapping one non-null listener for
    // another leaves the models equal, so Epoxy does not rebind for it.
    return (onDrEventCTAListener() == null) == (that.onDrEventCTAListener() == null);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (drEvent() != null ? drEvent().hashCode() : 0);
    // Mirrors equals: the listener adds 1 or 0 rather than its own hash, so equal models hash
    // alike.
    result = 31 * result + (onDrEventCTAListener() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "DrEventEpoxyModel_{" + "drEvent=" + drEvent() + "}" + super.toString();
  }
}
