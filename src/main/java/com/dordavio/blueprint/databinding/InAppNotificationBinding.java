/*
 * Declares the binding for the in_app_notification layout. It holds an action image button, an
 * icon and a title text view as final fields, plus a bindable TypefaceAdapter slot. The static
 * inflate overloads go through ViewDataBinding.inflateInternal with this layout id, and the bind
 * overloads wrap an existing view. Those without a component use
 * DataBindingUtil.getDefaultComponent(), and the subclass implements setTypeface and the styling
 * pass.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class InAppNotificationBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton cta;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView title;
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * Assigns the views once; the subclass passes them as button, icon, title.
     */
    protected InAppNotificationBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton cta, ImageView icon, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cta = cta;
        this.icon = icon;
        this.title = title;
    }

    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    @NonNull
    public static InAppNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true, the inflated view is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static InAppNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<InAppNotificationBinding>inflateInternal(inflater, R.layout.in_app_notification, root, attachToRoot, component);
    }

    @NonNull
    public static InAppNotificationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static InAppNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates detached, with no parent layout params.
        return ViewDataBinding.<InAppNotificationBinding>inflateInternal(inflater, R.layout.in_app_notification, null, false, component);
    }

    public static InAppNotificationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static InAppNotificationBinding bind(@NonNull View view, @Nullable Object component) {
        // Checks the view against in_app_notification through the superclass bind before casting.
        return (InAppNotificationBinding)bind(component, view, R.layout.in_app_notification);
    }
}
