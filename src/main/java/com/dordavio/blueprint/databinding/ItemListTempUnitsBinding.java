/*
 * Declares the typed view handle for the temperature unit list item layout: two public view
 * fields, a bindable typeface slot, and static factories that either inflate the layout or bind an
 * already inflated view. Each factory without a component argument forwards to its deprecated
 * twin, passing DataBindingUtil's default component. That twin calls the ViewDataBinding helper
 * with the fixed layout resource. A concrete subclass supplies setTypeface and the view lookup.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class ItemListTempUnitsBinding extends ViewDataBinding {
    @NonNull
    public final ImageView tempUnitIvSelectedIcon;
    @NonNull
    public final TextView tempUnitTvTitle;
    /**
     * Written only by the subclass's setTypeface and returned as is by getTypeface, so it may be
     * null.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * Subclasses must pass the views in exactly this order; the fields are final, so they are set
     * only here.
     */
    protected ItemListTempUnitsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView tempUnitIvSelectedIcon
        , TextView tempUnitTvTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tempUnitIvSelectedIcon = tempUnitIvSelectedIcon;
        this.tempUnitTvTitle = tempUnitTvTitle;
    }
    /**
     * The subclass decides whether storing a new adapter triggers any rebinding.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter Typeface);
    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }
    @NonNull
    public static ItemListTempUnitsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListTempUnitsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // attachToRoot decides whether the inflated layout is added to root; root may be null.
        return ViewDataBinding.<ItemListTempUnitsBinding>inflateInternal(inflater, R.layout.item_list_temp_units, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemListTempUnitsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListTempUnitsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view to a hierarchy itself.
        return ViewDataBinding.<ItemListTempUnitsBinding>inflateInternal(inflater, R.layout.item_list_temp_units, null, false, bindingComponent);
    }
    @NonNull
    public static ItemListTempUnitsBinding bind(@NonNull View view) {
        // Forwards with the default component, the same one the inflate overloads use.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemListTempUnitsBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The library's bind helper returns a general binding for the given layout id, so the
        // result is cast to this type.
        return (ItemListTempUnitsBinding)bind(bindingComponent, view, R.layout.item_list_temp_units);
    }
}
