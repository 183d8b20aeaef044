/*
 * Shows the numbered steps of one project card and lets the user flip its completion state. The
 * factories put the card id and an optional season into the arguments, onCreate reads them back
 * and onCreateView caches the bound views. Each onStart calls startLoading, which shows the
 * spinner and calls retrieveProjects; onStop cancels that request. retrieveProjects fetches every
 * project for the current customer and site on a background scheduler, then on the main thread
 * fills the header, rebuilds one row per step and wires the completion button. A button tap
 * uploads the inverted state and, on success, calls retrieveProjects again to redraw from fresh
 * data.
 */
package com.dordavio.blueprint.projectcards;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.databinding.ProjectcardsStepsFragmentBinding;
import com.dordavio.blueprint.databinding.ProjectcardsStepsHeaderBinding;
import com.dordavio.blueprint.domain.projectcards.CustomerProject;
import com.dordavio.blueprint.domain.projectcards.ProjectCardInfo;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectCard;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectSeason;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectStep;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.projectcards.common.TipsProjectsUtil;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class StepsFragment extends ProjectCardFragment {

    /**
     * Argument key for the card id; both factories write it and onCreate reads it back.
     */
    public static final String EXTRA_PROJECT_CARD_ID = "project_card_id";

    private static final String LOG_TAG = StepsFragment.class.getSimpleName();

    /**
     * Argument key for the season; only the two-argument factory writes it.
     */
    private static final String EXTRA_PROJECT_SEASON = "project_season";

    /**
     * Per instance, read from the arguments in onCreate. Null when the one-argument factory was
     * used.
     */
    private ProjectSeason mSeason;

    /**
     * Handle of the projects request started by retrieveProjects; onStop cancels it and clears it
     * so a late result is not delivered after the fragment stops.
     */
    private Subscription mProjectsSubscription;

    private ProjectcardsStepsFragmentBinding mRootBinding;
    private LinearLayout mStepsContainer;
    private ScrollView mScrollView;
    private ProgressBar mProgressBar;
    private Button mMarkCompleteButton;
    private TextView mErrorTV;
    /**
     * Id of the card whose steps are shown; it stays 0 when the fragment has no arguments.
     */
    private int mProjectCardId;

    /**
     * No season is stored here, so getSerializable later returns null and the header image is left
     * as the layout defines it.
     */
    public static StepsFragment newInstance(int projectCardId) {
        StepsFragment fragment = new StepsFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_PROJECT_CARD_ID, projectCardId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The season is kept in the arguments Bundle, so it travels with the fragment's saved
     * arguments.
     */
    public static StepsFragment newInstance(int projectCardId, ProjectSeason projectSeason) {
        StepsFragment fragment = new StepsFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_PROJECT_CARD_ID, projectCardId);
        args.putSerializable(EXTRA_PROJECT_SEASON, projectSeason);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.projectcards_steps_fragment_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mProjectCardId = args.getInt(EXTRA_PROJECT_CARD_ID);
            mSeason = (ProjectSeason) args.getSerializable(EXTRA_PROJECT_SEASON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mRootBinding = DataBindingUtil
                .inflate(inflater, R.layout.projectcards_steps_fragment, container, false);
        mStepsContainer = mRootBinding.projectcardsStepContainer;
        mScrollView = mRootBinding.scrollview;
        mProgressBar = mRootBinding.progress;
        mMarkCompleteButton = mRootBinding.projectcardsStepsStatusButton;
        mErrorTV = mRootBinding.projectcardsStepsError;
        return mRootBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        startLoading();
    }

    @Override
    public void onStop() {
        if (mProjectsSubscription != null) {
            mProjectsSubscription.unsubscribe();
            mProjectsSubscription = null;
        }
        super.onStop();
    }

    /**
     * Hides both content and error while the request runs; the callbacks in retrieveProjects
     * decide which one to show again.
     */
    private void startLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
        mErrorTV.setVisibility(View.GONE);
        retrieveProjects();
    }

    private void retrieveProjects() {
        // The header is an included layout, so its binding is fetched from its root view; the
        // lambdas below capture it to fill the title and cost texts.
        ProjectcardsStepsHeaderBinding headerBinding = DataBindingUtil
                .findBinding(mRootBinding.projectcardsStepsHeader.getRoot());
        ImageView imageView = headerBinding.projectcardsListHeaderImage;

        // The season icon gets a fixed size and margins, and its drawable comes from the season
        // itself; no season or NoSeason keeps the layout's own image.
        if (mSeason != null && mSeason != ProjectSeason.NoSeason) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(130, 130); //TODO move to resources
            params.setMarginStart(50); //TODO make sure that this is dp or px?
            params.topMargin = 50;
            params.bottomMargin = 70;
            imageView.setLayoutParams(params);
            imageView.setImageResource(mSeason.getDrawableResource());
        }

        // Ids fall back to -1 when no customer or site is set, and that value is sent to the API
        // unchanged.
        int customerId;
        int customerSiteId;
        if (DordavioApp.getCustomer() != null) {
            customerId = DordavioApp.getCustomer().getId();
        } else {
            customerId = -1;
        }

        if (DordavioApp.getSite() != null) {
            customerSiteId = DordavioApp.getSite().getId();
        } else {
            customerSiteId = -1;
        }
        mProjectsSubscription = PowerCore.apiClient().projects().get(customerId, customerSiteId)
                .subscribeOn(BackgroundScheduler.instance())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ProjectCardInfo.transform())
                .subscribe(projectCardInfo -> {
                            // The result can arrive after the fragment has detached, so views are
                            // touched only while isAttached() holds.
                            if (isAttached()) {
                                mProgressBar.setVisibility(View.GONE);
                                boolean markAsDone = false;
                                // A null result shows the error text, and the steps scroll view
                                // stays hidden.
                                if (projectCardInfo != null) {
                                    mScrollView.setVisibility(View.VISIBLE);
                                    ProjectCard projectCard = (ProjectCard) projectCardInfo
                                            .getProjectCard(mProjectCardId);
                                    CustomerProject customerProject = projectCardInfo
                                            .getCustomerProject(mProjectCardId);
                                    List<ProjectStep> projectSteps = projectCard.getProjectSteps();
                                    TextView titleTV = headerBinding.stepsTitle;
                                    // The card name may contain HTML markup, so it is rendered
                                    // through Html.fromHtml rather than set as raw text.
                                    titleTV.setText(Html.fromHtml(projectCard.getName()));

                                    TextView savingsTV = headerBinding.stepsSavingsText;
                                    TextView costTV = headerBinding.stepsCostText;
                                    TextView breakevenTV = headerBinding.stepsBreakEvenText;
                                    // Tip cards skip the savings, cost and break-even texts, which
                                    // then keep whatever the layout holds.
                                    if (!projectCard.isTip()) {

                                        // The values start at 0, so if the savings string fails to
                                        // parse, cost is never parsed and the check further down
                                        // keeps the row empty.
                                        float estSavings = 0, estCost = 0, breakeven = 0;

                                        try {
                                            estSavings = Float
                                                    .parseFloat(projectCard.getEstimatedSavings());
                                            estCost = Float
                                                    .parseFloat(projectCard.getEstimatedCost());
                                            // Break-even is cost divided by savings, computed only
                                            // for positive savings to avoid dividing by zero; for
                                            // example, cost 300 and savings 120 give 2.5, and abs
                                            // turns a negative cost's result positive.
                                            if (estSavings > 0) {
                                                breakeven = estCost / estSavings;
                                                breakeven = Math.abs(breakeven);
                                            }
                                        } catch (NumberFormatException e) {
                                            Log.e(LOG_TAG, "", e);
                                        }
                                        // All three texts are filled only when both savings and
                                        // cost are positive; otherwise they are left unchanged.
                                        if (estSavings > 0 && estCost > 0) {
                                            savingsTV.setText(
                                                    String.format(getString(R.string.savings),
                                                            estSavings));
                                            costTV.setText(String
                                                    .format(getString(R.string.cost), estCost));
                                            breakevenTV.setText(String
                                                    .format(getString(R.string.break_even),
                                                            breakeven));
                                        }
                                    }

                                    // retrieveProjects runs again after every button tap, so old
                                    // rows are cleared first or the steps would appear twice.
                                    mStepsContainer.removeAllViews();
                                    try {
                                        // Rows are numbered from 1 in list order: the step string
                                        // is formatted with the counter, then a space and the step
                                        // title are appended.
                                        int counter = 1;
                                        for (ProjectStep projectStep : projectSteps) {
                                            // Inflated with the container as parent so its layout
                                            // params apply, but not attached; addView at the end
                                            // of the loop adds it.
                                            View stepItemLayout = getActivity()
                                                    .getLayoutInflater().inflate(
                                                            R.layout.projectcards_step_item,
                                                            mStepsContainer, false);
                                            TextView stepTitleTV = (TextView) stepItemLayout
                                                    .findViewById(R.id.step_title);
                                            stepTitleTV.setText(String
                                                    .format(getString(R.string.step), counter++)
                                                    .concat(" ").concat(projectStep.getTitle()));
                                            TextView descriptionTV = (TextView) stepItemLayout
                                                    .findViewById(R.id.step_description);
                                            descriptionTV.setText(projectStep.getFullBody());
                                            ImageView stepImageView = (ImageView) stepItemLayout
                                                    .findViewById(R.id.step_image);
                                            String imageUrl = projectStep.getImageUrls();
                                            // A null or empty URL hides the image; otherwise Glide
                                            // loads it into the view asynchronously.
                                            if (TextUtils.isEmpty(imageUrl)) {
                                                stepImageView.setVisibility(View.GONE);
                                            } else {
                                                stepImageView.setVisibility(View.VISIBLE);
                                                Glide.with(getActivity())
                                                        .load(imageUrl)
                                                        .into(stepImageView);
                                            }
                                            mStepsContainer.addView(stepItemLayout);
                                        }
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }

                                    // The card counts as done only when a customer project exists
                                    // for it and is marked complete.
                                    if (customerProject != null && customerProject.isComplete()) {
                                        markAsDone = true;
                                    }
                                    // The label depends on the current state:
                                    // projectcards_incomplete when done, projectcards_complete
                                    // when not.
                                    mMarkCompleteButton.setText(markAsDone ?
                                            R.string.projectcards_incomplete :
                                            R.string.projectcards_complete);

                                    // An effectively final copy is needed for the click lambda to
                                    // capture the state.
                                    boolean finalMarkAsDone = markAsDone;
                                    mMarkCompleteButton.setOnClickListener(v -> {
                                        // Customer and site are read again at tap time. The
                                        // uploaded project has the inverted completion and
                                        // favorite false, and buildUploadedProject also sets these
                                        // values on customerProject itself.
                                        CustomerProject uploadedProject = TipsProjectsUtil
                                                .buildUploadedProject(projectCard, customerProject,
                                                        DordavioApp.getCustomer() != null
                                                                ? DordavioApp.getCustomer().getId()
                                                                : -1,
                                                        DordavioApp.getSite() != null
                                                                ? DordavioApp.getSite().getId()
                                                                : -1,
                                                        !finalMarkAsDone, false);

                                        // The update runs on the background scheduler and reports
                                        // back on the main thread.
                                        PowerCore.apiClient().projects()
                                                .createOrUpdateProject(uploadedProject)
                                                .subscribeOn(BackgroundScheduler.instance())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(status -> {
                                                    // On success the content is shown and
                                                    // retrieveProjects refetches, so the header and
                                                    // button reflect what the server stored.
                                                    if (isAdded()) {
                                                        mProgressBar.setVisibility(View.GONE);
                                                        mScrollView.setVisibility(View.VISIBLE);
                                                        // Just refresh of the page
                                                        retrieveProjects();
                                                    }
                                                }, throwable -> {
                                                    // On failure the content is shown again with no
                                                    // message and the button keeps its old label.
                                                    if (isAdded()) {
                                                        mProgressBar.setVisibility(View.GONE);
                                                        mScrollView.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                    });

                                } else {
                                    mErrorTV.setVisibility(View.VISIBLE);
                                }
                            }
                        },
                        throwable -> {
                            // A failed fetch is printed, and the spinner gives way to the error
                            // text if the fragment is still attached.
                            throwable.printStackTrace();
                            if (isAttached()) {
                                mProgressBar.setVisibility(View.GONE);
                                mErrorTV.setVisibility(View.VISIBLE);
                            }
                        });
    }

}
