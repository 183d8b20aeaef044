/*
 * Gives typed access to the challenge header layout's week container and time-remaining text view,
 * and keeps a bindable typeface slot. The static factories inflate or bind that layout. Each
 * overload without a component fills in DataBindingUtil's default component and ends in
 * inflateInternal or the base bind with the header layout id.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class ChallengeViewHeaderBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout thisWeek;

    @NonNull
    public final TextView timeRemaining;

    /**
     * Null until a subclass setter stores a value; getTypeface returns exactly what was stored.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * Receives the views as the subclass mapped them: thisWeek from the root slot and
     * timeRemaining from the next slot.
     */
    protected ChallengeViewHeaderBinding(Object _bindingComponent, View _root,
        int _localFieldCount, LinearLayout thisWeek, TextView timeRemaining) {
        super(_bindingComponent, _root, _localFieldCount);
        this.thisWeek = thisWeek;
        this.timeRemaining = timeRemaining;
    }

    public abstract void setTypeface(@Nullable TypefaceAdapter typeplace);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    @Deprecated
    public static ChallengeViewHeaderBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.<ChallengeViewHeaderBinding>inflateInternal(inflater,
            R.layout.challenge_view_header, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ChallengeViewHeaderBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot,
            androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ChallengeViewHeaderBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, leaving the caller to place the root
        // view.
        return ViewDataBinding.<ChallengeViewHeaderBinding>inflateInternal(inflater,
            R.layout.challenge_view_header, null, false, bindingComponent);
    }

    @NonNull
    public static ChallengeViewHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ChallengeViewHeaderBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        // The cast holds only when the view is the root of the challenge header layout.
        return (ChallengeViewHeaderBinding) bind(bindingComponent, view, R.layout.challenge_view_header);
    }

    @NonNull
    public static ChallengeViewHeaderBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

}
