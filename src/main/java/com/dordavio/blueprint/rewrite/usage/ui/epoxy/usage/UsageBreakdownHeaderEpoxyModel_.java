/*
 * Wraps UsageBreakdownHeaderEpoxyModel with Epoxy's lifecycle hooks and chainable setters for its
 * one attribute, periodValue. Each listener setter and the periodValue setter store their argument
 * in a field, and the bind, unbind and visibility overrides pass events on to whichever listeners
 * are non-null, next to the superclass behaviour. addTo, handlePreBind and handlePostBind together
 * check that the model is not changed once it sits in a controller. equals and hashCode compare
 * periodValue and whether each listener is set, so changing either makes two models differ, while
 * toString shows only periodValue.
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

/**
 * Adds lifecycle listeners and chainable setters to UsageBreakdownHeaderEpoxyModel. Each setter returns
 * this typed as the subclass.
 */
public class UsageBreakdownHeaderEpoxyModel_ extends UsageBreakdownHeaderEpoxyModel implements GeneratedModel<UsageBreakdownHeaderEpoxyModelHolder>, UsageBreakdownHeaderEpoxyModelBuilder {
  /**
   * The four listener fields start null and are cleared again by reset. A null field means the
   * matching event is not passed on.
   */
  private OnModelBoundListener<UsageBreakdownHeaderEpoxyModel_, UsageBreakdownHeaderEpoxyModelHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<UsageBreakdownHeaderEpoxyModel_, UsageBreakdownHeaderEpoxyModelHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<UsageBreakdownHeaderEpoxyModel_, UsageBreakdownHeaderEpoxyModelHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<UsageBreakdownHeaderEpoxyModel_, UsageBreakdownHeaderEpoxyModelHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after super.addTo, so the model is already attached when its state is recorded for the
    // later checks.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final UsageBreakdownHeaderEpoxyModelHolder object,
      final int position) {
    // Fails with this message if the model's state differs from the state recorded when it was
    // added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final UsageBreakdownHeaderEpoxyModelHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The listener receives this model, the holder being bound and the adapter position. It runs
      // after the superclass bind work and before the post-bind check.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    // The bound listener runs before this check, so a listener that changes the model during bind
    // is reported here.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public UsageBreakdownHeaderEpoxyModel_ onBind(
      OnModelBoundListener<UsageBreakdownHeaderEpoxyModel_, UsageBreakdownHeaderEpoxyModelHolder> listener) {
    // onMutation comes before the write in every listener setter and in the periodValue setter.
    // The base model is therefore told of each change to state that equals compares.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(UsageBreakdownHeaderEpoxyModelHolder object) {
    super.unbind(object);
    // The unbound listener gets only the model and the holder, with no position.
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public UsageBreakdownHeaderEpoxyModel_ onUnbind(
      OnModelUnboundListener<UsageBreakdownHeaderEpoxyModel_, UsageBreakdownHeaderEpoxyModelHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, UsageBreakdownHeaderEpoxyModelHolder object) {
    // The caller's listener runs before the superclass handler. Unbind does the reverse:
    // superclass first, then the listener.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public UsageBreakdownHeaderEpoxyModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<UsageBreakdownHeaderEpoxyModel_, UsageBreakdownHeaderEpoxyModelHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, UsageBreakdownHeaderEpoxyModelHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      // The order matches onVisibilityStateChanged: listener first, then the superclass. The
      // listener receives the two percentages before the two pixel sizes, as they arrive.
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public UsageBreakdownHeaderEpoxyModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<UsageBreakdownHeaderEpoxyModel_, UsageBreakdownHeaderEpoxyModelHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public UsageBreakdownHeaderEpoxyModel_ periodValue(String periodValue) {
    // The write goes through onMutation first, like the listener setters. A null periodValue is
    // accepted, and equals treats two nulls as equal.
    onMutation();
    this.periodValue = periodValue;
    return this;
  }

  /**
   * Unlike the setter, the getter doesn't call onMutation, so reading the value never counts as a
   * change.
   */
  public String periodValue() {
    return periodValue;
  }

  @Override
  public UsageBreakdownHeaderEpoxyModel_ id(long id) {
    // Each id overload only delegates to EpoxyModel and returns this with the subclass type.
    // Chained calls therefore keep access to periodValue and the listener setters.
    super.id(id);
    return this;
  }

  @Override
  public UsageBreakdownHeaderEpoxyModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public UsageBreakdownHeaderEpoxyModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public UsageBreakdownHeaderEpoxyModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public UsageBreakdownHeaderEpoxyModel_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public UsageBreakdownHeaderEpoxyModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public UsageBreakdownHeaderEpoxyModel_ layout(int layoutRes) {
    // layout, spanSizeOverride, show and hide follow the same pattern as id: the superclass does
    // the work and this returns the narrowed type.
    super.layout(layoutRes);
    return this;
  }

  @Override
  public UsageBreakdownHeaderEpoxyModel_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback callback) {
    super.spanSizeOverride(callback);
    return this;
  }

  @Override
  public UsageBreakdownHeaderEpoxyModel_ show() {
    super.show();
    return this;
  }

  @Override
  public UsageBreakdownHeaderEpoxyModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public UsageBreakdownHeaderEpoxyModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    // Used unless layout() sets another resource.
    return R.layout.item_usage_breakdown_header;
  }

  @Override
  protected UsageBreakdownHeaderEpoxyModelHolder createNewHolder() {
    // Returns a new holder on each call.
    return new UsageBreakdownHeaderEpoxyModelHolder();
  }

  @Override
  public UsageBreakdownHeaderEpoxyModel_ reset() {
    // Returns every property to its default: all listeners null, the attributes cleared, then the
    // superclass state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.periodValue = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    // Identity is checked first, then type, then the superclass fields. The subclass fields are
    // compared only after all three pass.
    if (o == this) {
      return true;
    }
    if (!(o instanceof UsageBreakdownHeaderEpoxyModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    UsageBreakdownHeaderEpoxyModel_ that = (UsageBreakdownHeaderEpoxyModel_) o;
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
    // Null-safe comparison: two null periodValues are equal, but null against "Week" is not.
    if (periodValue != null ? !periodValue.equals(that.periodValue) : that.periodValue != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes exactly what equals compares, so equal models have equal hashes.
    int result = super.hashCode();
    // Each listener adds a 1 or 0 after a multiply by 31. With super hash h, only the bound
    // listener set and periodValue null, the result is (31*h + 1) * 31^4.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (periodValue != null ? periodValue.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists only the attributes. Lifecycle listeners are left out.
    return "UsageBreakdownHeaderEpoxyModel_{" +
        "periodValue=" + periodValue +
        "}" + super.toString();
  }
}
