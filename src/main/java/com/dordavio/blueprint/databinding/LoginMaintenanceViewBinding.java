/*
 * Declares the typed view handle for the login maintenance layout: a card, an icon, a title and a
 * call-to-action text, plus a bindable typeface slot exposed through getTypeface. The static
 * factories either inflate the layout or bind an existing view. Overloads without a component
 * argument pass DataBindingUtil's default component to their deprecated twins, which call the
 * ViewDataBinding helpers with the fixed layout resource. A subclass supplies setTypeface and the
 * view lookup.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class LoginMaintenanceViewBinding extends ViewDataBinding {
    @NonNull
    public final CardView card;
    /**
     * Typed as MaterialTextView, so callers can use its text API without casting.
     */
    @NonNull
    public final MaterialTextView cta;
    @NonNull
    public final AppCompatImageView icon;
    @NonNull
    public final MaterialTextView title;
    /**
     * Written only by the subclass's setTypeface; getTypeface returns it unchanged, possibly null.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * Subclasses must pass the four views in this order; each final field is assigned only here.
     */
    protected LoginMaintenanceViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CardView card
        , MaterialTextView cta
        , AppCompatImageView icon
        , MaterialTextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.card = card;
        this.cta = cta;
        this.icon = icon;
        this.title = title;
    }
    /**
     * The subclass decides whether setting an adapter schedules a rebind.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter Typeface);
    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }
    @NonNull
    public static LoginMaintenanceViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LoginMaintenanceViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // root may be null; attachToRoot decides whether the inflated layout is added to it.
        return ViewDataBinding.<LoginMaintenanceViewBinding>inflateInternal(inflater, R.layout.login_maintenance_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LoginMaintenanceViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LoginMaintenanceViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must place the returned
        // root view.
        return ViewDataBinding.<LoginMaintenanceViewBinding>inflateInternal(inflater, R.layout.login_maintenance_view, null, false, bindingComponent);
    }
    @NonNull
    public static LoginMaintenanceViewBinding bind(@NonNull View view) {
        // Forwards with the default component, matching the inflate overloads.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LoginMaintenanceViewBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The helper returns a general binding for this layout id, so the result is cast to this
        // type.
        return (LoginMaintenanceViewBinding)bind(bindingComponent, view, R.layout.login_maintenance_view);
    }
}
