/*
 * Declares the binding for a screen that chooses a door-lock action. It holds eleven non-null view
 * references: a recycler of locks, an app bar and a custom toolbar, lock and unlock checkable
 * buttons, a warning text and its parent, an icon, a divider, and two grouping layouts. It also
 * has one bindable typeface variable. A subclass maps the views and passes them to the constructor
 * in a fixed order. Callers get instances through the static inflate and bind factories for
 * fragment_add_rule_action_door_locks; the shorter overloads supply the default binding component.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton;

public abstract class FragmentAddRuleActionDoorLocksBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView addActionLocksRecycler;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final LinearLayout applyToWhichLocksLayout;
    @NonNull
    public final View divider;
    @NonNull
    public final AppCompatImageView icon;
    /**
     * One of two checkable buttons; unlockButton is its counterpart.
     */
    @NonNull
    public final CheckableAppCompatButton lockButton;
    @NonNull
    public final TextView lockWarning;
    @NonNull
    public final LinearLayout onOffControlsLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final CheckableAppCompatButton unlockButton;
    @NonNull
    public final LinearLayout warningParent;
    /**
     * Last typeface given to setTypeface; null until one is set.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * Parameters are assigned to fields by name, so a subclass must pass the views in exactly this
     * order; the local field count goes to ViewDataBinding for sizing its observed-field tracking.
     */
    protected FragmentAddRuleActionDoorLocksBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView addActionLocksRecycler, AppBarLayout appBar, LinearLayout applyToWhichLocksLayout, View divider, AppCompatImageView icon, CheckableAppCompatButton lockButton, TextView lockWarning, LinearLayout onOffControlsLayout, Toolbar toolbar, CheckableAppCompatButton unlockButton, LinearLayout warningParent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addActionLocksRecycler = addActionLocksRecycler;
        this.appBar = appBar;
        this.applyToWhichLocksLayout = applyToWhichLocksLayout;
        this.divider = divider;
        this.icon = icon;
        this.lockButton = lockButton;
        this.lockWarning = lockWarning;
        this.onOffControlsLayout = onOffControlsLayout;
        this.toolbar = toolbar;
        this.unlockButton = unlockButton;
        this.warningParent = warningParent;
    }

    /**
     * How a new typeface is recorded, and whether it schedules a rebind, is left to the subclass.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    @NonNull
    public static FragmentAddRuleActionDoorLocksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentAddRuleActionDoorLocksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Always inflates fragment_add_rule_action_door_locks and casts the resulting binding to
        // this type.
        return (FragmentAddRuleActionDoorLocksBinding)ViewDataBinding.<FragmentAddRuleActionDoorLocksBinding>inflateInternal(inflater, R.layout.fragment_add_rule_action_door_locks, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentAddRuleActionDoorLocksBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards to the component overload with the default binding component, which inflates
        // without a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentAddRuleActionDoorLocksBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false give a detached view tree, as a fragment typically returns from
        // its view creation.
        return (FragmentAddRuleActionDoorLocksBinding)ViewDataBinding.<FragmentAddRuleActionDoorLocksBinding>inflateInternal(inflater, R.layout.fragment_add_rule_action_door_locks, null, false, component);
    }

    public static FragmentAddRuleActionDoorLocksBinding bind(@NonNull View view) {
        // Forwards with the default binding component so callers need not supply one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentAddRuleActionDoorLocksBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the binding found or created for view under this layout id; view is expected to be
        // the root of fragment_add_rule_action_door_locks.
        return (FragmentAddRuleActionDoorLocksBinding)bind(component, view, R.layout.fragment_add_rule_action_door_locks);
    }
}
