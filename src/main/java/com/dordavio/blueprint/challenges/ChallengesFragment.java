/*
 * Shows the signed-in customer's challenges as two swipeable lists, this week and last week, with
 * tabs above them and a header showing level and points progress. onPageEnter turns on the refresh
 * spinner and calls onRefresh. That starts a shimmer on the header and hands getChallenges to
 * WidgetExtensions.shimmerWith. getChallenges fetches on a background scheduler, splits
 * Android-supported challenges by start week, and on the main thread calls setupData. setupData
 * rebuilds the pager adapter, the tabs and the header, then stops the spinner. The tab listener
 * and the one-shot layout listener share mSelectedItem, so the chosen tab survives each rebuild.
 */
package com.dordavio.blueprint.challenges;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordavio.blueprint.BaseNavigationFragment;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.challenges.interfaces.ChallengeListItem;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.commons.utils.NumberUtil;
import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.databinding.FragmentChallengesBinding;
import com.dordavio.blueprint.databinding.TabViewBinding;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.domain.challenge.ChallengeFlag;
import com.dordavio.blueprint.domain.challenge.ChallengeWrapper;
import com.dordavio.blueprint.domain.challenge.Challenges;
import com.dordavio.blueprint.domain.customer.PassthroughCache;
import com.dordavio.blueprint.domain.customer.DordavioCustomer;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.rewards.RewardsWrapper;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.tools.SectionContainerActivity;
import com.dordavio.blueprint.util.SettingsHelper;
import com.dordavio.blueprint.web.WebViewActivity;
import com.dordavio.blueprint.widget.RecyclerViewPagerAdapter;
import com.dordavio.blueprint.widget.navigation.NavigationTab;
import com.dordavio.blueprint.widgetsnew.recyclerview.decoration.SpacesItemDecoration;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.dordavio.blueprint.widgetsnew.widget.WidgetExtensions;
import com.dordavio.blueprint.widgetsnew.widget.layout.DordavioShimmerLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Acts as the SwipeRefreshLayout listener only between onPageEnter and onPageExit, so
 * pull-to-refresh triggers a fetch only while this navigation page is showing.
 */
