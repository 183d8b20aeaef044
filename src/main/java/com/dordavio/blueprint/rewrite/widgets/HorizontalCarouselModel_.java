/*
 * Configures a HorizontalCarousel through chained setters and applies the stored values to the
 * view when it is bound. Each setter marks itself in a bit set, and bind reads those bits to
 * decide which padding call and which item-count call reach the view. addTo fails unless models()
 * has been called. handlePreBind and handlePostBind check that nothing changed after the model was
 * added, and unbind calls the unbound listener and then empties the carousel. Four optional
 * lifecycle listeners run around bind, unbind and visibility changes. equals and hashCode compare
 * the stored values together with whether each listener is set.
 */
package com.dordavio.blueprint.rewrite.widgets;

import android.view.ViewGroup;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import java.util.BitSet;
import java.util.List;

/**
 * Model of the programmatic HorizontalCarousel view (match width, wrap height). The view is built in
 * code, so there is no layout resource. models is required; the padding and the item count
 * attributes are each one of a group, and the last one set wins within its group.
 */
public class HorizontalCarouselModel_ extends EpoxyModel<HorizontalCarousel> implements GeneratedModel<HorizontalCarousel>, HorizontalCarouselModelBuilder {
  /**
   * One bit per attribute: 0 hasFixedSize, 1 numViewsToShowOnScreen, 2 initialPrefetchItemCount, 3
   * paddingRes, 4 paddingDp, 5 padding, 6 models. A setter sets its own bit and clears the others
   * in its group. bind reads bits 1 to 5 and addTo reads bit 6, while equals and hashCode compare
   * the fields rather than the bits.
   */
  private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(7);

  /**
   * Each lifecycle listener is null until its on... setter is called, and reset sets it back to
   * null. equals and hashCode look only at whether each one is null.
   */
  private OnModelBoundListener<HorizontalCarouselModel_, HorizontalCarousel> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<HorizontalCarouselModel_, HorizontalCarousel> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<HorizontalCarouselModel_, HorizontalCarousel> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<HorizontalCarouselModel_, HorizontalCarousel> onModelVisibilityChangedListener_epoxyGeneratedModel;

  private boolean hasFixedSize_Boolean = false;

  /**
   * Stays 0.0f unless numViewsToShowOnScreen() sets it. When neither item-count setter has been
   * called, bind still passes this 0.0f to setNumViewsToShowOnScreen.
   */
  private float numViewsToShowOnScreen_Float = 0.0f;

  private int initialPrefetchItemCount_Int = 0;

  private int paddingRes_Int = 0;

  /**
   * Starts at Carousel.NO_VALUE_SET, and paddingRes and padding put it back there. When no padding
   * setter has been called, bind passes this value to setPaddingDp.
   */
  private int paddingDp_Int = Carousel.NO_VALUE_SET;

  private Carousel.Padding padding_Padding = (Carousel.Padding) null;

