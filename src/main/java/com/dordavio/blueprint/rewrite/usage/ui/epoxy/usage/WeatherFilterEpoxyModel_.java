/*
 * Adds chainable setters and bind, unbind and visibility listener hooks to
 * WeatherFilterEpoxyModel, for a list item that uses the item_weather_filter layout and a
 * WeatherFilterModelHolder. Each data and listener setter calls onMutation before it writes its
 * field. handlePreBind checks that the model did not change between being added and being bound,
 * and handlePostBind checks that it did not change during the bind. Stored listeners are called
 * from the matching lifecycle callbacks. equals and hashCode count the click listener and
 * weatherEnabled, but only whether each lifecycle listener is present.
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

public class WeatherFilterEpoxyModel_ extends WeatherFilterEpoxyModel implements GeneratedModel<WeatherFilterModelHolder>, WeatherFilterEpoxyModelBuilder {
  /**
   * Each lifecycle listener starts as null. Its callback below skips the call while the field is
   * null, and reset sets it back to null.
   */
  private OnModelBoundListener<WeatherFilterEpoxyModel_, WeatherFilterModelHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<WeatherFilterEpoxyModel_, WeatherFilterModelHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<WeatherFilterEpoxyModel_, WeatherFilterModelHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<WeatherFilterEpoxyModel_, WeatherFilterModelHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // The parent add runs first, so the model is already on the controller when
    // addWithDebugValidation runs.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final WeatherFilterModelHolder object,
      final int position) {
    // The message marks the failure as a change made after adding but before binding, and the
    // position locates the item.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final WeatherFilterModelHolder object, int position) {
    // The bound listener runs before the post-bind check, so a change made inside the listener is
    // reported as a change during the bind call.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public WeatherFilterEpoxyModel_ onBind(
      OnModelBoundListener<WeatherFilterEpoxyModel_, WeatherFilterModelHolder> listener) {
    // onMutation runs before the field is assigned, so if Epoxy rejects the change, the old
    // listener stays in place.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(WeatherFilterModelHolder object) {
    // The parent unbind runs first, and the user's unbound listener runs after it.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public WeatherFilterEpoxyModel_ onUnbind(
      OnModelUnboundListener<WeatherFilterEpoxyModel_, WeatherFilterModelHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, WeatherFilterModelHolder object) {
    // This order is the reverse of unbind: the user's listener is notified first, then the parent
    // handles the new visibility state.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public WeatherFilterEpoxyModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<WeatherFilterEpoxyModel_, WeatherFilterModelHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, WeatherFilterModelHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public WeatherFilterEpoxyModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<WeatherFilterEpoxyModel_, WeatherFilterModelHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public WeatherFilterEpoxyModel_ onFilterClickListener(OnFilterClickedListener onFilterClickListener) {
    // This follows the same pattern as the listener setters: onMutation first, then the parent's
    // setter, then return this so calls can chain.
    onMutation();
    super.setOnFilterClickListener(onFilterClickListener);
    return this;
  }

  /**
   * This no-argument overload is the getter that pairs with the setter above. It reads the value
   * stored in the parent and does not call onMutation.
   */
  public OnFilterClickedListener onFilterClickListener() {
    return super.getOnFilterClickListener();
  }

  @Override
  public WeatherFilterEpoxyModel_ weatherEnabled(boolean weatherEnabled) {
    onMutation();
    super.setWeatherEnabled(weatherEnabled);
    return this;
  }

  /**
   * This getter pairs with the weatherEnabled(boolean) setter and reads the parent's value.
   */
  public boolean weatherEnabled() {
    return super.getWeatherEnabled();
  }

  @Override
  public WeatherFilterEpoxyModel_ id(long id) {
    // The id, layout, span and show/hide overloads only delegate to the parent. They narrow the
    // return type so a chain stays on WeatherFilterEpoxyModel_, and they do not call onMutation
    // themselves.
    super.id(id);
    return this;
  }

  @Override
  public WeatherFilterEpoxyModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public WeatherFilterEpoxyModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public WeatherFilterEpoxyModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public WeatherFilterEpoxyModel_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public WeatherFilterEpoxyModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public WeatherFilterEpoxyModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public WeatherFilterEpoxyModel_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback callback) {
    super.spanSizeOverride(callback);
    return this;
  }

  @Override
  public WeatherFilterEpoxyModel_ show() {
    super.show();
    return this;
  }

  @Override
  public WeatherFilterEpoxyModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public WeatherFilterEpoxyModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    // Epoxy uses this layout resource unless layout(int) sets another one.
    return R.layout.item_weather_filter;
  }

  @Override
  protected WeatherFilterModelHolder createNewHolder() {
    return new WeatherFilterModelHolder();
  }

  @Override
  public WeatherFilterEpoxyModel_ reset() {
    // Every field of this class is set back to its default: the four listeners and the click
    // listener to null, and weatherEnabled to false. The parent reset runs last, for the parent's
    // own state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setOnFilterClickListener(null);
    super.setWeatherEnabled(false);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof WeatherFilterEpoxyModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    WeatherFilterEpoxyModel_ that = (WeatherFilterEpoxyModel_) o;
    // Listeners are compared only by whether they are set, not by identity. Two models that each
    // hold a different bound listener are equal, while a model with a listener and one without are
    // not.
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
    // The click listener is compared with its own equals and is null-safe: two null listeners
    // match, and null against non-null does not.
    if (getOnFilterClickListener() != null ? !getOnFilterClickListener().equals(that.getOnFilterClickListener()) : that.getOnFilterClickListener() != null) {
      return false;
    }
    if (getWeatherEnabled() != that.getWeatherEnabled()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // The hash mirrors equals. For example, with parent hash h, no listeners, no click listener
    // and weatherEnabled true, the result is 31^6·h + 1, since each null step only multiplies by
    // 31.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getOnFilterClickListener() != null ? getOnFilterClickListener().hashCode() : 0);
    result = 31 * result + (getWeatherEnabled() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Only the click listener and weatherEnabled are printed, followed by the parent's own text.
    // The four lifecycle listeners are left out.
    return "WeatherFilterEpoxyModel_{" +
        "onFilterClickListener=" + getOnFilterClickListener() +
        ", weatherEnabled=" + getWeatherEnabled() +
        "}" + super.toString();
  }
}
