/*
 * Declares the typed view handle for the project-card list header layout: final references to a
 * card, an image and three text views, plus a bindable TypefaceAdapter slot whose setter a
 * subclass supplies. Every static factory ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.fragment_projectcards_list_header. The short overloads differ
 * from their deprecated counterparts only by passing DataBindingUtil.getDefaultComponent() as the
 * binding component. Callers obtain an instance through inflate or bind, never the protected
 * constructor.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class FragmentProjectcardsListHeaderBinding extends ViewDataBinding {

    @Bindable
    protected TypefaceAdapter mTypeface;

    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    /**
     * Abstract so the concrete binding decides what assignment does; the subclass's setVariable
     * routes its accepted id here.
     */
    public abstract void setTypeface(TypefaceAdapter typeface);

    @NonNull
    public final CardView projectcardsListHeaderCard;
    @NonNull
    public final TextView projectcardsListHeaderCompleteCount;
    @NonNull
    public final TextView projectcardsListHeaderDescription;
    @NonNull
    public final ImageView projectcardsListHeaderImage;
    @NonNull
    public final TextView projectcardsListHeaderTitle;

    /**
     * The view arguments arrive already looked up by the subclass; _localFieldCount tells
     * ViewDataBinding how many observable fields it must track for this layout.
     */
    protected FragmentProjectcardsListHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, CardView projectcardsListHeaderCard, TextView projectcardsListHeaderCompleteCount, TextView projectcardsListHeaderDescription, ImageView projectcardsListHeaderImage, TextView projectcardsListHeaderTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.projectcardsListHeaderCard = projectcardsListHeaderCard;
        this.projectcardsListHeaderCompleteCount = projectcardsListHeaderCompleteCount;
        this.projectcardsListHeaderDescription = projectcardsListHeaderDescription;
        this.projectcardsListHeaderImage = projectcardsListHeaderImage;
        this.projectcardsListHeaderTitle = projectcardsListHeaderTitle;
    }

    @NonNull
    public static FragmentProjectcardsListHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentProjectcardsListHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
        return ViewDataBinding.<FragmentProjectcardsListHeaderBinding>inflateInternal(inflater, R.layout.fragment_projectcards_list_header, root, attachToRoot, _bindingComponent);
    }

    @NonNull
    public static FragmentProjectcardsListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentProjectcardsListHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
        return ViewDataBinding.<FragmentProjectcardsListHeaderBinding>inflateInternal(inflater, R.layout.fragment_projectcards_list_header, null, false, _bindingComponent);
    }

    /**
     * Expects a view inflated from fragment_projectcards_list_header, because that layout id is
     * what the library call receives and the result is cast to this type.
     */
    public static FragmentProjectcardsListHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated; use {@link #bind(View)}, which passes the default binding component.
     */
    @Deprecated
    public static FragmentProjectcardsListHeaderBinding bind(@NonNull View view,
                                              @Nullable Object bindingComponent) {
        return (FragmentProjectcardsListHeaderBinding) bind(bindingComponent, view, R.layout.fragment_projectcards_list_header);
    }
}
