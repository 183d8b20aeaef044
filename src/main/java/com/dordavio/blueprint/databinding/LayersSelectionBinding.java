/*
 * Declares the typed view handle for the map layer selection layout. It holds two choices, default
 * and satellite, each with an image button, a background view and a label, plus the enclosing
 * ConstraintLayout and a heading text view. A bindable typeface slot is read back through
 * getTypeface. The static factories either inflate the layout or bind an existing view. Overloads
 * without a component argument pass DataBindingUtil's default component to their deprecated twins,
 * which call the ViewDataBinding helpers with the fixed layout resource. A subclass supplies
 * setTypeface and the view lookup.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class LayersSelectionBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton mapTypeDefault;
    /**
     * A plain View, so the binding exposes it only as a View and not as a more specific widget.
     */
    @NonNull
    public final View mapTypeDefaultBackground;
    @NonNull
    public final AppCompatTextView mapTypeDefaultText;
    @NonNull
    public final ImageButton mapTypeSatellite;
    @NonNull
    public final View mapTypeSatelliteBackground;
    @NonNull
    public final AppCompatTextView mapTypeSatelliteText;
    /**
     * Held as a ConstraintLayout, so callers can use its constraint-specific API without casting.
     */
    @NonNull
    public final ConstraintLayout mapTypeSelection;
    @NonNull
    public final AppCompatTextView textView13;
    /**
     * Written only by the subclass's setTypeface and returned unchanged by getTypeface; it may be
     * null.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * The eight views must arrive in exactly this order; each is assigned once to a final field.
     */
    protected LayersSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageButton mapTypeDefault
        , View mapTypeDefaultBackground
        , AppCompatTextView mapTypeDefaultText
        , ImageButton mapTypeSatellite
        , View mapTypeSatelliteBackground
        , AppCompatTextView mapTypeSatelliteText
        , ConstraintLayout mapTypeSelection
        , AppCompatTextView textView13
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mapTypeDefault = mapTypeDefault;
        this.mapTypeDefaultBackground = mapTypeDefaultBackground;
        this.mapTypeDefaultText = mapTypeDefaultText;
        this.mapTypeSatellite = mapTypeSatellite;
        this.mapTypeSatelliteBackground = mapTypeSatelliteBackground;
        this.mapTypeSatelliteText = mapTypeSatelliteText;
        this.mapTypeSelection = mapTypeSelection;
        this.textView13 = textView13;
    }
    /**
     * The subclass decides whether a new adapter causes any rebinding.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter Typeface);
    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }
    @NonNull
    public static LayersSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayersSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // root may be null; attachToRoot controls whether the inflated layout is added to it.
        return ViewDataBinding.<LayersSelectionBinding>inflateInternal(inflater, R.layout.layers_selection, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayersSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayersSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Uses no parent and does not attach, so the caller places the returned root view itself.
        return ViewDataBinding.<LayersSelectionBinding>inflateInternal(inflater, R.layout.layers_selection, null, false, bindingComponent);
    }
    @NonNull
    public static LayersSelectionBinding bind(@NonNull View view) {
        // Forwards with the default component, matching the inflate overloads.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayersSelectionBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The helper returns a general binding for the layout id, so the result is cast to this
        // type.
        return (LayersSelectionBinding)bind(bindingComponent, view, R.layout.layers_selection);
    }
}