  /**
   * Null until models() stores a non-null list; the reference is kept as given.
   */
  private List<? extends EpoxyModel<?>> models_List;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
    // Bit 6 is set only by models(), which rejects null, so passing this check means a non-null
    // list was supplied.
    if (!assignedAttributes_epoxyGeneratedModel.get(6)) {
      throw new IllegalStateException("A value is required for setModels");
    }
  }

  @Override
  public HorizontalCarousel buildView(ViewGroup parent) {
    HorizontalCarousel v = new HorizontalCarousel(parent.getContext());
    // Margin layout params give the carousel the parent's full width and a height that wraps its
    // content.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final HorizontalCarousel object,
      final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(final HorizontalCarousel object) {
    super.bind(object);
    // At most one of bits 3, 4 and 5 is set, because each padding setter clears the other two.
    // Example: paddingRes(r) followed by paddingDp(8) leaves only bit 4 set and paddingRes_Int
    // back at 0, so bind calls setPaddingDp(8).
    if (assignedAttributes_epoxyGeneratedModel.get(3)) {
      object.setPaddingRes(paddingRes_Int);
    }
    else if (assignedAttributes_epoxyGeneratedModel.get(4)) {
      object.setPaddingDp(paddingDp_Int);
    }
    else if (assignedAttributes_epoxyGeneratedModel.get(5)) {
      object.setPadding(padding_Padding);
    }
    else {
      // No padding setter was called, so paddingDp_Int still holds Carousel.NO_VALUE_SET and the
      // view receives that value.
      object.setPaddingDp(paddingDp_Int);
    }
    // Applied on every bind whether or not hasFixedSize() was called, so a model where it was
    // never set passes false.
    object.setHasFixedSize(hasFixedSize_Boolean);
    // The item count follows the same one-of rule as padding. Example: initialPrefetchItemCount(3)
    // sets bit 2, clears bit 1 and zeroes numViewsToShowOnScreen_Float, so bind calls
    // setInitialPrefetchItemCount(3) and not setNumViewsToShowOnScreen.
    if (assignedAttributes_epoxyGeneratedModel.get(1)) {
      object.setNumViewsToShowOnScreen(numViewsToShowOnScreen_Float);
    }
    else if (assignedAttributes_epoxyGeneratedModel.get(2)) {
      object.setInitialPrefetchItemCount(initialPrefetchItemCount_Int);
    }
    else {
      // Neither count setter was called, and in that case numViewsToShowOnScreen_Float is always
      // 0.0f.
      object.setNumViewsToShowOnScreen(numViewsToShowOnScreen_Float);
    }
    object.setModels(models_List);
  }

  @Override
  public void handlePostBind(final HorizontalCarousel object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public HorizontalCarouselModel_ onBind(
      OnModelBoundListener<HorizontalCarouselModel_, HorizontalCarousel> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(HorizontalCarousel object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    // Empties the carousel only after the unbound listener has run, so the listener still sees the
    // view as it was bound.
    object.clear();
  }

  @Override
  public HorizontalCarouselModel_ onUnbind(
      OnModelUnboundListener<HorizontalCarouselModel_, HorizontalCarousel> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, final HorizontalCarousel object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public HorizontalCarouselModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<HorizontalCarouselModel_, HorizontalCarousel> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, final HorizontalCarousel object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public HorizontalCarouselModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<HorizontalCarouselModel_, HorizontalCarousel> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public HorizontalCarouselModel_ hasFixedSize(boolean hasFixedSize) {
    // hasFixedSize belongs to no group, so only bit 0 changes and no other field is touched.
    assignedAttributes_epoxyGeneratedModel.set(0);
    onMutation();
    this.hasFixedSize_Boolean = hasFixedSize;
    return this;
  }

  public boolean hasFixedSize() {
    return hasFixedSize_Boolean;
  }

  @Override
  public HorizontalCarouselModel_ numViewsToShowOnScreen(float numViewsToShowOnScreen) {
    // Turns bit 2 off and zeroes initialPrefetchItemCount_Int. Without the zeroing, an old
    // prefetch count would still make equals and hashCode differ between models that bind the same
    // way.
    assignedAttributes_epoxyGeneratedModel.set(1);
    assignedAttributes_epoxyGeneratedModel.clear(2);
    this.initialPrefetchItemCount_Int = 0;
    onMutation();
    this.numViewsToShowOnScreen_Float = numViewsToShowOnScreen;
    return this;
  }

  public float numViewsToShowOnScreen() {
    return numViewsToShowOnScreen_Float;
  }

  @Override
  public HorizontalCarouselModel_ initialPrefetchItemCount(int initialPrefetchItemCount) {
    // Mirror of numViewsToShowOnScreen: clears bit 1 and zeroes the float.
    assignedAttributes_epoxyGeneratedModel.set(2);
    assignedAttributes_epoxyGeneratedModel.clear(1);
    this.numViewsToShowOnScreen_Float = 0.0f;
    onMutation();
    this.initialPrefetchItemCount_Int = initialPrefetchItemCount;
    return this;
  }

  public int initialPrefetchItemCount() {
    return initialPrefetchItemCount_Int;
  }

  @Override
  public HorizontalCarouselModel_ paddingRes(int paddingRes) {
    // Returns the other two padding members to their initial values, Carousel.NO_VALUE_SET and
    // null, for the same equality reason as the item-count setters.
    assignedAttributes_epoxyGeneratedModel.set(3);
    assignedAttributes_epoxyGeneratedModel.clear(4);
    this.paddingDp_Int = Carousel.NO_VALUE_SET;
    assignedAttributes_epoxyGeneratedModel.clear(5);
    this.padding_Padding = null;
    onMutation();
    this.paddingRes_Int = paddingRes;
    return this;
  }

  public int paddingRes() {
    return paddingRes_Int;
  }

  @Override
  public HorizontalCarouselModel_ paddingDp(int paddingDp) {
    assignedAttributes_epoxyGeneratedModel.set(4);
    assignedAttributes_epoxyGeneratedModel.clear(3);
    this.paddingRes_Int = 0;
    assignedAttributes_epoxyGeneratedModel.clear(5);
    this.padding_Padding = null;
    onMutation();
    this.paddingDp_Int = paddingDp;
    return this;
  }

  public int paddingDp() {
    return paddingDp_Int;
  }

  @Override
  public HorizontalCarouselModel_ padding(Carousel.Padding padding) {
    // A null argument is accepted: bit 5 is still set, and bind passes null to setPadding.
    assignedAttributes_epoxyGeneratedModel.set(5);
    assignedAttributes_epoxyGeneratedModel.clear(3);
    this.paddingRes_Int = 0;
    assignedAttributes_epoxyGeneratedModel.clear(4);
    this.paddingDp_Int = Carousel.NO_VALUE_SET;
    onMutation();
    this.padding_Padding = padding;
    return this;
  }

  public Carousel.Padding padding() {
    return padding_Padding;
  }

  @Override
  public HorizontalCarouselModel_ models(List<? extends EpoxyModel<?>> models) {
    // Rejects null before any state changes, so a failed call leaves bit 6 and models_List as they
    // were.
    if (models == null) {
      throw new IllegalArgumentException("models cannot be null");
    }
    assignedAttributes_epoxyGeneratedModel.set(6);
    onMutation();
    this.models_List = models;
    return this;
  }

  public List<? extends EpoxyModel<?>> models() {
    return models_List;
  }

  /**
   * The id, layout, spanSizeOverride, show and hide overrides only call the superclass and return
   * this typed as HorizontalCarouselModel_, so a chain of calls keeps the concrete type.
   */
  @Override
  public HorizontalCarouselModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public HorizontalCarouselModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public HorizontalCarouselModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public HorizontalCarouselModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public HorizontalCarouselModel_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public HorizontalCarouselModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public HorizontalCarouselModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public HorizontalCarouselModel_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback callback) {
    super.spanSizeOverride(callback);
    return this;
  }

  @Override
  public HorizontalCarouselModel_ show() {
    super.show();
    return this;
  }

  @Override
  public HorizontalCarouselModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public HorizontalCarouselModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  protected int getViewType() {
    return 0;
  }

  @Override
  public HorizontalCarouselModel_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    assignedAttributes_epoxyGeneratedModel.clear();
    this.hasFixedSize_Boolean = false;
    this.numViewsToShowOnScreen_Float = 0.0f;
    this.initialPrefetchItemCount_Int = 0;
    this.paddingRes_Int = 0;
    this.paddingDp_Int = Carousel.NO_VALUE_SET;
    this.padding_Padding = null;
    this.models_List = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof HorizontalCarouselModel_)) {
      return false;
    }
    // super.equals decides first; only the fields of this class are compared below.
    if (!super.equals(o)) {
      return false;
    }
    HorizontalCarouselModel_ that = (HorizontalCarouselModel_) o;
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
    if (hasFixedSize_Boolean != that.hasFixedSize_Boolean) {
      return false;
    }
    // Float.compare treats 0.0f and -0.0f as different and NaN as equal to itself, unlike ==.
    if (Float.compare(that.numViewsToShowOnScreen_Float, numViewsToShowOnScreen_Float) != 0) {
      return false;
    }
    if (initialPrefetchItemCount_Int != that.initialPrefetchItemCount_Int) {
      return false;
    }
    if (paddingRes_Int != that.paddingRes_Int) {
      return false;
    }
    if (paddingDp_Int != that.paddingDp_Int) {
      return false;
    }
    // padding_Padding and models_List use their own equals, so two distinct lists with equal
    // elements in the same order compare equal.
    if (padding_Padding != null ? !padding_Padding.equals(that.padding_Padding) : that.padding_Padding != null) {
      return false;
    }
    if (models_List != null ? !models_List.equals(that.models_List) : that.models_List != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Combines the values equals compares, in the same order, multiplying by 31 at each step.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (hasFixedSize_Boolean ? 1 : 0);
    // Because -0.0f != +0.0f is false, both zeros add 0 here. equals still tells them apart, which
    // is allowed because unequal models may share a hash.
    result = 31 * result + (numViewsToShowOnScreen_Float != +0.0f ? Float.floatToIntBits(numViewsToShowOnScreen_Float) : 0);
    result = 31 * result + initialPrefetchItemCount_Int;
    result = 31 * result + paddingRes_Int;
    result = 31 * result + paddingDp_Int;
    result = 31 * result + (padding_Padding != null ? padding_Padding.hashCode() : 0);
    result = 31 * result + (models_List != null ? models_List.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists the seven attribute fields and then the superclass text; the bit set and the listeners
    // are left out.
    return "HorizontalCarouselModel_{" +
        "hasFixedSize_Boolean=" + hasFixedSize_Boolean +
        ", numViewsToShowOnScreen_Float=" + numViewsToShowOnScreen_Float +
        ", initialPrefetchItemCount_Int=" + initialPrefetchItemCount_Int +
        ", paddingRes_Int=" + paddingRes_Int +
        ", paddingDp_Int=" + paddingDp_Int +
        ", padding_Padding=" + padding_Padding +
        ", models_List=" + models_List +
        "}" + super.toString();
  }
}
