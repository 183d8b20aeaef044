/*
 * Declares the typed views and the typeface variable for the device category layout: an
 * auto-fitting grid list of devices and a header that is itself a binding. The static inflate and
 * bind factories hand R.layout.fragment_device_category to the data binding library. The library
 * builds the concrete subclass and passes the views to the protected constructor.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.recyclerview.AutoFitGridRecyclerView;

public abstract class FragmentDeviceCategoryBinding extends ViewDataBinding {
    @Bindable
    protected TypefaceAdapter mTypeface;

    public final AutoFitGridRecyclerView devices;
    /**
     * A binding object rather than a view, since the header comes from an included layout with its
     * own binding class.
     */
    public final FragmentDeviceHeaderBinding header;
    protected FragmentDeviceCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AutoFitGridRecyclerView devices
        , FragmentDeviceHeaderBinding header
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.devices = devices;
        this.header = header;
        // Registers header as contained in this binding, so the header's rebind requests are
        // routed through this binding rather than scheduled on their own.
        setContainedBinding(this.header);
    }
    /**
     * Implemented by the concrete binding; getTypeface returns the value it stored.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter Typeface);
    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }
    @NonNull
    public static FragmentDeviceCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentDeviceCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates fragment_device_category into root, attaching when attachToRoot is true, and
        // returns its binding.
        return ViewDataBinding.<FragmentDeviceCategoryBinding>inflateInternal(inflater, R.layout.fragment_device_category, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentDeviceCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentDeviceCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Parentless form: null root and attachToRoot false.
        return ViewDataBinding.<FragmentDeviceCategoryBinding>inflateInternal(inflater, R.layout.fragment_device_category, null, false, component);
    }
    public static FragmentDeviceCategoryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentDeviceCategoryBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view inflated from fragment_device_category.
        return (FragmentDeviceCategoryBinding)bind(component, view, R.layout.fragment_device_category);
    }
}
