/*
 * Shows the tips-and-projects summary screen: on the first resume it requests the customer's
 * project card info for the current site, then fills the top card's savings gauge and the bottom
 * card's to-do, completed and all rows plus a season list. The loaded ProjectCardInfo is kept in
 * mProjects and handed to the navigator when a season row is tapped, while taps on the three
 * summary rows navigate by display type alone. A failed request, a null result or data that fails
 * allDataValid shows the error text instead of filling the cards.
 */
package com.dordavio.blueprint.projectcards.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.rx.RxHelpers;
import com.dordavio.blueprint.databinding.FragmentProjectcardsMainBinding;
import com.dordavio.blueprint.databinding.FragmentProjectcardsMainBottomCardBinding;
import com.dordavio.blueprint.databinding.FragmentProjectcardsMainTopCardBinding;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.domain.projectcards.ProjectCardInfo;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectSeason;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.projectcards.ProjectCardFragment;
import com.dordavio.blueprint.projectcards.common.ProjectCardNavigator;
import com.dordavio.blueprint.projectcards.common.TipsProjectsUtil;
import com.dordavio.blueprint.widgetsnew.recyclerview.decoration.DividerItemDecoration;
import com.dordavio.blueprint.widgetsnew.widget.layout.LazyLayout;

public class ProjectCardMainFragment extends ProjectCardFragment implements View.OnClickListener {

    /**
     * Holds the last request result, even when it is null or invalid; handleSelectedSeason passes
     * it on to the navigator.
     */
    private ProjectCardInfo mProjects;
    private FragmentProjectcardsMainBinding mProjectBinding;
    private FragmentProjectcardsMainTopCardBinding mTopCardBinding;
    private FragmentProjectcardsMainBottomCardBinding mBottomCardBinding;
    private TextView mErrorTV;
    private LazyLayout mLazyLayout;
    private Long startTime;

    public ProjectCardMainFragment() {
    }

    public static ProjectCardMainFragment newInstance() {
        return new ProjectCardMainFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mProjectBinding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_projectcards_main, container, false);
        mTopCardBinding = mProjectBinding.mainCard;
        mBottomCardBinding = mProjectBinding.allProjectsTipsCard;

        // This must run before the visibility calls below, because it is what assigns mErrorTV and
        // mLazyLayout; calling them first would throw a NullPointerException.
        setupSeasonList();

