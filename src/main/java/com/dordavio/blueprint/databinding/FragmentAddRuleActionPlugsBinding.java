/*
 * Declares the typed view handles for the plug rule action screen and the static factories that
 * create or attach them. inflate builds the tree from fragment_add_rule_action_plugs and bind
 * wraps an existing one. Both return a subclass that fills all eight view fields once in its
 * constructor. The typeface adapter is the one bindable variable, stored by the subclass and read
 * through getTypeface.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;

/**
 * Abstract: the subclass supplies the views and implements setTypeface. Callers use the public
 * final fields.
 */
public abstract class FragmentAddRuleActionPlugsBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView addActionPlugsRecycler;
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;
    @NonNull
    public final android.widget.LinearLayout applyToWhichPlugsLayout;
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final android.widget.LinearLayout onOffControlsLayout;
    @NonNull
    public final com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar;
    @NonNull
    public final com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton turnOffButton;
    @NonNull
    public final com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton turnOnButton;
    @Bindable
    protected com.dordavio.blueprint.prettyprint.TypefaceAdapter mTypeface;

    /**
     * Arguments must follow field order. turnOffButton and turnOnButton share a type, as do the
     * two LinearLayouts, so swapping either pair still compiles but wires the wrong view.
     */
    protected FragmentAddRuleActionPlugsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView addActionPlugsRecycler
        , com.google.android.material.appbar.AppBarLayout appBar
        , android.widget.LinearLayout applyToWhichPlugsLayout
        , android.view.View divider
        , android.widget.LinearLayout onOffControlsLayout
        , com.dordavio.blueprint.widgetsnew.widget.Toolbar toolbar
        , com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton turnOffButton
        , com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton turnOnButton
    ) {
        // The local field count is passed through unchanged to the parent.
        super(_bindingComponent, _root, _localFieldCount);
        this.addActionPlugsRecycler = addActionPlugsRecycler;
        this.appBar = appBar;
        this.applyToWhichPlugsLayout = applyToWhichPlugsLayout;
        this.divider = divider;
        this.onOffControlsLayout = onOffControlsLayout;
        this.toolbar = toolbar;
        this.turnOffButton = turnOffButton;
        this.turnOnButton = turnOnButton;
    }
    /**
     * Implementations store the adapter; null is allowed by the annotation.
     */
    public abstract void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter TypefaceAdapter);
    @Nullable
    public com.dordavio.blueprint.prettyprint.TypefaceAdapter getTypeface() {
        return mTypeface;
    }
    @NonNull
    public static FragmentAddRuleActionPlugsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Fills in DataBindingUtil's default component, then defers to the four-argument overload.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddRuleActionPlugsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the plug layout under root, attaching only when attachToRoot is true. The cast
        // expects the binding for that layout.
        return (FragmentAddRuleActionPlugsBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_add_rule_action_plugs, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentAddRuleActionPlugsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddRuleActionPlugsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Null parent and no attach, so the returned root view is detached.
        return (FragmentAddRuleActionPlugsBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_add_rule_action_plugs, null, false, component);
    }
    @NonNull
    public static FragmentAddRuleActionPlugsBinding bind(@NonNull android.view.View view) {
        // For a view already inflated from fragment_add_rule_action_plugs; uses the default
        // component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddRuleActionPlugsBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The cast expects the binding that ViewDataBinding.bind returns for this layout id, so
        // the view must come from that layout.
        return (FragmentAddRuleActionPlugsBinding)bind(component, view, R.layout.fragment_add_rule_action_plugs);
    }
}
