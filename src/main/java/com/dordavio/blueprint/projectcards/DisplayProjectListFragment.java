/*
 * Shows a scrollable list of project cards for one display type, chosen through the fragment
 * arguments, under a header that appears only for the single-season types. Each time tryResume
 * reports true, the fragment shows the loading state and draws the header from the argument
 * values. It then fetches project info for the current customer and site. When the result arrives,
 * it picks the list that matches the display type, refreshes the completed and total counts,
 * redraws the header and installs a new adapter. An empty list sends the navigator back to the
 * root, a failed fetch shows the no-projects text and a toast, and tapping a card opens its
 * details through the navigator.
 */
package com.dordavio.blueprint.projectcards;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.databinding.ProjectcardsListFragmentBinding;
import com.dordavio.blueprint.domain.projectcards.ProjectCardInfo;
import com.dordavio.blueprint.domain.projectcards.projectcard.AbstractProjectCard;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectSeason;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.projectcards.common.ProjectCardNavigator;
import com.dordavio.blueprint.projectcards.common.TipsProjectsUtil;
import com.dordavio.blueprint.projectcards.items.DividerItem;
import com.dordavio.blueprint.projectcards.items.ProjectListItem;
import com.dordavio.blueprint.toaster.Toaster;
import com.dordavio.blueprint.widgetsnew.widget.layout.LazyLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;

public class DisplayProjectListFragment extends ProjectCardFragment {

    /**
     * Argument keys are the class's simple name plus a suffix, for example
     * "DisplayProjectListFragmentDisplayType", which keeps them apart from keys that other
     * fragments put in their bundles.
     */
    private static final String EXTRA_PROJECT_DISPLAY_TYPE = DisplayProjectListFragment.class.getSimpleName() + "DisplayType";
    private static final String EXTRA_SEASONAL_SAVINGS = DisplayProjectListFragment.class.getSimpleName() + "SeasonalSavings";
    private static final String EXTRA_PROJECT_SEASON_COMPLETED_COUNT = DisplayProjectListFragment.class.getSimpleName() + "CompletedCount";
    private static final String EXTRA_PROJECT_SEASON_TOTAL_COUNT = DisplayProjectListFragment.class.getSimpleName() + "TotalCount";


    /**
     * This holds one of the ProjectCardNavigator DISPLAY_TYPE_ constants. It decides the list that
     * is fetched, the season, whether the header shows, and the toolbar title.
     */
    private int mProjectDisplayType;
    /**
     * This is read from the arguments in onCreate and never changes after that. When the
     * one-argument factory was used, Bundle.getDouble returns its default of 0.0, so the value is
     * never null when setupHeader unboxes it.
     */
    private Double mSeasonalSavings;
    /**
     * These start from the arguments (0 when absent) and are overwritten with the fetched
     * per-season figures once retrieveProjects succeeds.
     */
    private int mSeasonalCompletedCount;
    private int mSeasonalTotalCount;


    private RecyclerView mRecyclerView;
    private TextView noProjectsTV;
    private LazyLayout mLazyLayout;


    /**
     * These are the header views. The header card is set to GONE for every display type that
     * shouldHideHeader lists.
     */
    private CardView mHeaderCard;
    private TextView mHeaderTitle;
    private TextView mHeaderDescription;
    private ImageView mHeaderImage;
    private TextView mHeaderCompletionCount;

