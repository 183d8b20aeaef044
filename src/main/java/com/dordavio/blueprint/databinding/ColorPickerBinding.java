/*
 * Typed holder for the channel container and color view of the color picker layout, plus a
 * typeface variable. Static factories either inflate R.layout.color_picker or wrap a view that was
 * already inflated from it. Every overload goes through ViewDataBinding.inflateInternal or bind
 * with that layout id. When no binding component is given, the overloads use the default from
 * DataBindingUtil. The subclass stores the two view references through the protected constructor
 * and implements setTypeface over mTypeface.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class ColorPickerBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout channelContainer;
    @NonNull
    public final View colorView;
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * channelContainer comes first and colorView second, matching bindings slots 1 and 2 in the
     * subclass.
     */
    protected ColorPickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout channelContainer, View colorView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.channelContainer = channelContainer;
        this.colorView = colorView;
    }

    /**
     * The subclass implements this by writing mTypeface.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        // Returns null until setTypeface has been called.
        return mTypeface;
    }

    @NonNull
    public static ColorPickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the picker to root. With false, root only supplies layout
        // parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ColorPickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<ColorPickerBinding>inflateInternal(inflater, R.layout.color_picker, root, attachToRoot, component);
    }

    @NonNull
    public static ColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ColorPickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With no parent, the picker is returned detached and has no container layout parameters.
        return ViewDataBinding.<ColorPickerBinding>inflateInternal(inflater, R.layout.color_picker, null, false, component);
    }

    @NonNull
    public static ColorPickerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ColorPickerBinding bind(@NonNull View view, @Nullable Object component) {
        // Valid only for the root of a color_picker layout, because the cast depends on it.
        return (ColorPickerBinding)bind(component, view, R.layout.color_picker);
    }
}