public class ChallengesFragment extends BaseNavigationFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Package-visible; getEventTag returns it, and it becomes the category of every StatTracker
     * event sent from here.
     */
    static final String EVENT_TAG = "Challenges";
    private static final String TAG = ChallengesFragment.class.getSimpleName();
    private static final String TAG_SURVEY_OPT_IN = "feedback_survey";
    private static final String TAG_SURVEY_DISMISS = "feedback_close";
    private static final String surveyURL = "https://feedback-survey.example/to/survey";
    private FragmentChallengesBinding mBinding;
    private ViewPager mPageView;
    private ChallengeIntervalPagerAdapter mPagerAdapter;
    private TabLayout mIndicator;
    /**
     * Stays null until the first successful response; getCustomerLevel and getCustomerPoints fall
     * back to the selected site while it is null.
     */
    private Challenges mChallenges;
    /**
     * Both lists are null before the first load; setupData treats null the same as empty and shows
     * a placeholder row.
     */
    private List<ChallengeWrapper> currentChallenges;
    private List<ChallengeWrapper> previousChallenges;

    /**
     * -1 means no tab has been chosen yet. setTabSelected updates it, and createTabLayout's layout
     * listener reads it to reselect the same page after tabs are rebuilt.
     */
    private int mSelectedItem = -1;
    /**
     * Set in onAttach, which runs before onCreateView, so onCreateView can hide the toolbar when
     * SectionContainerActivity hosts the fragment.
     */
    private boolean mInContainer;

    private TabLayout.OnTabSelectedListener mTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            setTabSelected(tab, true);
            // Selecting a tab moves the pager. onPageSelected selects a tab only if it is not
            // already selected, so the two listeners do not call each other endlessly.
            mBinding.pageView.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            setTabSelected(tab, false);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            setTabSelected(tab, true);
        }

        // Recolours the tab's text when its custom view has a data binding. The position is
        // recorded whenever the tab is selected, even if no binding was found.
        private void setTabSelected(TabLayout.Tab tab, boolean isSelected) {
            final TabViewBinding binding = DataBindingUtil.getBinding(tab.getCustomView());
            if (binding != null) {
                final TextView textView = binding.text;
                textView.setTextColor(isSelected ? ContextCompat.getColor(textView.getContext(), R.color.challenges_tab_active)
                        : ContextCompat.getColor(textView.getContext(), R.color.challenges_tab_inactive));
            }
            if (isSelected) {
                mSelectedItem = tab.getPosition();
            }
        }
    };

    public static ChallengesFragment newInstance() {
        return new ChallengesFragment();
    }

    @Override
    public String getEventTag() {
        return EVENT_TAG;
    }

    /**
     * Mirrors swipes onto the tab strip and tracks views of the second page.
     */
    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            TabLayout.Tab tab = mIndicator.getTabAt(position);
            if (tab != null && !tab.isSelected()) {
                tab.select();
            }
            // Page 1 is last week, because setupData passes the adapters as current then previous
            // and tabTitles uses the same order.
            if (position == 1) {
                StatTracker.track(getEventTag(), "last_week_view");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onPageEnter() {
        super.onPageEnter();
        // setRefreshing(true) on SwipeRefreshLayout does not call the listener, so onRefresh is
        // called directly to start the load.
        mBinding.swipeRefresh.setOnRefreshListener(this);
        mBinding.swipeRefresh.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onPageExit() {
        super.onPageExit();
        mBinding.swipeRefresh.setRefreshing(false);
        // Clearing the listener means a swipe while the page is hidden cannot start a fetch.
        mBinding.swipeRefresh.setOnRefreshListener(null);
    }

    private void getChallenges() {
        // The header stays hidden until endShimmer's completion makes it visible again.
        mBinding.header.setVisibility(View.GONE);

        // -1 is sent for a missing customer or site rather than skipping the request.
        int customerId = DordavioApp.getCustomer() != null ? DordavioApp.getCustomer().getId() : -1;
        int siteId = DordavioApp.getSite() != null ? DordavioApp.getSite().getId() : -1;

        PowerCore.apiClient().challenges()
                .getChallenges(customerId, siteId, ChallengeFlag.LAST_TWO_WEEKS.getValue())
                .compose(this.<Challenges>bindToLifecycle())
                .subscribeOn(BackgroundScheduler.instance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(challenges -> {
                    mChallenges = challenges;
                    // An empty response resets both lists, so stale challenges from an earlier
                    // refresh do not remain.
                    if (mChallenges.getSiteChallenges().size() == 0) {
                        Log.d(TAG, "No challenges found");
                        currentChallenges = new ArrayList<>();
                        previousChallenges = new ArrayList<>();
                    } else {
                        List<ChallengeWrapper> all = mChallenges.getSiteChallenges();
                        // keep only challenges supported on Android, split by week
                        currentChallenges = new ArrayList<>();
                        previousChallenges = new ArrayList<>();
                        // Unsupported challenges are skipped, and each kept one gets its target
                        // values computed before it is stored. A challenge starting neither this
                        // week nor last week, for example one from two weeks ago, goes into
                        // neither list.
                        for (ChallengeWrapper wrapper : all) {
                            if (wrapper.getChallenge().isAndroidSupported()) {
                                wrapper.calculateTargetValues();
                                if (DateUtil.isCurrentWeek(wrapper.getChallenge().getStartDate())) {
                                    currentChallenges.add(wrapper);
                                } else if (DateUtil.isLastWeek(wrapper.getChallenge().getStartDate())) {
                                    previousChallenges.add(wrapper);
                                }
                            }
                        }
                    }

                    setupData();
                }, e -> {
                    // The error path does nothing once the fragment is detached. Otherwise it
                    // still calls setupData, which reuses the lists from the last successful load,
                    // or shows placeholders if there were none.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity().getApplicationContext(), "failure", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "failure: " + e.getMessage(), e);
                    setupData();
                });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // instanceof is already false for null, so the extra null check does not change the
        // result.
        if (activity != null && activity instanceof SectionContainerActivity) {
            mInContainer = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_challenges, container, false);

        // Falls back to -1 when AppState has no customer id, and uses that key for the passthrough
        // cache lookup.
        int customerId = AppState.getCustomerId() != null ? AppState.getCustomerId() : -1;
        mBinding.setPassthrough(PassthroughCache.getInstance().get(customerId));

        if (mInContainer) {
            mBinding.toolbar.setVisibility(View.GONE);
        } else {
            mBinding.toolbar.setTitle(Section.CHALLENGES.getNameResource());
            mBinding.toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL);
        }
        mPageView = mBinding.pageView;
        mPageView.addOnPageChangeListener(mPageListener);
        return mBinding.getRoot();
    }

    /**
     * Runs on every setupData, so removeAllTabs clears the previous set before one tab per pager
     * page is added from getTabView.
     */
    private void createTabLayout() {
        // one tab per page
        mIndicator = mBinding.pagerTabStrip;

        mIndicator.removeAllTabs();

        for (int i = 0; i < mPagerAdapter.getCount(); ++i) {
            TabLayout.Tab tab = mIndicator.newTab();
            tab.setCustomView(mPagerAdapter.getTabView(i));
            mIndicator.addTab(tab);
        }

        mIndicator.addOnTabSelectedListener(mTabSelectedListener);

        // Selection waits for the first global layout, and the listener removes itself first so it
        // runs once per rebuild. With mSelectedItem still -1, the first tab (this week) is
        // selected.
        mBinding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mBinding.getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // restore the previously selected tab once laid out
                if (mSelectedItem != -1) {
                    mPageView.setCurrentItem(mSelectedItem);
                    mIndicator.getTabAt(mSelectedItem).select();
                } else {
                    mIndicator.getTabAt(0).select();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The survey banner is shown unless the dismissal flag was saved. Its click listeners are
        // reattached on every resume.
        if (!SettingsHelper.getPreferences(requireContext()).getBoolean("hide__challenges_survey", false)) {
            mBinding.containerChallengesSurvey.setVisibility(View.VISIBLE);
        }

        mBinding.textSurveyCTA.setOnClickListener(view -> {
            StatTracker.track(getEventTag(), TAG_SURVEY_OPT_IN);
            Intent intent = new Intent(requireContext(), WebViewActivity.class);
            intent.putExtra("extra.url", surveyURL);
            startActivity(intent);
        });

        mBinding.iconDismissSurvey.setOnClickListener(view -> {
            // The flag is written with apply, so it is stored asynchronously but the banner hides
            // immediately.
            SettingsHelper.getPreferences(requireContext()).edit().putBoolean("hide__challenges_survey", true).apply();
            StatTracker.track(getEventTag(), TAG_SURVEY_DISMISS);
            mBinding.containerChallengesSurvey.setVisibility(View.GONE);
        });
    }

    /**
     * Takes the level from the fetched points when a response exists, otherwise from the selected
     * site's calculated level, and returns -1 when neither is available.
     */
    private int getCustomerLevel() {
        if (mChallenges != null) {
            return RewardsWrapper.getLevelForPoints(mChallenges.getPoints());
        } else {
            DordavioCustomer customer = DordavioApp.getCustomer();
            if (customer != null) {
                Site site = customer.getSelectedSite();
                if (site != null) {
                    return site.getCalculatedLevel();
                }
            }
        }

        return -1;
    }

    /**
     * Uses the same source order as getCustomerLevel, but returns 0 instead of -1 when there is no
     * data.
     */
    private int getCustomerPoints() {
        if (mChallenges != null) {
            return mChallenges.getPoints();
        } else {
            DordavioCustomer customer = DordavioApp.getCustomer();
            if (customer != null) {
                Site site = customer.getSelectedSite();
                if (site != null) {
                    return site.getPoints();
                }
            }
        }

        return 0;
    }

    /**
     * Returns early when detached, because getString below needs an attached context.
     */
    private void setupHeader() {
        if (!isAttached()) {
            return;
        }
        int level = getCustomerLevel();
        int customerPoints = getCustomerPoints();

        final int currentLevelPoints = RewardsWrapper.totalPointsForLevel(level);
        final int nextLevelPoints = RewardsWrapper.totalPointsForLevel(level + 1);

        // At or above the maximum level, "points to go" stays 0. Below it, for example next-level
        // total 500 with 420 points, it shows 80.
        int pointsToGo = 0;
        if (level < RewardsWrapper.getMaxLevel()) {
            pointsToGo = nextLevelPoints - customerPoints;
        }

        mBinding.customerLevel.setText(String.format(Locale.getDefault(), ", %s", RewardsWrapper.descriptionForLevel(level)));
        final String levelText = String.format(getString(R.string.challenges_level), level);
        mBinding.level.setText(levelText);
        final String pointsToGoText = String.format(getString(R.string.challenges_points_to_go), pointsToGo);
        mBinding.nextLevel.setText(pointsToGoText);

        // Customer points are scaled from the range between the current and next level totals onto
        // 0 to 100. This matches the setMax(100) that follows.
        final int newProgress = (int) NumberUtil.scale(customerPoints, currentLevelPoints, nextLevelPoints, 0.0, 100.0);
        mBinding.levelProgress.setMax(100);
        mBinding.levelProgress.setProgress(newProgress);

        // Header data is written before the shimmer ends, so the header and pager appear already
        // filled.
        endShimmer();
    }

    /**
     * Each list starts with a header item. An anonymous item with isEmpty true and isHeader false
     * stands in for an empty week.
     */
    private void setupData() {
        List<ChallengeListItem> currentItems = new ArrayList<>();
        List<ChallengeListItem> previousItems = new ArrayList<>();

        currentItems.add(new ChallengeHeader(ChallengeHeader.Type.CURRENT));
        if (currentChallenges != null && currentChallenges.size() != 0) {
            currentItems.addAll(currentChallenges);
        } else {
            // add placeholder item
            currentItems.add(new ChallengeListItem() {
                @Override
                public boolean isEmpty() {
                    return true;
                }

                @Override
                public boolean isHeader() {
                    return false;
                }
            });
        }

        previousItems.add(new ChallengeHeader(ChallengeHeader.Type.PREVIOUS));
        if (previousChallenges != null && previousChallenges.size() != 0) {
            previousItems.addAll(previousChallenges);
        } else {
            // add placeholder item
            previousItems.add(new ChallengeListItem() {
                @Override
                public boolean isEmpty() {
                    return true;
                }

                @Override
                public boolean isHeader() {
                    return false;
                }
            });
        }

        // The boolean flag tells the adapter whether it holds this week's list or last week's.
        ChallengeAdapter currentAdapter = new ChallengeAdapter(getContext(), currentItems, true);
        ChallengeAdapter previousAdapter = new ChallengeAdapter(getContext(), previousItems, false);

        // A new pager adapter is built on each load. Index 0 is this week and index 1 is last
        // week, matching tabTitles.
        mPagerAdapter = new ChallengeIntervalPagerAdapter(getContext(), Arrays.asList(currentAdapter, previousAdapter));
        mPageView.setAdapter(mPagerAdapter);

        // The order matters. createTabLayout reads mPagerAdapter, so the adapter must be set
        // first, and the spinner stops only after the header is filled.
        createTabLayout();
        setupHeader();
        mBinding.swipeRefresh.setRefreshing(false);
    }

    private void startShimmer() {
        // getChallenges is handed to shimmerWith rather than called here, so the fetch starts from
        // the shimmer helper.
        WidgetExtensions.shimmerWith(mBinding.header, (DordavioShimmerLayout) mBinding.shimmer, this::getChallenges);
    }

    private void endShimmer() {
        // Both the shimmer and the header use a 300 ms duration. The completion callback makes the
        // header and pager visible.
        WidgetExtensions.endShimmerWith((DordavioShimmerLayout) mBinding.shimmer, 300L, mBinding.header, 300L, () -> {
            mBinding.header.setVisibility(View.VISIBLE);
            mBinding.pageView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public NavigationTab getNavigationTab() {
        return NavigationTab.CHALLENGES;
    }

    @Override
    public void onRefresh() {
        startShimmer();
    }

    /**
     * Supplies one RecyclerView per page, each bound to the ChallengeAdapter at the same index.
     * The titles and the page count come from tabTitles.
     */
    private class ChallengeIntervalPagerAdapter extends RecyclerViewPagerAdapter {
        private final String[] tabTitles;
        private List<ChallengeAdapter> adapters;

        ChallengeIntervalPagerAdapter(Context context, List<ChallengeAdapter> adapters) {
            super(context);
            final Resources r = context.getResources();
            tabTitles = new String[] {
                    r.getString(R.string.challenges_this_week),
                    r.getString(R.string.challenges_last_week)
            };

            this.adapters = adapters;
        }

        @Override
        protected void onRecyclerViewCreated(RecyclerView recyclerView, int position) {
            // Each page gets a vertical list with card spacing and 16dp padding. clipToPadding
            // false lets cards scroll through the padded edge.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.addItemDecoration(new SpacesItemDecoration(mContext.getResources().getDimension(R.dimen.challenge_card_vertical_space)));
            int padding = ScreenUtil.getPixelsFromDP(16, mContext);
            recyclerView.setPadding(padding, padding, padding, padding);
            recyclerView.setClipToPadding(false);

            // Page positions run from 0 to getCount() - 1, so the adapters list must hold at least
            // as many entries as tabTitles.
            recyclerView.setAdapter(adapters.get(position));
            recyclerView.setVisibility(View.VISIBLE);
        }

        /**
         * Every tab view starts grey. The selected and unselected colours are applied later by
         * setTabSelected through the same TabViewBinding.
         */
        View getTabView(int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            final TabViewBinding binding = DataBindingUtil.inflate(inflater, R.layout.tab_view, null, false);
            TextView textView = binding.text;
            textView.setText(tabTitles[position]);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.grey1));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            return binding.getRoot();
        }

        @Override
        public int getCount() {
            // The page count comes from the two titles, not from the adapters list.
            return tabTitles.length;
        }
    }
}