    /**
     * This factory stores only the display type. Savings and counts then read as 0 in onCreate
     * until a fetch replaces the counts, and the savings stay 0.
     */
    public static DisplayProjectListFragment newInstance(int projectDisplayType) {
        DisplayProjectListFragment fragment = new DisplayProjectListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_PROJECT_DISPLAY_TYPE, projectDisplayType);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * This factory carries savings and counts that the caller has already computed, so the
     * seasonal header shows real figures before this fragment's own fetch completes.
     */
    public static DisplayProjectListFragment newInstance(int projectDisplayType,
                                                         double seasonalSavings, int completedCount, int totalCount) {
        DisplayProjectListFragment fragment = new DisplayProjectListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_PROJECT_DISPLAY_TYPE, projectDisplayType);
        arguments.putDouble(EXTRA_SEASONAL_SAVINGS, seasonalSavings);
        arguments.putInt(EXTRA_PROJECT_SEASON_COMPLETED_COUNT, completedCount);
        arguments.putInt(EXTRA_PROJECT_SEASON_TOTAL_COUNT, totalCount);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced without a check, so this fragment must be built through
        // one of the newInstance factories.
        mProjectDisplayType = getArguments().getInt(EXTRA_PROJECT_DISPLAY_TYPE);
        mSeasonalSavings = getArguments().getDouble(EXTRA_SEASONAL_SAVINGS);
        mSeasonalCompletedCount = getArguments().getInt(EXTRA_PROJECT_SEASON_COMPLETED_COUNT);
        mSeasonalTotalCount = getArguments().getInt(EXTRA_PROJECT_SEASON_TOTAL_COUNT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ProjectcardsListFragmentBinding binding = DataBindingUtil.inflate(inflater, R.layout.projectcards_list_fragment, container, false);

        noProjectsTV = binding.noProjectsFound;
        mLazyLayout = binding.lazyLayout;

        mRecyclerView = binding.recyclerView;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Card elevation rises with scroll: scrollY / 10 is integer division, and the result is
        // capped at 4dp converted by ScreenUtil. For example, scrollY 25 gives 2, and on a screen
        // where 4dp is 8 pixels the cap is reached at scrollY 80.
        binding.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The listener can still fire after the fragment is detached, when there is no Context
            // to convert dp with, so it bails out.
            if (getContext() == null) {
                return;
            }
            binding.header.projectcardsListHeaderCard.setCardElevation(Math.min(scrollY / 10, ScreenUtil.getPixelsFromDP(4, getContext())));
        });
        // The list sits inside the outer NestedScrollView, so turning off its own nested scrolling
        // makes the header and the cards scroll as one surface.
        mRecyclerView.setNestedScrollingEnabled(false);


        mHeaderCard = (CardView) binding.header.getRoot();
        mHeaderTitle = binding.header.projectcardsListHeaderTitle;
        mHeaderDescription = binding.header.projectcardsListHeaderDescription;
        mHeaderImage = binding.header.projectcardsListHeaderImage;
        mHeaderCompletionCount = binding.header.projectcardsListHeaderCompleteCount;

        // The name "season" matches the one that ProjectCardActivity gives to the tapped view,
        // which pairs that view with this header image for a shared-element transition.
        ViewCompat.setTransitionName(mHeaderImage, "season");

        return binding.getRoot();
    }

    @Override
    public void tryResume(boolean isResumed) {
        // The super call first lets the navigator set the toolbar title. Both the header and the
        // list are then rebuilt on every resume, not only the first one.
        super.tryResume(isResumed);
        if (isResumed) {

            //Show the loading state while the projects are fetched
            mLazyLayout.setState(LazyLayout.LOADING);

            // The header is drawn now from the argument values so it does not sit empty while the
            // request is in flight. It is drawn again after the fetch with fresh counts.
            setupHeader();
            retrieveProjects();
        }
    }

    private void retrieveProjects() {

        // When no customer or site is present, -1 is sent as the id instead of skipping the
        // request.
        int customerId = DordavioApp.getCustomer() != null ? DordavioApp.getCustomer().getId() : -1;
        int siteId = DordavioApp.getSite() != null ? DordavioApp.getSite().getId() : -1;
        // The request runs on the background scheduler and delivers on the main thread, because
        // the callbacks touch views. It is mapped to ProjectCardInfo and retried once, so up to
        // two attempts run before the error callback.
        PowerCore.apiClient().projects().get(customerId, siteId)
                .subscribeOn(BackgroundScheduler.instance())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ProjectCardInfo.transform())
                .retry(1)
                .subscribe(info -> {

                    //If the view is gone, just do nothing here
                    if (getActivity() == null || !isAdded()) return;

                    // The loading state ends whether or not info is null. The null case then shows
                    // the no-projects text instead.
                    mLazyLayout.setState(LazyLayout.SUCCESS);

                    if (info != null) {

                        List<AbstractProjectCard> allCardsToDisplay = null;
                        boolean showDivider = false;

                        ProjectSeason season = ProjectSeason.NoSeason;

                        switch (mProjectDisplayType) {
                            case ProjectCardNavigator.DISPLAY_TYPE_TODO:
                                allCardsToDisplay = info.getTodoList();
                                break;
                            case ProjectCardNavigator.DISPLAY_TYPE_ALL:
                                allCardsToDisplay = info.getAllTipsAndProjects();
                                showDivider = true;
                                break;
                            case ProjectCardNavigator.DISPLAY_TYPE_COMPLETED:
                                allCardsToDisplay = info.getCompletedList();
                                break;
                            case ProjectCardNavigator.DISPLAY_TYPE_ANY_SEASON:
                            case ProjectCardNavigator.DISPLAY_TYPE_NO_SEASON:
                            case ProjectCardNavigator.DISPLAY_TYPE_SPRING:
                            case ProjectCardNavigator.DISPLAY_TYPE_SUMMER:
                            case ProjectCardNavigator.DISPLAY_TYPE_FALL:
                            case ProjectCardNavigator.DISPLAY_TYPE_WINTER:
                                // This maps the display type to a season in the same way as
                                // getProjectSeason, and the season then selects the list through
                                // getSeasonList.
                                switch (mProjectDisplayType) {
                                    case ProjectCardNavigator.DISPLAY_TYPE_NO_SEASON:
                                        season = ProjectSeason.NoSeason;
                                        break;
                                    case ProjectCardNavigator.DISPLAY_TYPE_SPRING:
                                        season = ProjectSeason.Spring;
                                        break;
                                    case ProjectCardNavigator.DISPLAY_TYPE_SUMMER:
                                        season = ProjectSeason.Summer;
                                        break;
                                    case ProjectCardNavigator.DISPLAY_TYPE_FALL:
                                        season = ProjectSeason.Fall;
                                        break;
                                    case ProjectCardNavigator.DISPLAY_TYPE_WINTER:
                                        season = ProjectSeason.Winter;
                                        break;
                                    case ProjectCardNavigator.DISPLAY_TYPE_ANY_SEASON:
                                        season = ProjectSeason.AnySeason;
                                        break;
                                }
                                allCardsToDisplay = info.getSeasonList(season);
                                showDivider = true;
                                break;
                            default:
                                throw new RuntimeException("Did not account for projectdisplaytype in switch");
                        }

                        // The fetched figures replace those passed in the arguments, so the
                        // redrawn header reflects the server's current counts.
                        mSeasonalCompletedCount = info.getCompletedBySeason(season);
                        mSeasonalTotalCount = info.getSeasonTotal(season);

                        setupHeader();

                        List<ProjectListItem> adapterList = new ArrayList<>();

                        //If there are no projects belonging to this filter mode like Summer, then go back automatically!
                        if (allCardsToDisplay != null) {
                            if (allCardsToDisplay.isEmpty()) {
                                navigator().toRoot();
                                return;
                            }

                            // The divider has to go in before the cards so that it sits at the top
                            // of the list.
                            if (showDivider) {
                                adapterList.add(new DividerItem());
                            }

                            adapterList.addAll(allCardsToDisplay);
                        }

                        // season is reassigned above, so it is not effectively final. The lambda
                        // needs this final copy to capture it.
                        ProjectSeason finalSeason = season;
                        // A tapped card opens its details with the season of this list. The null
                        // view means no shared-element transition for that push.
                        AbstractProjectCardAdapter adapter = new AbstractProjectCardAdapter(adapterList, info, season, mProjectDisplayType, projectCard -> {
                            navigator().toDetails(projectCard.getProjectCardId(), finalSeason, null);
                        });
                        mRecyclerView.setAdapter(adapter);


                    } else {
                        noProjectsTV.setVisibility(View.VISIBLE);
                    }
                }, e -> {
                    // The error path repeats the detached check before touching views. The toast
                    // text reads "Unable to retrieve " plus the current toolbar title.
                    if (getActivity() == null || !isAdded()) return;
                    mLazyLayout.setState(LazyLayout.SUCCESS);
                    noProjectsTV.setVisibility(View.VISIBLE);
                    Toaster.toast("Unable to retrieve " + getToolbarTitle());
                });
    }


    private ProjectSeason getProjectSeason() {
        // Display types that are not seasonal fall through to NoSeason. setupHeader is the only
        // caller, and it uses this only when the header is not hidden.
        ProjectSeason season = ProjectSeason.NoSeason;
        switch (mProjectDisplayType) {
            case ProjectCardNavigator.DISPLAY_TYPE_NO_SEASON:
                season = ProjectSeason.NoSeason;
                break;
            case ProjectCardNavigator.DISPLAY_TYPE_ANY_SEASON:
                season = ProjectSeason.AnySeason;
                break;
            case ProjectCardNavigator.DISPLAY_TYPE_SPRING:
                season = ProjectSeason.Spring;
                break;
            case ProjectCardNavigator.DISPLAY_TYPE_SUMMER:
                season = ProjectSeason.Summer;
                break;
            case ProjectCardNavigator.DISPLAY_TYPE_FALL:
                season = ProjectSeason.Fall;
                break;
            case ProjectCardNavigator.DISPLAY_TYPE_WINTER:
                season = ProjectSeason.Winter;
                break;
        }
        return season;
    }

    /**
     * Certain displays don't want a header that has a seasonal image, completed count and savings.
     *
     * @return true if the header should be hidden for the current display type
     */
    private boolean shouldHideHeader() {
        // Every other display type, which includes the four single seasons, keeps the header
        // visible.
        return mProjectDisplayType == ProjectCardNavigator.DISPLAY_TYPE_NO_SEASON
                || mProjectDisplayType == ProjectCardNavigator.DISPLAY_TYPE_ANY_SEASON
                || mProjectDisplayType == ProjectCardNavigator.DISPLAY_TYPE_ALL
                || mProjectDisplayType == ProjectCardNavigator.DISPLAY_TYPE_COMPLETED
                || mProjectDisplayType == ProjectCardNavigator.DISPLAY_TYPE_TODO;
    }

    /**
     * This runs twice per resume: once before the fetch with the argument counts and once after it
     * with the fetched counts. The savings always come from the arguments.
     */
    private void setupHeader() {


        if (!shouldHideHeader()) {

            double seasonalSavings = mSeasonalSavings;
            // getContext() is used without a null check. Both callers run while the fragment is
            // attached: tryResume directly, and the fetch callback after its isAdded check.
            String seasonText = getContext().getString(getProjectSeason().getStringResource());
            String headerText = getContext().getString(R.string.projectcards_header_description_season, seasonText);

            mHeaderTitle.setText(TipsProjectsUtil.getSavingsText(getContext(), seasonalSavings));
            mHeaderDescription.setText(headerText);
            // For example, 3 completed out of 10 gives "3/10 Complete". The default locale only
            // affects how the digits are formatted.
            mHeaderCompletionCount.setText(String.format(Locale.getDefault(), "%d/%d Complete", mSeasonalCompletedCount, mSeasonalTotalCount));

            // -1 marks "no image". Only the four single-season types set a drawable, which is then
            // tinted with the accent colour using SRC_IN, so the drawable's shape keeps its alpha
            // but takes the accent colour.
            int seasonDrawable = -1;
            switch (mProjectDisplayType) {
                case ProjectCardNavigator.DISPLAY_TYPE_SPRING:
                    seasonDrawable = R.drawable.etandp_spring;
                    break;
                case ProjectCardNavigator.DISPLAY_TYPE_SUMMER:
                    seasonDrawable = R.drawable.etandp_summer;
                    break;
                case ProjectCardNavigator.DISPLAY_TYPE_FALL:
                    seasonDrawable = R.drawable.etandp_fall;
                    break;
                case ProjectCardNavigator.DISPLAY_TYPE_WINTER:
                    seasonDrawable = R.drawable.etandp_winter;
                    break;
            }

            if (seasonDrawable != -1) {
                mHeaderImage.setImageResource(seasonDrawable);
                mHeaderImage.setColorFilter(ContextCompat.getColor(mHeaderImage.getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
            }
        } else {
            mHeaderCard.setVisibility(View.GONE);
        }

    }


    @Override
    public String getToolbarTitle() {
        // This title is used for the toolbar through onNavigation and also inside the error toast.
        // Any display type not listed throws.
        @StringRes int titleResource;

        switch (mProjectDisplayType) {
            case ProjectCardNavigator.DISPLAY_TYPE_NO_SEASON:
                titleResource = ProjectSeason.NoSeason.getStringResource();
                break;
            case ProjectCardNavigator.DISPLAY_TYPE_SPRING:
                titleResource = ProjectSeason.Spring.getStringResource();
                break;
            case ProjectCardNavigator.DISPLAY_TYPE_SUMMER:
                titleResource = ProjectSeason.Summer.getStringResource();
                break;
            case ProjectCardNavigator.DISPLAY_TYPE_FALL:
                titleResource = ProjectSeason.Fall.getStringResource();
                break;
            case ProjectCardNavigator.DISPLAY_TYPE_WINTER:
                titleResource = ProjectSeason.Winter.getStringResource();
                break;
            case ProjectCardNavigator.DISPLAY_TYPE_ANY_SEASON:
                titleResource = ProjectSeason.AnySeason.getStringResource();
                break;
            case ProjectCardNavigator.DISPLAY_TYPE_ALL:
                titleResource = R.string.projectcards_all_tips_and_projects;
                break;
            case ProjectCardNavigator.DISPLAY_TYPE_COMPLETED:
                titleResource = R.string.projectcards_completed_text;
                break;
            case ProjectCardNavigator.DISPLAY_TYPE_TODO:
                titleResource = R.string.projectcards_todo_text;
                break;
            default:
                throw new RuntimeException("Did not account for display type: " + mProjectDisplayType);
        }
        return getString(titleResource);
    }
}
