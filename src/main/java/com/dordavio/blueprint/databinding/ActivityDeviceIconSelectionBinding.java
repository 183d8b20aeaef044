/*
 * Binds the activity_device_icon_selection layout to typed view fields and one bindable typeface
 * variable. Callers get an instance through the static inflate or bind methods, which pass the
 * layout resource to the data binding library. The library creates the concrete subclass, and that
 * subclass fills the view fields through the protected constructor. The typeface value lives in a
 * protected field: the subclass writes it in setTypeface and getTypeface reads it back.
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
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class ActivityDeviceIconSelectionBinding extends ViewDataBinding {
    /**
     * Grid list view taken from the inflated layout; the constructor assigns it once and it cannot
     * be replaced later.
     */
    @NonNull
    public final AutoFitGridRecyclerView icons;
    @NonNull
    public final Toolbar toolbar;
    @Bindable
    protected TypefaceAdapter mTypeface;

    protected ActivityDeviceIconSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                 AutoFitGridRecyclerView icons, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icons = icons;
        this.toolbar = toolbar;
    }

    /**
     * The concrete binding implements this. getTypeface only returns whatever this setter stored.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    @NonNull
    public static ActivityDeviceIconSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                             boolean attachToRoot) {
        // Uses the library's default binding component, which is null unless one was registered
        // beforehand.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityDeviceIconSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                             boolean attachToRoot, @Nullable Object component) {
        // The library inflates the layout and maps its views; the cast holds because the layout
        // resource is fixed to this binding.
        return (ActivityDeviceIconSelectionBinding) ViewDataBinding.<ActivityDeviceIconSelectionBinding>inflateInternal(inflater, R.layout.activity_device_icon_selection, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityDeviceIconSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the returned root view is not attached anywhere, so the caller must
        // add it to a hierarchy itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityDeviceIconSelectionBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable Object component) {
        return (ActivityDeviceIconSelectionBinding) ViewDataBinding.<ActivityDeviceIconSelectionBinding>inflateInternal(inflater, R.layout.activity_device_icon_selection, null, false, component);
    }

    public static ActivityDeviceIconSelectionBinding bind(@NonNull View view) {
        // Wraps a view already inflated from this layout instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityDeviceIconSelectionBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityDeviceIconSelectionBinding) bind(component, view, R.layout.activity_device_icon_selection);
    }
}
