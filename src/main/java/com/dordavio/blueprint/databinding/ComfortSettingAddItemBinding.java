/*
 * Typed holder for the plus icon and text of the comfort setting add-item layout, plus a typeface
 * variable. Static factories either inflate R.layout.comfort_setting_add_item or wrap a view that
 * was already inflated from it. Each overload reaches ViewDataBinding.inflateInternal or bind with
 * that layout id. When no binding component is given, the overloads take the default from
 * DataBindingUtil. The subclass fills both view fields through the protected constructor and
 * implements setTypeface over the shared mTypeface field.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class ComfortSettingAddItemBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView plus;
    @NonNull
    public final AppCompatTextView text;
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * plus is expected first and text second. A subclass passes them positionally, so their order
     * must match.
     */
    protected ComfortSettingAddItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatImageView plus, AppCompatTextView text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.plus = plus;
        this.text = text;
    }

    /**
     * A subclass provides this, storing the value in mTypeface.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        // Returns null until setTypeface has been called.
        return mTypeface;
    }

    @NonNull
    public static ComfortSettingAddItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the item to root. With false, root only supplies layout
        // parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ComfortSettingAddItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // The layout id is fixed, so the result is always a binding over comfort_setting_add_item.
        return ViewDataBinding.<ComfortSettingAddItemBinding>inflateInternal(inflater, R.layout.comfort_setting_add_item, root, attachToRoot, component);
    }

    @NonNull
    public static ComfortSettingAddItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ComfortSettingAddItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent, so the item comes back detached and without container layout
        // parameters.
        return ViewDataBinding.<ComfortSettingAddItemBinding>inflateInternal(inflater, R.layout.comfort_setting_add_item, null, false, component);
    }

    @NonNull
    public static ComfortSettingAddItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ComfortSettingAddItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a comfort_setting_add_item layout for this cast to succeed.
        return (ComfortSettingAddItemBinding)bind(component, view, R.layout.comfort_setting_add_item);
    }
}
