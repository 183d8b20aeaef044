/*
 * Holds typed references to the views of the project-card overview layout and offers static ways
 * to inflate that layout or attach to a view already inflated from it. Every inflate and bind
 * overload ends in ViewDataBinding.inflateInternal or bind with the layout
 * fragment_projectcards_details_overview_card, and the result is cast to this abstract type, so a
 * concrete subclass such as the Impl supplies the views and the setter. The only bindable state is
 * the TypefaceAdapter kept in mTypeface.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widget.ReturnOnInvestmentGraph;
import com.dordavio.blueprint.widgetsnew.text.ExpandingTextView;
import com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton;

/**
 * Abstract so that a subclass finds the views and implements setTypeface; the public final fields
 * let callers reach each view directly once the binding exists.
 */
public abstract class FragmentProjectcardsDetailsOverviewCardBinding extends ViewDataBinding {
    @NonNull
    public final CheckableAppCompatButton breakEvenBtn;
    @NonNull
    public final LinearLayout breakEvenContent;
    @NonNull
    public final TextView breakEvenText;
    /**
     * A separate view from breakEvenText above, despite the near-identical name; the Impl fills
     * the two from different slots (7 and 11), so check the case before using either.
     */
    @NonNull
    public final TextView breakevenText;
    @NonNull
    public final FrameLayout contentLayout;
    @NonNull
    public final TextView costText;
    @NonNull
    public final LinearLayout introBreakEvenButtons;
    @NonNull
    public final CheckableAppCompatButton introductionBtn;
    @NonNull
    public final LinearLayout introductionContent;
    @NonNull
    public final ImageView introductionImage;
    @NonNull
    public final ExpandingTextView introductionText;
    @NonNull
    public final AppCompatButton projectCardTodoButton;
    @NonNull
    public final TextView projectTitle;
    @NonNull
    public final CardView projectcardsDetailsOverviewCard;
    @NonNull
    public final ImageView projectcardsListHeaderImage;
    @NonNull
    public final AppCompatButton projectcardsStepsStatusButton;
    @NonNull
    public final ReturnOnInvestmentGraph returnOnInvestment;
    @NonNull
    public final LinearLayout savingsCostBreakevenLayout;
    @NonNull
    public final TextView savingsText;
    /**
     * Protected so the subclass setter can assign it; it stays null until setTypeface is called.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * Takes each view already found by the subclass and keeps it in its field; _localFieldCount
     * tells ViewDataBinding how many observable fields to watch, and the overview Impl passes 0.
     */
    protected FragmentProjectcardsDetailsOverviewCardBinding(Object _bindingComponent, View _root,
            int _localFieldCount, CheckableAppCompatButton breakEvenBtn, LinearLayout breakEvenContent,
            TextView breakEvenText, TextView breakevenText, FrameLayout contentLayout, TextView costText,
            LinearLayout introBreakEvenButtons, CheckableAppCompatButton introductionBtn,
            LinearLayout introductionContent, ImageView introductionImage, ExpandingTextView introductionText,
            AppCompatButton projectCardTodoButton, TextView projectTitle, CardView projectcardsDetailsOverviewCard,
            ImageView projectcardsListHeaderImage, AppCompatButton projectcardsStepsStatusButton,
            ReturnOnInvestmentGraph returnOnInvestment, LinearLayout savingsCostBreakevenLayout,
            TextView savingsText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.breakEvenBtn = breakEvenBtn;
        this.breakEvenContent = breakEvenContent;
        this.breakEvenText = breakEvenText;
        this.breakevenText = breakevenText;
        this.contentLayout = contentLayout;
        this.costText = costText;
        this.introBreakEvenButtons = introBreakEvenButtons;
        this.introductionBtn = introductionBtn;
        this.introductionContent = introductionContent;
        this.introductionImage = introductionImage;
        this.introductionText = introductionText;
        this.projectCardTodoButton = projectCardTodoButton;
        this.projectTitle = projectTitle;
        this.projectcardsDetailsOverviewCard = projectcardsDetailsOverviewCard;
        this.projectcardsListHeaderImage = projectcardsListHeaderImage;
        this.projectcardsStepsStatusButton = projectcardsStepsStatusButton;
        this.returnOnInvestment = returnOnInvestment;
        this.savingsCostBreakevenLayout = savingsCostBreakevenLayout;
        this.savingsText = savingsText;
    }

    /**
     * The parameter may be null; the Impl stores it in mTypeface.
     */
    public abstract void setTypeface(TypefaceAdapter typefaceAdapter);

    public TypefaceAdapter getTypeface() {
        return this.mTypeface;
    }

    /**
     * Uses the default binding component; when z is true the inflated root is added to viewGroup,
     * as LayoutInflater.inflate does with attachToParent.
     */
    public static FragmentProjectcardsDetailsOverviewCardBinding inflate(LayoutInflater layoutInflater,
            ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Every inflate overload that takes a parent ends here, with the binding component passed as a
     * plain Object.
     */
    @Deprecated
    public static FragmentProjectcardsDetailsOverviewCardBinding inflate(LayoutInflater layoutInflater,
            ViewGroup viewGroup, boolean z, Object obj) {
        return (FragmentProjectcardsDetailsOverviewCardBinding) ViewDataBinding.inflateInternal(layoutInflater,
                R.layout.fragment_projectcards_details_overview_card, viewGroup, z, obj);
    }

    /**
     * Inflates with no parent and without attaching, for callers that add the root view
     * themselves.
     */
    public static FragmentProjectcardsDetailsOverviewCardBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentProjectcardsDetailsOverviewCardBinding inflate(LayoutInflater layoutInflater, Object obj) {
        // A null parent with false attach makes this the detached form of the four-argument
        // overload.
        return (FragmentProjectcardsDetailsOverviewCardBinding) ViewDataBinding.inflateInternal(layoutInflater,
                R.layout.fragment_projectcards_details_overview_card, null, false, obj);
    }

    /**
     * Wraps a view already inflated from this layout instead of creating new views, using the
     * default component.
     */
    public static FragmentProjectcardsDetailsOverviewCardBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentProjectcardsDetailsOverviewCardBinding bind(View view, Object obj) {
        // The layout id lets the library choose the binding class for this layout before the
        // result is cast.
        return (FragmentProjectcardsDetailsOverviewCardBinding) bind(obj, view,
                R.layout.fragment_projectcards_details_overview_card);
    }
}
