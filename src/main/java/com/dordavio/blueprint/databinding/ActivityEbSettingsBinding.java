/*
 * Abstract binding for the settings layout. It holds final references to a coordinator layout, a
 * recycler of setting items and a toolbar, plus a bindable typeface variable. The static inflate
 * and bind methods pass this layout's id to ViewDataBinding, which builds the concrete binding and
 * returns it cast to this type. The typeface setter is left abstract for the subclass.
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

public abstract class ActivityEbSettingsBinding extends ViewDataBinding {
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
    
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView settingItems;
    
    @NonNull
    public final com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar;
    
    /**
     * Protected so that the subclass setter can write it; getTypeface returns it unchanged, null
     * until set.
     */
    @Bindable
    protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;
    
    /**
     * Only stores the three views after ViewDataBinding records the observed field count; the
     * arguments must come in this order.
     */
    protected ActivityEbSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout
        , androidx.recyclerview.widget.RecyclerView settingItems
        , com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coordinatorLayout = coordinatorLayout;
        this.settingItems = settingItems;
        this.toolbar = toolbar;
    }
    /**
     * The concrete class decides whether setting it schedules a rebind.
     */
    public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface);
    @Nullable
    public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
        return mTypeface;
    }
    @NonNull
    public static ActivityEbSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityEbSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ActivityEbSettingsBinding)ViewDataBinding.inflateInternal(inflater, com.dordavio.blueprint.R.layout.activity_eb_settings, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityEbSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityEbSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and no attachment, so the root's layout params are not resolved
        // against a container.
        return (ActivityEbSettingsBinding)ViewDataBinding.inflateInternal(inflater, com.dordavio.blueprint.R.layout.activity_eb_settings, null, false, bindingComponent);
    }
    /**
     * Binds a view that is already inflated; it must be the root of this layout for the cast to
     * succeed.
     */
    public static ActivityEbSettingsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityEbSettingsBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ActivityEbSettingsBinding)bind(bindingComponent, view, com.dordavio.blueprint.R.layout.activity_eb_settings);
    }
}
