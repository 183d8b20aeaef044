/*
 * Gives typed access to the ten views of the challenges card layout and to a typeface variable.
 * Instances are created either by inflating R.layout.challenges_cardview or by wrapping a view
 * that was already inflated from it. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with that layout id, and the result is cast to this
 * type. The protected constructor only stores the view references that the subclass locates. The
 * subclass writes mTypeface through setTypeface, and getTypeface reads the same field back.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class ChallengesCardviewBinding extends ViewDataBinding {
    @NonNull
    public final CardView challengeCard;
    @NonNull
    public final RelativeLayout challengeDescription;
    @NonNull
    public final RelativeLayout challengeHeader;
    @NonNull
    public final ImageView challengeIcon;
    @NonNull
    public final LinearLayout challengeStatusTypesParent;
    @NonNull
    public final TextView challengeSummary;
    @NonNull
    public final TextView challengeTitle;
    @NonNull
    public final TextView completionStatus;
    @NonNull
    public final TextView pointTotal;
    @NonNull
    public final TextView pointsDescriptor;
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks, and the subclass
     * passes 0. The view arguments are positional, so their order must match the order in which
     * the subclass casts them out of its bindings array.
     */
    protected ChallengesCardviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CardView challengeCard, RelativeLayout challengeDescription, RelativeLayout challengeHeader,
            ImageView challengeIcon, LinearLayout challengeStatusTypesParent, TextView challengeSummary,
            TextView challengeTitle, TextView completionStatus, TextView pointTotal, TextView pointsDescriptor) {
        super(_bindingComponent, _root, _localFieldCount);
        this.challengeCard = challengeCard;
        this.challengeDescription = challengeDescription;
        this.challengeHeader = challengeHeader;
        this.challengeIcon = challengeIcon;
        this.challengeStatusTypesParent = challengeStatusTypesParent;
        this.challengeSummary = challengeSummary;
        this.challengeTitle = challengeTitle;
        this.completionStatus = completionStatus;
        this.pointTotal = pointTotal;
        this.pointsDescriptor = pointsDescriptor;
    }

    /**
     * The subclass implements this by storing the value in mTypeface.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    @NonNull
    public static ChallengesCardviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the process-wide default component from DataBindingUtil, which is null unless
        // one was set with setDefaultComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChallengesCardviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // With attachToRoot true the inflated card is added to root. With false, root only
        // supplies layout parameters and the card stays detached.
        return ViewDataBinding.<ChallengesCardviewBinding>inflateInternal(inflater, R.layout.challenges_cardview, root, attachToRoot, component);
    }

    @NonNull
    public static ChallengesCardviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChallengesCardviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent, so the card is returned detached and without a container's
        // layout parameters.
        return ViewDataBinding.<ChallengesCardviewBinding>inflateInternal(inflater, R.layout.challenges_cardview, null, false, component);
    }

    @NonNull
    public static ChallengesCardviewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChallengesCardviewBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a challenges_cardview layout, because the cast assumes the
        // binding for that layout id is of this type.
        return (ChallengesCardviewBinding)bind(component, view, R.layout.challenges_cardview);
    }
}
