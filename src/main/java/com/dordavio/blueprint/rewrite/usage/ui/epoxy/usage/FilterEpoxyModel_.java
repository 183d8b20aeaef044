/*
 * Wraps FilterEpoxyModel's four item properties (filter click listener, domain thing, selected id,
 * thing types) in chainable setters. Each setter calls onMutation before it writes, so Epoxy can
 * reject changes made after the model has been added to a controller. Binding runs handlePreBind,
 * then the base bind, then handlePostBind, which fires the optional bound listener and checks the
 * state again. equals and hashCode compare the item properties by value but compare the four
 * lifecycle listeners only by whether they are set. reset sets all of them back to null before it
 * calls the base reset.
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
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing;
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThingType;

import java.util.List;

public class FilterEpoxyModel_ extends FilterEpoxyModel implements GeneratedModel<FilterEpoxyModelHolder>, FilterEpoxyModelBuilder {
    /**
     * Optional lifecycle callbacks. Null means no callback, and equality and hashing look only at
     * whether each one is null.
     */
    private OnModelBoundListener<FilterEpoxyModel_, FilterEpoxyModelHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<FilterEpoxyModel_, FilterEpoxyModelHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<FilterEpoxyModel_, FilterEpoxyModelHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<FilterEpoxyModel_, FilterEpoxyModelHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Runs after super.addTo so the state recorded for the later validate calls is the state
        // the model had when it was added.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final FilterEpoxyModelHolder target,
            final int position) {
        // Fails with this message if any field that equals or hashCode uses changed between addTo
        // and this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public  void handlePostBind(final FilterEpoxyModelHolder object, int position) {
        // The listener runs before the second check, so a bound listener that mutates the model is
        // caught in the same bind.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public FilterEpoxyModel_ onBind(OnModelBoundListener<FilterEpoxyModel_, FilterEpoxyModelHolder> listener) {
        // Setting a listener changes the presence flag that hashCode uses, so it is guarded by
        // onMutation like any other property.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public  void unbind(FilterEpoxyModelHolder holder) {
        super.unbind(holder);
        // The base unbind runs first, so the listener receives the holder after the base cleanup.
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
        }
    }

    @Override
    public FilterEpoxyModel_ onUnbind(
            OnModelUnboundListener<FilterEpoxyModel_, FilterEpoxyModelHolder> listener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public  void onVisibilityStateChanged(int visibilityState, FilterEpoxyModelHolder object) {
        // Here the user listener is notified before the base class handles the state change,
        // unlike unbind.
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public FilterEpoxyModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<FilterEpoxyModel_, FilterEpoxyModelHolder> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public  void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, FilterEpoxyModelHolder object) {
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public FilterEpoxyModel_ onVisibilityChanged(OnModelVisibilityChangedListener<FilterEpoxyModel_, FilterEpoxyModelHolder> listener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public FilterEpoxyModel_ onFilterClickListener(OnFilterClickedListener onFilterClickListener) {
        // Each property setter follows the same pattern: it checks mutability, then stores the
        // value through the parent's setter and returns this for chaining.
        onMutation();
        super.setOnFilterClickListener(onFilterClickListener);
        return this;
    }

    public OnFilterClickedListener onFilterClickListener() {
        return super.getOnFilterClickListener();
    }

    @Override
    public FilterEpoxyModel_ domainThing(DomainThing domainThing) {
        onMutation();
        super.setDomainThing(domainThing);
        return this;
    }

    public DomainThing domainThing() {
        return super.getDomainThing();
    }

    @Override
    public FilterEpoxyModel_ selectedId(String selectedId) {
        onMutation();
        super.setSelectedId(selectedId);
        return this;
    }

    public String selectedId() {
        return super.getSelectedId();
    }

    @Override
    public FilterEpoxyModel_ thingTypes(List<DomainThingType> thingTypes) {
        onMutation();
        super.setThingTypes(thingTypes);
        return this;
    }

    public List<DomainThingType> thingTypes() {
        return super.getThingTypes();
    }

    @Override
    public FilterEpoxyModel_ id(long id) {
        // The id, layout, span and show overloads only delegate and narrow the return type, so
        // chains keep the FilterEpoxyModel_ type.
        super.id(id);
        return this;
    }

    @Override
    public FilterEpoxyModel_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public FilterEpoxyModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public FilterEpoxyModel_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public FilterEpoxyModel_ id(CharSequence key1, CharSequence... otherKeys) {
        super.id(key1, otherKeys);
        return this;
    }

    @Override
    public FilterEpoxyModel_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public FilterEpoxyModel_ layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public FilterEpoxyModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public FilterEpoxyModel_ show() {
        super.show();
        return this;
    }

    @Override
    public FilterEpoxyModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public FilterEpoxyModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected FilterEpoxyModelHolder createNewHolder() {
        return new FilterEpoxyModelHolder();
    }

    @Override
    public FilterEpoxyModel_ reset() {
        // Clears every callback and property to null so a reused model keeps nothing from its
        // previous values; super.reset runs last.
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        super.setOnFilterClickListener(null);
        super.setDomainThing(null);
        super.setSelectedId(null);
        super.setThingTypes(null);
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Rejects other model classes before the base comparison and the cast below.
        if (!(o instanceof FilterEpoxyModel_)) return false;
        if (!super.equals(o)) return false;

        FilterEpoxyModel_ that = (FilterEpoxyModel_) o;

        // Checks presence only: two models holding different non-null bound listeners still
        // compare equal here.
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
        // Unlike the lifecycle listeners, the click listener is compared with its own equals, so a
        // new listener instance whose equals is identity-based makes otherwise identical models
        // unequal.
        if (getOnFilterClickListener() != null ? !getOnFilterClickListener().equals(that.getOnFilterClickListener()) : that.getOnFilterClickListener() != null) {
            return false;
        }
        if (getDomainThing() != null ? !getDomainThing().equals(that.getDomainThing()) : that.getDomainThing() != null) {
            return false;
        }
        if (getSelectedId() != null ? !getSelectedId().equals(that.getSelectedId()) : that.getSelectedId() != null) {
            return false;
        }
        // List.equals compares element by element in order, so the same types in a different order
        // are not equal.
        if (getThingTypes() != null ? !getThingTypes().equals(that.getThingTypes()) : that.getThingTypes() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each presence flag adds 1 or 0 after scaling by 31; for example, a running result r
        // becomes 31*r+1 when a bound listener is set, which matches the presence-only check in
        // equals.
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (getOnFilterClickListener() != null ? getOnFilterClickListener().hashCode() : 0);
        result = 31 * result + (getDomainThing() != null ? getDomainThing().hashCode() : 0);
        result = 31 * result + (getSelectedId() != null ? getSelectedId().hashCode() : 0);
        result = 31 * result + (getThingTypes() != null ? getThingTypes().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists the four item properties and appends the base string; the lifecycle listeners are
        // left out.
        return "FilterEpoxyModel_{" +
                "onFilterClickListener=" + getOnFilterClickListener() +
                ", domainThing=" + getDomainThing() +
                ", selectedId=" + getSelectedId() +
                ", thingTypes=" + getThingTypes() +
                "}" + super.toString();
    }

    @Override
    protected int getDefaultLayout() {
        // Used when layout() was never called with an explicit resource.
        return R.layout.item_filter_usage;
    }
}
