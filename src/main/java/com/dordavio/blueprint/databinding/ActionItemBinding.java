/*
 * Holds typed references to the views of the action_item layout and a bindable TypefaceAdapter
 * variable. Static entry points inflate that layout or bind a view that is already inflated. Each
 * inflate overload funnels into ViewDataBinding.inflateInternal with R.layout.action_item, and
 * each bind overload into ViewDataBinding.bind, supplying DataBindingUtil's default component when
 * none is given. Concrete subclasses implement setTypeface and receive the view references through
 * the protected constructor.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class ActionItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView addRuleActionType;
    @NonNull
    public final TextView addRuleActionValue;
    @NonNull
    public final TextView addRuleSelectAction;
    @NonNull
    public final RelativeLayout chosenLayout;
    @NonNull
    public final ImageView imageView2;
    @NonNull
    public final ImageView imageView3;
    @NonNull
    public final RelativeLayout notChosenLayout;
    /**
     * Written only by the subclass's setTypeface, so getTypeface returns null until that is
     * called.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * The view arguments arrive already resolved by the subclass and are stored unchanged;
     * _localFieldCount goes to ViewDataBinding as the number of observed fields.
     */
    protected ActionItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView addRuleActionType, TextView addRuleActionValue, TextView addRuleSelectAction
        , RelativeLayout chosenLayout, ImageView imageView2, ImageView imageView3
        , RelativeLayout notChosenLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addRuleActionType = addRuleActionType;
        this.addRuleActionValue = addRuleActionValue;
        this.addRuleSelectAction = addRuleSelectAction;
        this.chosenLayout = chosenLayout;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.notChosenLayout = notChosenLayout;
    }

    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    @NonNull
    public static ActionItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot decides whether the inflated view is added to root; the default binding
        // component is supplied here.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActionItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.<ActionItemBinding>inflateInternal(inflater, R.layout.action_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActionItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActionItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // Passes no parent and attachToRoot false, so the view is inflated detached and without
        // parent layout params.
        return ViewDataBinding.<ActionItemBinding>inflateInternal(inflater, R.layout.action_item, null, false, bindingComponent);
    }

    /**
     * The view must come from an inflated action_item layout; the result is cast to this type.
     */
    public static ActionItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActionItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ActionItemBinding)bind(bindingComponent, view, R.layout.action_item);
    }
}
