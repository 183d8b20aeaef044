/*
 * Describes one RecyclerView row for the Epoxy library: it holds a list of HourlyAverageBar
 * values, a peak-selection callback and optional lifecycle listeners, and binds them through
 * HourlyAverageBreakdownEpoxyHolder. Each setter calls onMutation before changing state and
 * returns this, so calls can be chained. A controller adds the model through addTo, and the pre-
 * and post-bind hooks then check that nothing changed after it was added. equals and hashCode
 * decide whether Epoxy treats two models as the same content when diffing, and reset clears every
 * field so the instance can be filled again.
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
import com.dordavio.blueprint.rewrite.widgets.HourlyAverageBar;

import java.util.List;

/**
 * Extends the hand-written base model with typed fluent setters and listener dispatch, and
 * implements the builder interface so a controller can configure it by chaining calls.
 */
public class HourlyAverageBreakdownEpoxyModel_ extends HourlyAverageBreakdownEpoxyModel
    implements GeneratedModel<HourlyAverageBreakdownEpoxyHolder>, HourlyAverageBreakdownEpoxyModelBuilder {
  /**
   * The four listener fields are optional and null by default; equals and hashCode look only at
   * whether each one is set, not at which instance it is.
   */
  private OnModelBoundListener<HourlyAverageBreakdownEpoxyModel_, HourlyAverageBreakdownEpoxyHolder> onModelBoundListener;

  private OnModelUnboundListener<HourlyAverageBreakdownEpoxyModel_, HourlyAverageBreakdownEpoxyHolder> onModelUnboundListener;

  private OnModelVisibilityStateChangedListener<HourlyAverageBreakdownEpoxyModel_, HourlyAverageBreakdownEpoxyHolder> onModelVisibilityStateChangedListener;

  private OnModelVisibilityChangedListener<HourlyAverageBreakdownEpoxyModel_, HourlyAverageBreakdownEpoxyHolder> onModelVisibilityChangedListener;

  /**
   * Inflated when no layout is passed to layout(int); a call to layout overrides it.
   */
  @Override
  protected int getDefaultLayout() {
    return R.layout.list_item_peak_breakdown;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after the base addTo so the debug check records the model's state as it is at the
    // moment it is added.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder,
      final HourlyAverageBreakdownEpoxyHolder object, final int position) {
    // Fails if any setter ran between addTo and binding, which would make the controller's diff
    // out of date.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(HourlyAverageBreakdownEpoxyHolder object, int position) {
    // The bound listener runs before the second check, so a listener that changes the model during
    // bind is also caught.
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public HourlyAverageBreakdownEpoxyModel_ onBind(
      OnModelBoundListener<HourlyAverageBreakdownEpoxyModel_, HourlyAverageBreakdownEpoxyHolder> onModelBoundListener) {
    // onMutation runs before the assignment so a change to a model that has already been added is
    // detected rather than silently applied.
    onMutation();
    this.onModelBoundListener = onModelBoundListener;
    return this;
  }

  @Override
  public void unbind(HourlyAverageBreakdownEpoxyHolder object) {
    // The base unbind runs first, so the listener sees the holder after the base class has
    // finished releasing it.
    super.unbind(object);
    if (onModelUnboundListener != null) {
      onModelUnboundListener.onModelUnbound(this, object);
    }
  }

  @Override
  public HourlyAverageBreakdownEpoxyModel_ onUnbind(
      OnModelUnboundListener<HourlyAverageBreakdownEpoxyModel_, HourlyAverageBreakdownEpoxyHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener = onModelUnboundListener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      HourlyAverageBreakdownEpoxyHolder object) {
    // The listener runs before the base handler, which gets the same visibilityState afterwards.
    if (onModelVisibilityStateChangedListener != null) {
      onModelVisibilityStateChangedListener.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public HourlyAverageBreakdownEpoxyModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<HourlyAverageBreakdownEpoxyModel_, HourlyAverageBreakdownEpoxyHolder> onModelVisibilityStateChangedListener
      ) {
    onMutation();
    this.onModelVisibilityStateChangedListener = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, HourlyAverageBreakdownEpoxyHolder object) {
    // Passes the model itself along with the holder and the four visibility values, in the order
    // the listener interface takes them.
    if (onModelVisibilityChangedListener != null) {
      onModelVisibilityChangedListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public HourlyAverageBreakdownEpoxyModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<HourlyAverageBreakdownEpoxyModel_, HourlyAverageBreakdownEpoxyHolder> onModelVisibilityChangedListener
      ) {
    onMutation();
    this.onModelVisibilityChangedListener = onModelVisibilityChangedListener;
    return this;
  }

  /**
   * Stores the caller's list reference; equals compares lists with List.equals, so two models with
   * equal lists count as unchanged.
   */
  @Override
  public HourlyAverageBreakdownEpoxyModel_ list(List<HourlyAverageBar> list) {
    onMutation();
    this.list = list;
    return this;
  }

  /**
   * Plain getter for the list; it does not call onMutation.
   */
  public List<HourlyAverageBar> list() {
    return this.list;
  }

  @Override
  public HourlyAverageBreakdownEpoxyModel_ onPeakSelectedListener(
      OnPeakSelectedListener onPeakSelectedListener) {
    onMutation();
    this.onPeakSelectedListener = onPeakSelectedListener;
    return this;
  }

  /**
   * Plain getter for the peak callback; unlike the lifecycle listeners, this value takes part in
   * equals by its own equals method.
   */
  public OnPeakSelectedListener onPeakSelectedListener() {
    return this.onPeakSelectedListener;
  }

  /**
   * The id overloads only delegate to the base class and narrow the return type so chaining keeps
   * access to this class's setters.
   */
  @Override
  public HourlyAverageBreakdownEpoxyModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public HourlyAverageBreakdownEpoxyModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public HourlyAverageBreakdownEpoxyModel_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public HourlyAverageBreakdownEpoxyModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public HourlyAverageBreakdownEpoxyModel_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public HourlyAverageBreakdownEpoxyModel_ id(CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  /**
   * Replaces the default layout for this instance only.
   */
  @Override
  public HourlyAverageBreakdownEpoxyModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public HourlyAverageBreakdownEpoxyModel_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public HourlyAverageBreakdownEpoxyModel_ show() {
    super.show();
    return this;
  }

  @Override
  public HourlyAverageBreakdownEpoxyModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public HourlyAverageBreakdownEpoxyModel_ hide() {
    super.hide();
    return this;
  }

  /**
   * A new holder is created for each view Epoxy inflates for this model.
   */
  @Override
  protected HourlyAverageBreakdownEpoxyHolder createNewHolder() {
    return new HourlyAverageBreakdownEpoxyHolder();
  }

  /**
   * Clears this class's fields before the base reset, which clears the id, layout and other base
   * state.
   */
  @Override
  public HourlyAverageBreakdownEpoxyModel_ reset() {
    this.onModelBoundListener = null;
    this.onModelUnboundListener = null;
    this.onModelVisibilityStateChangedListener = null;
    this.onModelVisibilityChangedListener = null;
    this.list = null;
    this.onPeakSelectedListener = null;
    super.reset();
    return this;
  }

  /**
   * Two models are equal when the base fields match, the same listeners are present or absent, and
   * list and onPeakSelectedListener are equal. For example, replacing one non-null onBind listener
   * with another leaves the models equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof HourlyAverageBreakdownEpoxyModel_)) return false;
    if (!super.equals(o)) return false;
    HourlyAverageBreakdownEpoxyModel_ that = (HourlyAverageBreakdownEpoxyModel_) o;
    if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
      return false;
    }
    if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
      return false;
    }
    if (list != null ? !list.equals(that.list) : that.list != null) {
      return false;
    }
    return onPeakSelectedListener != null ? onPeakSelectedListener.equals(that.onPeakSelectedListener) : that.onPeakSelectedListener == null;
  }

  /**
   * Matches equals: each lifecycle listener adds 1 when set and 0 when null, so a model with only
   * onBind set gets 1 instead of 0 at that step before the next multiplication by 31.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (list != null ? list.hashCode() : 0);
    result = 31 * result + (onPeakSelectedListener != null ? onPeakSelectedListener.hashCode() : 0);
    return result;
  }

  /**
   * Prints only list and onPeakSelectedListener, followed by the base class's text.
   */
  @Override
  public String toString() {
    return "HourlyAverageBreakdownEpoxyModel_{"
        + "list=" + list
        + ", onPeakSelectedListener=" + onPeakSelectedListener
        + "}"
        + super.toString();
  }
}
