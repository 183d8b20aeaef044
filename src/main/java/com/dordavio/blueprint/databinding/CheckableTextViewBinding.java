/*
 * Typed holder for the container and checked text view of the checkable text layout, plus a
 * typeface variable. Static factories either inflate R.layout.checkable_text_view or wrap a view
 * that was already inflated from it. Every overload ends in ViewDataBinding.inflateInternal or
 * bind with that layout id. When no binding component is given, the overloads use the default from
 * DataBindingUtil. The subclass fills both view fields through the protected constructor and
 * implements setTypeface over the shared mTypeface field.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class CheckableTextViewBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout parentContainer;
    @NonNull
    public final AppCompatCheckedTextView text;
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * parentContainer is expected first and text second, matching bindings slots 0 and 1 in the
     * subclass.
     */
    protected CheckableTextViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout parentContainer, AppCompatCheckedTextView text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.parentContainer = parentContainer;
        this.text = text;
    }

    /**
     * The subclass implements this by storing into mTypeface.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        // Returns null until setTypeface has been called.
        return mTypeface;
    }

    @NonNull
    public static CheckableTextViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the view to root. With false, root only supplies layout
        // parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CheckableTextViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<CheckableTextViewBinding>inflateInternal(inflater, R.layout.checkable_text_view, root, attachToRoot, component);
    }

    @NonNull
    public static CheckableTextViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CheckableTextViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent is given, so the result is detached and has no container layout parameters.
        return ViewDataBinding.<CheckableTextViewBinding>inflateInternal(inflater, R.layout.checkable_text_view, null, false, component);
    }

    @NonNull
    public static CheckableTextViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CheckableTextViewBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a checkable_text_view layout for the cast to hold.
        return (CheckableTextViewBinding)bind(component, view, R.layout.checkable_text_view);
    }
}
