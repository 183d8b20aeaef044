package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

/**
 * Entry point to the generated databinding layout.
 */
public abstract class FragmentDrEventDetailBinding extends ViewDataBinding {
    /**
     * Each view reference is final and assigned once, in the constructor. They point into the
     * inflated hierarchy, so they are only meaningful while that hierarchy is in use.
     */
    @NonNull
    public final View breakView;
    @NonNull
    public final ConstraintLayout drCircularRevealContainer;
    @NonNull
    public final TextView drDetailTvTitle;
    @NonNull
    public final AppCompatImageView drDeviceIcon;
    @NonNull
    public final TextView drGotItCba;
    @NonNull
    public final ImageView drIcon;
    @NonNull
    public final AppCompatImageView drIvOptEndTimeIcon;
    @NonNull
    public final AppCompatImageView drIvOptStartTimeIcon;
    @NonNull
    public final AppCompatImageView drIvPreStartIcon;
    @NonNull
    public final ImageView drLearnMoreDismiss;
    @NonNull
    public final Group drLearnMoreGroup;
    @NonNull
    public final ImageView drLearnMoreIv;
    @NonNull
    public final TextView drLearnMoreSummary;
    @NonNull
    public final TextView drLearnMoreTitle;
    @NonNull
    public final View drOptOutClickSpace;
    @NonNull
    public final View drOptOutOverflowHitSpace;
    @NonNull
    public final AppCompatImageView drOptOutOverflowIcon;
    @NonNull
    public final TextView drOptStatusCba;
    @NonNull
    public final ImageView drPreEventInfo;
    @NonNull
    public final View drPreEventInfoV;
    @NonNull
    public final View drProgressV;
    @NonNull
    public final TextView drTvOptDetailTime;
    @NonNull
    public final TextView drTvOptEndTimeTime;
    @NonNull
    public final TextView drTvOptEndTimeTitle;
    @NonNull
    public final TextView drTvOptStartTimeTime;
    @NonNull
    public final TextView drTvOptStartTimeTitle;
    @NonNull
    public final TextView drTvOptStateTitle;
    @NonNull
    public final TextView drTvPreStartTitle;
    @NonNull
    public final Barrier fanBarrier;
    @NonNull
    public final AppCompatImageView iconOptState;
    @NonNull
    public final ConstraintLayout parentConstraintLayout;
    @NonNull
    public final TextView textDrDetail;
    @NonNull
    public final TextView textDrIncludedDevicesReview;
    /**
     * Holds the adapter last passed to setTypeface, or null before any call. This class only
     * exposes it through getTypeface.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * Views are matched to fields by position, not by name. A subclass must pass them in exactly
     * this order. Swapping two arguments of the same type still compiles but wires the wrong view
     * to a field.
     */
    protected FragmentDrEventDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                           View breakView,
                                           ConstraintLayout drCircularRevealContainer,
                                           TextView drDetailTvTitle,
                                           AppCompatImageView drDeviceIcon,
                                           TextView drGotItCba,
                                           ImageView drIcon,
                                           AppCompatImageView drIvOptEndTimeIcon,
                                           AppCompatImageView drIvOptStartTimeIcon,
                                           AppCompatImageView drIvPreStartIcon,
                                           ImageView drLearnMoreDismiss,
                                           Group drLearnMoreGroup,
                                           ImageView drLearnMoreIv,
                                           TextView drLearnMoreSummary,
                                           TextView drLearnMoreTitle,
                                           View drOptOutClickSpace,
                                           View drOptOutOverflowHitSpace,
                                           AppCompatImageView drOptOutOverflowIcon,
                                           TextView drOptStatusCba,
                                           ImageView drPreEventInfo,
                                           View drPreEventInfoV,
                                           View drProgressV,
                                           TextView drTvOptDetailTime,
                                           TextView drTvOptEndTimeTime,
                                           TextView drTvOptEndTimeTitle,
                                           TextView drTvOptStartTimeTime,
                                           TextView drTvOptStartTimeTitle,
                                           TextView drTvOptStateTitle,
                                           TextView drTvPreStartTitle,
                                           Barrier fanBarrier,
                                           AppCompatImageView iconOptState,
                                           ConstraintLayout parentConstraintLayout,
                                           TextView textDrDetail,
                                           TextView textDrIncludedDevicesReview) {
        // The superclass constructor runs first; the view fields are assigned only after it
        // returns.
        super(_bindingComponent, _root, _localFieldCount);
        this.breakView = breakView;
        this.drCircularRevealContainer = drCircularRevealContainer;
        this.drDetailTvTitle = drDetailTvTitle;
        this.drDeviceIcon = drDeviceIcon;
        this.drGotItCba = drGotItCba;
        this.drIcon = drIcon;
        this.drIvOptEndTimeIcon = drIvOptEndTimeIcon;
        this.drIvOptStartTimeIcon = drIvOptStartTimeIcon;
        this.drIvPreStartIcon = drIvPreStartIcon;
        this.drLearnMoreDismiss = drLearnMoreDismiss;
        this.drLearnMoreGroup = drLearnMoreGroup;
        this.drLearnMoreIv = drLearnMoreIv;
        this.drLearnMoreSummary = drLearnMoreSummary;
        this.drLearnMoreTitle = drLearnMoreTitle;
        this.drOptOutClickSpace = drOptOutClickSpace;
        this.drOptOutOverflowHitSpace = drOptOutOverflowHitSpace;
        this.drOptOutOverflowIcon = drOptOutOverflowIcon;
        this.drOptStatusCba = drOptStatusCba;
        this.drPreEventInfo = drPreEventInfo;
        this.drPreEventInfoV = drPreEventInfoV;
        this.drProgressV = drProgressV;
        this.drTvOptDetailTime = drTvOptDetailTime;
        this.drTvOptEndTimeTime = drTvOptEndTimeTime;
        this.drTvOptEndTimeTitle = drTvOptEndTimeTitle;
        this.drTvOptStartTimeTime = drTvOptStartTimeTime;
        this.drTvOptStartTimeTitle = drTvOptStartTimeTitle;
        this.drTvOptStateTitle = drTvOptStateTitle;
        this.drTvPreStartTitle = drTvPreStartTitle;
        this.fanBarrier = fanBarrier;
        this.iconOptState = iconOptState;
        this.parentConstraintLayout = parentConstraintLayout;
        this.textDrDetail = textDrDetail;
        this.textDrIncludedDevicesReview = textDrIncludedDevicesReview;
    }

    /**
     * What storing the adapter does is left to the subclass. Callers should not assume that
     * setting it changes any view.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    /**
     * Returns null until setTypeface has been called with a non-null adapter.
     */
    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    /**
     * This method receives the specified {@code inflater} and {@code root} as parameters and
     * internally calls {@link #inflate(android.view.LayoutInflater, android.view.ViewGroup, boolean, Object)}.
     */
    @NonNull
    public static FragmentDrEventDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the View hierarchy rooted at {@code root} and sets up the DataBinding object for it.
     *
     * @param inflater        The LayoutInflater object.
     * @param root            The {@link ViewGroup} whose child Views will be bound.
     * @param attachToRoot    {@code true} to attach the included View hierarchy as a child of {@code root}; {@code false} otherwise.
     * @param bindingComponent The components that will be used to construct the binding class.
     * @return The generated DataBinding object.
     */
    @NonNull
    @Deprecated
    public static FragmentDrEventDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only because this layout id belongs to this binding type. With
        // attachToRoot false, root only supplies layout parameters and the inflated view is not
        // added to it.
        return (FragmentDrEventDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_dr_event_detail, root, attachToRoot, bindingComponent);
    }

    /**
     * This method receives the specified {@code inflater} as a parameter and internally calls
     * {@link #inflate(android.view.LayoutInflater, Object)}.
     */
    @NonNull
    public static FragmentDrEventDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the two-argument deprecated overload, using the default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the View hierarchy and sets up the DataBinding object for it.
     *
     * @param inflater        The LayoutInflater object.
     * @param bindingComponent The components that will be used to construct the binding class.
     * @return The generated DataBinding object.
     */
    @NonNull
    @Deprecated
    public static FragmentDrEventDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // The hierarchy is inflated with no parent and nothing is attached. The caller must add
        // the root view to a container itself.
        return (FragmentDrEventDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_dr_event_detail, null, false, bindingComponent);
    }

    /**
     * This method receives the specified {@code view} as a parameter and internally calls
     * {@link #bind(android.view.View, Object)}.
     */
    public static FragmentDrEventDetailBinding bind(@NonNull View view) {
        // Uses the default binding component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Bind an inflated View to the DataBinding object and set up a DataBinding object for it.
     *
     * @param view            The root view of the inflated hierarchy. This view must have been
     *                        inflated with the same layout that was used to inflate this binding.
     * @param bindingComponent The components that will be used to construct the binding class.
     * @return The generated DataBinding object.
     */
    @Deprecated
    public static FragmentDrEventDetailBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must be the root of fragment_dr_event_detail. A root inflated from any other
        // layout cannot be bound to this type.
        return (FragmentDrEventDetailBinding)bind(bindingComponent, view, R.layout.fragment_dr_event_detail);
    }
}
