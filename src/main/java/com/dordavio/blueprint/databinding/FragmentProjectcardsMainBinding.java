/*
 * Declares the typed handle for the main project-cards layout: a scroll view, a linear layout, an
 * error text, a LazyLayout and two nested bindings for the included top and bottom cards. The
 * constructor links both nested bindings to this one, so the subclass can drive their rebinds,
 * invalidation and lifecycle owner from the parent. Static inflate and bind overloads all resolve
 * to R.layout.fragment_projectcards_main, with the short forms passing
 * DataBindingUtil.getDefaultComponent().
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.layout.LazyLayout;

public abstract class FragmentProjectcardsMainBinding extends ViewDataBinding {

    /**
     * Stored by the subclass's setTypeface and not passed down to the two nested bindings, which
     * each keep their own typeface slot.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    public abstract void setTypeface(TypefaceAdapter typeface);

    /**
     * Included layouts are exposed as their own binding objects, not as views; reach the card
     * views through these fields.
     */
    @NonNull
    public final FragmentProjectcardsMainBottomCardBinding allProjectsTipsCard;
    @NonNull
    public final TextView errorText;
    @NonNull
    public final LazyLayout lazyLayout;
    @NonNull
    public final FragmentProjectcardsMainTopCardBinding mainCard;
    @NonNull
    public final LinearLayout mainLayout;
    @NonNull
    public final NestedScrollView scrollview;

    protected FragmentProjectcardsMainBinding(Object _bindingComponent, View _root, int _localFieldCount, FragmentProjectcardsMainBottomCardBinding allProjectsTipsCard, TextView errorText, LazyLayout lazyLayout, FragmentProjectcardsMainTopCardBinding mainCard, LinearLayout mainLayout, NestedScrollView scrollview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.allProjectsTipsCard = allProjectsTipsCard;
        // Makes this binding the container of the included one, so a rebind the child requests is
        // routed through this binding rather than scheduled on its own.
        setContainedBinding(this.allProjectsTipsCard);
        this.errorText = errorText;
        this.lazyLayout = lazyLayout;
        this.mainCard = mainCard;
        setContainedBinding(this.mainCard);
        this.mainLayout = mainLayout;
        this.scrollview = scrollview;
    }

    @NonNull
    public static FragmentProjectcardsMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentProjectcardsMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
        return ViewDataBinding.<FragmentProjectcardsMainBinding>inflateInternal(inflater, R.layout.fragment_projectcards_main, root, attachToRoot, _bindingComponent);
    }

    @NonNull
    public static FragmentProjectcardsMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentProjectcardsMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
        return ViewDataBinding.<FragmentProjectcardsMainBinding>inflateInternal(inflater, R.layout.fragment_projectcards_main, null, false, _bindingComponent);
    }

    /**
     * Expects the root of an inflated fragment_projectcards_main tree; the included cards are
     * bound along with it.
     */
    public static FragmentProjectcardsMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated; use {@link #bind(View)}, which passes the default binding component.
     */
    @Deprecated
    public static FragmentProjectcardsMainBinding bind(@NonNull View view,
                                              @Nullable Object bindingComponent) {
        return (FragmentProjectcardsMainBinding) bind(bindingComponent, view, R.layout.fragment_projectcards_main);
    }
}