        // Both views start hidden. The error text appears only after a load that fails or returns
        // null or invalid data.
        mProjectBinding.mainLayout.setVisibility(View.GONE);
        mErrorTV.setVisibility(View.GONE);
        return mProjectBinding.getRoot();
    }

    private void setupSeasonList() {
        FragmentActivity activity = getActivity();
        mErrorTV = mProjectBinding.errorText;
        mLazyLayout = mProjectBinding.lazyLayout;
        RecyclerView seasonList = mBottomCardBinding.availableTips;

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false);
        // Lets the layout manager size the list to its rows, and with nested scrolling off the
        // list does not take part in nested scrolling with its parent.
        layoutManager.setAutoMeasureEnabled(true);

        seasonList.setLayoutManager(layoutManager);
        seasonList.setNestedScrollingEnabled(false);

        seasonList.addItemDecoration(new DividerItemDecoration(activity, 1));
    }

    @Override
    public void tryResume(boolean firstRun) {
        super.tryResume(firstRun);
        // Only the first run loads data, so later resumes keep what is already shown and do not
        // fetch again.
        if (firstRun)
            retrieveProjects();

    }

    private void retrieveProjects() {
        // A missing customer or site is sent as -1 rather than skipping the request.
        int customerId = DordavioApp.getCustomer() != null ? DordavioApp.getCustomer().getId() : -1;
        int site = DordavioApp.getSite() != null ? DordavioApp.getSite().getId(): -1;

        // A failed request prints the stack trace and shows the error text.
        subscriptions.add(PowerCore.apiClient().projects().get(customerId, site)
                .compose(RxHelpers.obBackground())
                .compose(ProjectCardInfo.transform())
                .subscribe(projectCardInfo -> {
                    // The result arrives asynchronously, and it is ignored if the fragment has
                    // left its activity by then.
                    if (getActivity() == null)
                        return;
                    mProjects = projectCardInfo;
                    // Null and invalid results take the same path as a failed request: the error
                    // text becomes visible and the cards stay unfilled.
                    if (projectCardInfo == null || !projectCardInfo.allDataValid()) {
                        mErrorTV.setVisibility(View.VISIBLE);
                    } else {
                        updateUIWithData(projectCardInfo);
                    }
                    // This is set to SUCCESS on every outcome, including in the error handler
                    // below, so the error text, not the lazy layout state, is what reports a
                    // failure.
                    mLazyLayout.setState(LazyLayout.SUCCESS);
                }, throwable -> {
                    throwable.printStackTrace();
                    if (getActivity() == null)
                        return;
                    mErrorTV.setVisibility(View.VISIBLE);
                    mLazyLayout.setState(LazyLayout.SUCCESS);
                }));
    }

    /**
     * Fills both cards from valid data. The to-do and completed rows are enabled and clickable
     * only when their list has at least one entry, while the all row and the season list are
     * always wired.
     */
    private void updateUIWithData(@NonNull ProjectCardInfo projects) {
        mProjects = projects;

        int num = projects.getTodoList().size();
        mBottomCardBinding.todoItemNum.setText(String.valueOf(num));
        mBottomCardBinding.todoItemSavings.setText(TipsProjectsUtil.getSavingsText(getContext(),
                projects.getPotentialSavings()));
        View toDoItem = mBottomCardBinding.todoItem;
        // With zero entries the listener is removed as well, so a disabled row cannot reach
        // onClick and open an empty list.
        if (num <= 0) {
            toDoItem.setEnabled(false);
            toDoItem.setOnClickListener(null);
        } else {
            toDoItem.setEnabled(true);
            toDoItem.setOnClickListener(this);
        }

        num = projects.getCompletedList().size();
        mBottomCardBinding.completedItemNum.setText(String.valueOf(num));
        mBottomCardBinding.completedItemSavings.setText(
                TipsProjectsUtil.getEstSavingsText(getContext(), projects.getCustomerSavings()));
        View completedItem = mBottomCardBinding.completedItem;
        if (num <= 0) {
            completedItem.setEnabled(false);
            completedItem.setOnClickListener(null);
        } else {
            completedItem.setEnabled(true);
            completedItem.setOnClickListener(this);
        }

        // A new adapter is built on each call, and season taps come back through
        // handleSelectedSeason.
        SeasonAdapter adapter = new SeasonAdapter(
                projects, (season, view) -> handleSelectedSeason(season, view));
        mBottomCardBinding.availableTips.setAdapter(adapter);

        // num still holds the completed count from above, so this shows completed out of total: 3
        // completed of 10 gives the format arguments 3 and 10.
        mBottomCardBinding.allItemNum.setText(getString(R.string.project_cards_main_num, num,
                projects.getTotalNumberOfTipsAndProjects()));
        mBottomCardBinding.allItemSavings.setText(TipsProjectsUtil.getSavingsText(getContext(),
                projects.getTotalSavings()));
        mBottomCardBinding.allItem.setOnClickListener(this);

        // The gauge compares the customer's savings against the total savings.
        mTopCardBinding.energySavingsGauge.setEnergySavings(projects.getCustomerSavings(),
                projects.getTotalSavings());
    }

    @Override
    public void onClick(View view) {
        int id;
        // Only the to-do, completed and all rows register this listener, so any other view id that
        // reaches here throws.
        switch (view.getId()) {
            case R.id.todo_item:
                id = ProjectCardNavigator.DISPLAY_TYPE_TODO;
                break;
            case R.id.completed_item:
                id = ProjectCardNavigator.DISPLAY_TYPE_COMPLETED;
                break;
            case R.id.all_item:
                id = ProjectCardNavigator.DISPLAY_TYPE_ALL;
                break;
            default:
                throw new RuntimeException("Didn't account for view ID");
        }
        navigator().toProjectList(id);
    }

    /**
     * Maps the tapped season to its display type, with any season outside these cases falling back
     * to the all type, and passes along mProjects and the tapped view.
     */
    private void handleSelectedSeason(@NonNull ProjectSeason season, View anchorView) {
        int id;
        switch (season) {
            case Spring:
                id = ProjectCardNavigator.DISPLAY_TYPE_SPRING;
                break;
            case Summer:
                id = ProjectCardNavigator.DISPLAY_TYPE_SUMMER;
                break;
            case Fall:
                id = ProjectCardNavigator.DISPLAY_TYPE_FALL;
                break;
            case Winter:
                id = ProjectCardNavigator.DISPLAY_TYPE_WINTER;
                break;
            case AnySeason:
                id = ProjectCardNavigator.DISPLAY_TYPE_ANY_SEASON;
                break;
            case NoSeason:
                id = ProjectCardNavigator.DISPLAY_TYPE_NO_SEASON;
                break;
            default:
                id = ProjectCardNavigator.DISPLAY_TYPE_ALL;
                break;
        }
        navigator().toProjectList(id, season, mProjects, anchorView);
    }

    @Override
    public String getToolbarTitle() {
        return getString(Section.TIPSANDPROJECTS.getNameResource());
    }
}
