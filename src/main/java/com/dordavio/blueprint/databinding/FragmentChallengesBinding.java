/*
 * Declares the typed views and variables for the challenges screen layout: one final field per
 * view, plus typeface and passthrough variables whose setters a subclass supplies. Instances come
 * from the static inflate and bind factories, which hand R.layout.fragment_challenges to the data
 * binding library. The library builds the concrete subclass, which passes the looked-up views to
 * the protected constructor. Callers then set the variables and reach views through the public
 * fields.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class FragmentChallengesBinding extends ViewDataBinding {
    /**
     * Held here so getTypeface can return it; the subclass's setTypeface writes it.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;
    /**
     * Customer data for the header; the shown subclass reads its first and last names to build the
     * customer name text.
     */
    @Bindable
    protected Passthrough mPassthrough;

    public final AppBarLayout appBar;
    public final ConstraintLayout containerChallengesSurvey;
    public final CoordinatorLayout coordinatorLayout;
    public final TextView customerLevel;
    public final TextView customerName;
    public final LinearLayout header;
    public final ImageView iconDismissSurvey;
    public final TextView level;
    public final ProgressBar levelProgress;
    public final TextView nextLevel;
    public final ViewPager pageView;
    public final TabLayout pagerTabStrip;
    public final View shimmer;
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView textSurveyCTA;
    public final TextView textSurveyDescription;
    public final TextView textSurveyTitle;
    public final Toolbar toolbar;
    /**
     * The views arrive already cast to their types by the subclass. _localFieldCount tells the
     * base class how many observable fields it tracks, and the shown subclass passes 0.
     */
    protected FragmentChallengesBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appBar
        , ConstraintLayout containerChallengesSurvey
        , CoordinatorLayout coordinatorLayout
        , TextView customerLevel
        , TextView customerName
        , LinearLayout header
        , ImageView iconDismissSurvey
        , TextView level
        , ProgressBar levelProgress
        , TextView nextLevel
        , ViewPager pageView
        , TabLayout pagerTabStrip
        , View shimmer
        , SwipeRefreshLayout swipeRefresh
        , TextView textSurveyCTA
        , TextView textSurveyDescription
        , TextView textSurveyTitle
        , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.containerChallengesSurvey = containerChallengesSurvey;
        this.coordinatorLayout = coordinatorLayout;
        this.customerLevel = customerLevel;
        this.customerName = customerName;
        this.header = header;
        this.iconDismissSurvey = iconDismissSurvey;
        this.level = level;
        this.levelProgress = levelProgress;
        this.nextLevel = nextLevel;
        this.pageView = pageView;
        this.pagerTabStrip = pagerTabStrip;
        this.shimmer = shimmer;
        this.swipeRefresh = swipeRefresh;
        this.textSurveyCTA = textSurveyCTA;
        this.textSurveyDescription = textSurveyDescription;
        this.textSurveyTitle = textSurveyTitle;
        this.toolbar = toolbar;
    }
    /**
     * Implemented by the concrete binding; getTypeface returns whatever that implementation stored
     * in mTypeface.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter Typeface);
    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }
    /**
     * Implemented by the concrete binding, which in the shown subclass also flags the name text
     * for a rebind.
     */
    public abstract void setPassthrough(@Nullable Passthrough Passthrough);
    @Nullable
    public Passthrough getPassthrough() {
        return mPassthrough;
    }
    @NonNull
    public static FragmentChallengesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component, so callers need not pass one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentChallengesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates fragment_challenges into root, attaching it when attachToRoot
        // is true, and returns its binding typed by the type argument.
        return ViewDataBinding.<FragmentChallengesBinding>inflateInternal(inflater, R.layout.fragment_challenges, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentChallengesBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with a null parent and attachToRoot false, as the
        // overload below shows.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentChallengesBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FragmentChallengesBinding>inflateInternal(inflater, R.layout.fragment_challenges, null, false, component);
    }
    /**
     * Binds a view that was already inflated from fragment_challenges, using the default
     * component.
     */
    public static FragmentChallengesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentChallengesBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind returns a ViewDataBinding for the layout id; the cast holds only when view
        // came from fragment_challenges.
        return (FragmentChallengesBinding)bind(component, view, R.layout.fragment_challenges);
    }
}
