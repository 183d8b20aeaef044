/*
 * Holds the empty challenge card layout's card view, its title and description text views, and a
 * bindable typeface slot for the implementation to fill. Static inflate and bind factories create
 * the binding for that layout. The overloads without a component argument pass DataBindingUtil's
 * default component to the deprecated versions. Those versions call inflateInternal or the base
 * bind with the challenge card layout id.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class ChallengeEmptyCardviewBinding extends ViewDataBinding {

    @NonNull
    public final TextView description;

    @NonNull
    public final CardView emptyChallengeCard;

    @NonNull
    public final TextView title;

    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * Takes the views already mapped by the subclass, in a fixed order: description, card, then
     * title.
     */
    protected ChallengeEmptyCardviewBinding(Object _bindingComponent, View _root,
        int _localFieldCount, TextView description, CardView emptyChallengeCard, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.description = description;
        this.emptyChallengeCard = emptyChallengeCard;
        this.title = title;
    }

    public abstract void setTypeface(@Nullable TypefaceAdapter typeplace);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    @Deprecated
    public static ChallengeEmptyCardviewBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.<ChallengeEmptyCardviewBinding>inflateInternal(inflater,
            R.layout.challenge_empty_cardview, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ChallengeEmptyCardviewBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot,
            androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ChallengeEmptyCardviewBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // Passes a null parent and attachToRoot false, so the inflated card gets no layout
        // parameters from a parent until the caller adds it somewhere.
        return ViewDataBinding.<ChallengeEmptyCardviewBinding>inflateInternal(inflater,
            R.layout.challenge_empty_cardview, null, false, bindingComponent);
    }

    @NonNull
    public static ChallengeEmptyCardviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ChallengeEmptyCardviewBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        // Casts the base bind result, so the view must be the root of the empty challenge card
        // layout.
        return (ChallengeEmptyCardviewBinding) bind(bindingComponent, view, R.layout.challenge_empty_cardview);
    }

    @NonNull
    public static ChallengeEmptyCardviewBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

}
