/*
 * Shows one project card or tip in detail: an overview card (title, season icon, introduction,
 * savings/cost/break-even figures and graph), plus cards for materials and tools, step highlights
 * and resources. Data is loaded when tryResume reports a network-related change. retrieveProjects
 * then shows the loading state, fetches the customer's projects and passes the matching card and
 * customer project to showUiSuccess, which fills every view through fillViewsWithData and its
 * setup methods. The introduction and break-even panes share one content layout, and toggleSection
 * swaps them with a height and fade animation, tracking the shown pane in mVisibleSectionId and
 * the running animation in anim. The complete and to-do buttons upload a changed customer project
 * and, on success, redraw the whole screen from that uploaded copy.
 */
package com.dordavio.blueprint.projectcards.detail;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.utils.Patterns;
import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsBinding;
import com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsMaterialstoolsBinding;
import com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsOverviewCardBinding;
import com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsResourcesBinding;
import com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsStepsBinding;
import com.dordavio.blueprint.domain.projectcards.CustomerProject;
import com.dordavio.blueprint.domain.projectcards.ProjectCardInfo;
import com.dordavio.blueprint.domain.projectcards.projectcard.AbstractProjectCard;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectCard;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectMaterial;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectResource;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectSeason;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectStep;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectTool;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.projectcards.ProjectCardFragment;
import com.dordavio.blueprint.projectcards.common.TipsProjectsUtil;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.util.customtabs.CustomTabActivityHelper;
import com.dordavio.blueprint.util.customtabs.CustomTabsHelper;
import com.dordavio.blueprint.util.customtabs.WebViewFallback;
import com.dordavio.blueprint.widget.ReturnOnInvestmentGraph;
import com.dordavio.blueprint.widgetsnew.text.ExpandingTextView;
import com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton;
import com.dordavio.blueprint.widgetsnew.widget.layout.LazyLayout;

import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Create instances through newInstance, because onCreate throws when the project id argument is
 * missing.
 */
public class ProjectCardDetailFragment extends ProjectCardFragment {

    /**
     * Argument keys. The season is stored as its internal int value and turned back into a
     * ProjectSeason with lookup in onCreate.
     */
    private static final String EXTRA_PROJECT_ID = "project_id";
    private static final String EXTRA_PROJECT_SEASON = "season";

    /**
     * Current pane-switch animation. Clicks are ignored while it runs, and toggleSection cancels
     * any older one before starting a new one.
     */
    private ValueAnimator anim;

    /**
     * Id of the checked section button, either introduction_btn or break_even_btn. It also marks
     * which pane is shown, and the click listener compares the clicked view's id against it.
     */
    private int mVisibleSectionId;
    private FragmentProjectcardsDetailsBinding mRootBinding;
    private FrameLayout mContentLayout;
    private CardView mMaterialsToolsCard;
    private CardView mStepsCard;
    private CardView mResourcesCard;

    //Overview
    private ImageView mProjectCardsListHeaderImage;
    private TextView mProjectTitle;
    private LinearLayout mSavingsCostBreakevenLayout;
    private TextView mSavingsText;
    private TextView mCostText;
    private TextView mBreakevenText;
    private LinearLayout mIntroBreakEvenButtons;
    private CheckableAppCompatButton mIntroductionBtn;
    private LinearLayout mIntroductionContent;
    private ImageView mIntroductionImage;
    private ExpandingTextView mIntroductionText;
    private CheckableAppCompatButton mBreakEvenBtn;
    private LinearLayout mBreakEvenContent;
    private ReturnOnInvestmentGraph mReturnOnInvestment;
    private TextView mBreakEvenText;
    private Button mStatusButton;
    private Button mTodoButton;

    //Materials and Tools
    private LinearLayout mMaterialToolsList;

    //Steps
    private TextView mStepsTitle;
    private LinearLayout mSkillTimePeopleLayout;
    private TextView mSkillText;
    private TextView mTimeText;
    private TextView mPeopleText;
    private LinearLayout mStepsList;
    private Button mInstructionsButton;

    //Resources
    private LinearLayout mResourcesList;

    /**
     * Holds -1 when the argument is absent, which onCreate rejects.
     */
    private int mProjectCardId;
    private ProjectSeason mSeason;

    private static final String LOG_TAG = "ProjOverviewFragment";

    private static final String EVENT_TAG = "ETP";

    /**
     * seasonNumber is dereferenced for its internal value, so it must not be null.
     */
    public static ProjectCardDetailFragment newInstance(int projectCardId, ProjectSeason seasonNumber) {

        Bundle args = new Bundle();

        ProjectCardDetailFragment fragment = new ProjectCardDetailFragment();
        args.putInt(EXTRA_PROJECT_ID, projectCardId);
        args.putInt(EXTRA_PROJECT_SEASON, seasonNumber.getInternalValue());

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.projectcards_details_fragment_title);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        mProjectCardId = args.getInt(EXTRA_PROJECT_ID, -1);
        // A missing season argument falls back to lookup(0).
        mSeason = ProjectSeason.lookup(args.getInt(EXTRA_PROJECT_SEASON, 0));

        if (mProjectCardId == -1)
            throw new RuntimeException("Must send a project card ID in the bundle");
    }

    @Override
    public void tryResume(boolean isNetworkRelatedChange) {
        super.tryResume(isNetworkRelatedChange);

        // Only network-related changes reload the data; any other resume keeps what is already on
        // screen.
        if(isNetworkRelatedChange)
            retrieveProjects();
    }

    private void showUILoading () {
        mRootBinding.lazyLayout.setState(LazyLayout.LOADING);
    }

    /**
     * Also called by the complete and to-do upload handlers with the uploaded snapshot, so every
     * redraw goes through fillViewsWithData and rebinds all listeners.
     */
    private void showUiSuccess(AbstractProjectCard projectCard, CustomerProject customerProject) {
        mRootBinding.lazyLayout.setState(LazyLayout.SUCCESS);
        fillViewsWithData(projectCard, customerProject);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_projectcards_details, container, false);

        assignViews();

        // Clicking the already checked button does nothing, and clicks during a running animation
        // are dropped so the checked button and visible pane stay in step. With only two buttons,
        // any accepted click means a toggle.
        View.OnClickListener listener = v -> {
            if (v.getId() != mVisibleSectionId && (anim == null || !anim.isRunning())) {
                toggleSection();
            }
        };

        mIntroductionBtn.setOnClickListener(listener);
        mBreakEvenBtn.setOnClickListener(listener);
        // The introduction starts as the shown pane; toggleSection relies on this id matching what
        // is visible.
        mVisibleSectionId = R.id.introduction_btn;
        mIntroductionBtn.setChecked(true);

        return mRootBinding.getRoot();
    }

    /**
     * Caches views from the root binding and from the bindings of its included cards, found with
     * DataBindingUtil.findBinding on each include's root. It must run after mRootBinding is
     * inflated, as onCreateView does.
     */
    private void assignViews() {
        mMaterialsToolsCard = (CardView) mRootBinding.materialsToolsCard.getRoot();
        mStepsCard = (CardView) mRootBinding.stepsCard.getRoot();
        mResourcesCard = (CardView) mRootBinding.resourcesCard.getRoot();

        FragmentProjectcardsDetailsOverviewCardBinding mOverbinding = DataBindingUtil.findBinding(mRootBinding.overviewCard.getRoot());

        mProjectCardsListHeaderImage = mOverbinding.projectcardsListHeaderImage;
        mProjectTitle = mOverbinding.projectTitle;
        mSavingsCostBreakevenLayout = mOverbinding.savingsCostBreakevenLayout;

        mSavingsText = mOverbinding.savingsText;
        mCostText = mOverbinding.costText;
        mBreakevenText = mOverbinding.breakevenText;
        mIntroBreakEvenButtons = mOverbinding.introBreakEvenButtons;
        mIntroductionBtn = mOverbinding.introductionBtn;
        mBreakEvenBtn = mOverbinding.breakEvenBtn;
        mContentLayout = mOverbinding.contentLayout;
        mIntroductionContent = mOverbinding.introductionContent;
        mIntroductionImage = mOverbinding.introductionImage;
        mIntroductionText = mOverbinding.introductionText;
        mBreakEvenContent = mOverbinding.breakEvenContent;
        mReturnOnInvestment = mOverbinding.returnOnInvestment;
        mBreakEvenText = mOverbinding.breakEvenText;
        mStatusButton = mOverbinding.projectcardsStepsStatusButton;

        mMaterialToolsList = ((FragmentProjectcardsDetailsMaterialstoolsBinding) DataBindingUtil.findBinding(mRootBinding.materialsToolsCard.getRoot())).materialsToolsList;

        FragmentProjectcardsDetailsStepsBinding mStepsBinding = DataBindingUtil.findBinding(mRootBinding.stepsCard.getRoot());
        FragmentProjectcardsDetailsResourcesBinding mResourcesBinding = DataBindingUtil.findBinding(mRootBinding.resourcesCard.getRoot());

        mStepsTitle = mStepsBinding.stepsTitle;
        mSkillTimePeopleLayout = mStepsBinding.skillTimePeopleLayout;
        mSkillText = mStepsBinding.skillText;
        mTimeText = mStepsBinding.timeText;
        mPeopleText = mStepsBinding.peopleText;
        mStepsList = mStepsBinding.stepsList;
        mResourcesList = mResourcesBinding.resources;
        mInstructionsButton = mStepsBinding.instructionsButton;
        mTodoButton = mOverbinding.projectCardTodoButton;
    }

    private void fillViewsWithData(AbstractProjectCard project, CustomerProject customerProject) {

        // With NoSeason the header image keeps its layout; otherwise it gets a season icon tinted
        // with the accent color. These layout values are raw pixels, not dp.
        if(mSeason != ProjectSeason.NoSeason) {
            // Set projectcards icon based on season
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(130, 130);
            lp.setMarginStart(50);
            lp.topMargin = 50;
            lp.bottomMargin = 70;
            mProjectCardsListHeaderImage.setLayoutParams(lp);
            mProjectCardsListHeaderImage.setImageResource(mSeason.getDrawableResource());
            mProjectCardsListHeaderImage.setColorFilter(ContextCompat.getColor(mProjectCardsListHeaderImage.getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
        }

        // The name is parsed as HTML, so entities and simple tags show as formatted text.
        mProjectTitle.setText(Html.fromHtml(project.getName()));

        String imageUrl = project.getImageUrl();
        // A null or empty URL hides the image; otherwise Glide loads it into the view.
        if(TextUtils.isEmpty(imageUrl)) {
            mIntroductionImage.setVisibility(View.GONE);
        } else {
            mIntroductionImage.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(imageUrl).into(mIntroductionImage);
        }

        // Only non-tip cards are treated as ProjectCard here and get the savings, status and to-do
        // controls.
        if (!project.isTip()) {

            ProjectCard pc = (ProjectCard) project;

            // Example: savings "200" and cost "500" give break-even |500 / 200| = 2.5. If either
            // value fails to parse, cost becomes 0, so the section below is hidden. A savings of 0
            // gives an infinite or NaN break-even, but that case is hidden too.
            float s = 0, c, b = 0;
            try {
                s = Float.parseFloat(pc.getEstimatedSavings());
                c = Float.parseFloat(pc.getEstimatedCost());
                b = Math.abs(c / s);
            } catch (NumberFormatException e) {
                Log.e(LOG_TAG, "", e);
                c = 0;
            }

            final float savings = s;
            final float cost = c;
            final float breakEven = b;

            // The savings, cost and break-even section and the section buttons are shown only when
            // both savings and cost are positive.
            if (!(savings > 0 && cost > 0)) {
                mSavingsCostBreakevenLayout.setVisibility(View.GONE);
                mIntroBreakEvenButtons.setVisibility(View.GONE);
                mBreakEvenContent.setVisibility(View.GONE);
            } else {
                mSavingsText.setText(String.format(getString(R.string.savings), savings));
                mCostText.setText(String.format(getString(R.string.cost), cost));
                mBreakevenText.setText(String.format(getString(R.string.break_even), breakEven));
                mBreakEvenText.setText(String.format(getString(R.string.graph_description), breakEven));
                // Passes the three figures to the graph under these keys.
                Bundle data = new Bundle();
                data.putFloat("break_even", breakEven);
                data.putFloat("initial_cost", cost);
                data.putFloat("yearly_savings", savings);
                mReturnOnInvestment.setData(data);
            }

            mStatusButton.setVisibility(View.VISIBLE);
            // A null customer project counts as not completed. The button text names the action a
            // click will take, so a completed project offers "incomplete".
            final boolean isCompleted = customerProject != null && customerProject.isComplete();
            mStatusButton.setText(isCompleted ? R.string.projectcards_incomplete : R.string.projectcards_complete);
            // The listener captures isCompleted and customerProject from this draw, which is why a
            // successful upload redraws and rebinds with the new snapshot.
            mStatusButton.setOnClickListener((v) -> {
                StatTracker.track(EVENT_TAG, isCompleted ? "project_uncompleted" : "project_completed");
                // The upload is built from the card and the current customer project, with -1 for
                // a missing customer or site id and the completion flag inverted.
                CustomerProject uploaded = TipsProjectsUtil.buildUploadedProject(pc, customerProject, DordavioApp.getCustomer() != null ? DordavioApp.getCustomer().getId() : -1,
                        DordavioApp.getSite() != null ? DordavioApp.getSite().getId() : -1, !isCompleted, false);
                // The request runs on the io scheduler and reports on the main thread, tied to the
                // fragment lifecycle. After doOnError logs and shows a toast, onErrorComplete
                // turns the error into completion, so the bare subscribe() never receives an
                // error.
                PowerCore.apiClient().projects().createOrUpdateProject(uploaded)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .toCompletable()
                        .doOnCompleted(() -> {
                            // Success redraws from the uploaded project, which rebinds the
                            // listeners with the new snapshot. A failure leaves the screen as it is.
                            showUiSuccess(pc, uploaded);
                        })
                        .doOnError(error -> {
                            Log.e(LOG_TAG, "Unable to mark complete", error);
                            Toast.makeText(requireContext(), "Unable to mark complete", Toast.LENGTH_SHORT).show();
                        })
                        .onErrorComplete()
                        .subscribe();
            });

            // A completed project hides the to-do button entirely.
            if (isCompleted) {
                mTodoButton.setVisibility(View.GONE);
            } else {
                // A null customer project counts as not a to-do; the button text again names the
                // action a click will take.
                final boolean isFavorite = customerProject != null && customerProject.isFavorite();
                mTodoButton.setText(isFavorite ? "Remove As To-Do" : "Add As To-Do");
                mTodoButton.setVisibility(View.VISIBLE);
                mTodoButton.setOnClickListener((v) -> {
                    StatTracker.track(EVENT_TAG, isFavorite ? "project_unmarked_todo" : "project_marked_todo");
                    CustomerProject uploaded = TipsProjectsUtil.buildUploadedProject(pc, customerProject, DordavioApp.getCustomer() != null ? DordavioApp.getCustomer().getId() : -1,
                            DordavioApp.getSite() != null ? DordavioApp.getSite().getId() : -1, false, !isFavorite);
                    // Uses the same upload pattern as the status button, but subscribes on the
                    // app's background scheduler.
                    PowerCore.apiClient().projects().createOrUpdateProject(uploaded)
                            .subscribeOn(BackgroundScheduler.instance())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindToLifecycle())
                            .toCompletable()
                            .doOnCompleted(() -> {
                                showUiSuccess(pc, uploaded);
                            })
                            .doOnError(error -> {
                                Log.e(LOG_TAG, "Unable to mark to-do", error);
                                Toast.makeText(requireContext(), "Unable to mark to-do", Toast.LENGTH_SHORT).show();
                            })
                            .onErrorComplete()
                            .subscribe();
                });
            }

        } else {
            // Tips hide every control that depends on savings, status, to-do, instructions, steps
            // or resources, and relabel the steps card.
            mStatusButton.setVisibility(View.GONE);
            mSavingsCostBreakevenLayout.setVisibility(View.GONE);
            mIntroBreakEvenButtons.setVisibility(View.GONE);
            mBreakEvenContent.setVisibility(View.GONE);
            mInstructionsButton.setVisibility(View.GONE);
            mStepsList.setVisibility(View.GONE);
            mResourcesList.setVisibility(View.GONE);
            mTodoButton.setVisibility(View.GONE);
            mStepsTitle.setText("Tip Highlights");
        }

        //Introduction
        mIntroductionText.setText(project.getFullText());
        // Runs after the new text is set, on every redraw.
        mIntroductionText.initializeExpandingView();

        //Instructions Menu Based on the Project Id
        mInstructionsButton.setOnClickListener((v) -> navigator().toInstructions(mProjectCardId, mSeason));

        final ProjectCard pc = (ProjectCard)project;

        //Setups
        setupMaterialTools(pc);
        setupResources(pc);
        setupSteps(pc);
        setupSkillTimePeople(project);
    }

    /**
     * Hides the card only when both materials and tools are null or empty. Otherwise it clears old
     * rows first, because redraws after uploads call this again, then adds a row for each material
     * followed by each tool.
     */
    private void setupMaterialTools(final ProjectCard pc) {
        //Material and Tools Section
        if ((pc.getProjectMaterials() == null || pc.getProjectMaterials().isEmpty()) && (pc.getProjectTools() == null || pc.getProjectTools().isEmpty())) {
            mMaterialsToolsCard.setVisibility(View.GONE);
        } else {
            mMaterialToolsList.removeAllViews();
            if(pc.getProjectMaterials() != null) {
                for (final ProjectMaterial material : pc.getProjectMaterials()) {
                    // Inflated against the list for its layout params but not attached, then added
                    // explicitly with addView.
                    View parent = getActivity().getLayoutInflater().inflate(R.layout.projectcards_tool_layout, mMaterialToolsList, false);
                    TextView tv = parent.findViewById(R.id.text);
                    ImageView iv = parent.findViewById(R.id.extra_info_btn);
                    tv.setText(material.getName());
                    //Only set Extra info button if there is extra info
                    if (material.hasExtraInfo()) {
                        iv.setVisibility(View.VISIBLE);
                        // The info button appears only for items with extra info and opens that
                        // item's detail screen.
                        iv.setOnClickListener(v -> navigator().toMaterialDetails(material));
                    } else {
                        iv.setVisibility(View.GONE);
                    }
                    mMaterialToolsList.addView(parent);
                }
            }
            if(pc.getProjectTools() != null) {
                // Tool rows are added after all material rows and use the same row layout.
                for (final ProjectTool tool : pc.getProjectTools()) {
                    View parent = getActivity().getLayoutInflater().inflate(R.layout.projectcards_tool_layout, mMaterialToolsList, false);
                    TextView tv = parent.findViewById(R.id.text);
                    ImageView iv = parent.findViewById(R.id.extra_info_btn);
                    tv.setText(tool.getName());
                    //Only set Extra info button if there is extra info
                    if (tool.hasExtraInfo()) {
                        iv.setVisibility(View.VISIBLE);
                        iv.setOnClickListener(v -> navigator().toToolDetails(tool));
                    } else {
                        iv.setVisibility(View.GONE);
                    }
                    mMaterialToolsList.addView(parent);
                }
            }
        }
    }

    /**
     * Clears and rebuilds one highlight row per step, numbered from 1. Rows are skipped while the
     * fragment has no activity.
     */
    private void setupSteps(final ProjectCard pc) {
        final List<ProjectStep> steps = pc.getProjectSteps();
        //Steps
        if (steps == null || steps.isEmpty()) {
            mStepsCard.setVisibility(View.GONE);
        } else {
            mStepsList.removeAllViews();

            for (int i = 0; i < steps.size(); i++) {
                if (getActivity() != null) {
                    View v = getActivity().getLayoutInflater().inflate(R.layout.projectcards_step_highlight_item, mStepsList, false);
                    TextView title = (TextView) v.findViewById(R.id.step_title);
                    title.setText(steps.get(i).getTitle());
                    TextView number = (TextView) v.findViewById(R.id.step_number);
                    // Example: the first step (i = 0) is formatted with the number 1 in the step
                    // string.
                    number.setText(String.format(getString(R.string.step), (i + 1)));
                    mStepsList.addView(v);
                }
            }
        }
    }

    /**
     * Adds one clickable text view per resource, skipping entries for which
     * resourceToClickableSpan returns null.
     */
    private void setupResources(final ProjectCard pc) {
        //Resources
        List<ProjectResource> resources = pc.getProjectResources();
        if (resources == null || resources.isEmpty()) {
            mResourcesCard.setVisibility(View.GONE);
        } else {
            mResourcesList.removeAllViews();
            for (int i = 0; i < resources.size(); i++) {
                AppCompatTextView tv = resourceToClickableSpan(resources.get(i));
                if (tv != null) mResourcesList.addView(tv);
            }
        }
    }

    /**
     * Returns null when the resource, its display name or its URL is null. Otherwise the whole
     * display name becomes a styled, clickable link that opens the URL.
     */
    private AppCompatTextView resourceToClickableSpan(final ProjectResource r) {
        if(r == null || r.getDisplayName() == null || r.getUrl() == null)
            return null;

        String text = r.getDisplayName();
        // The name is quoted so regex characters in it match literally, and the pattern matches
        // the full text, so the span covers the name.
        Pattern pattern = Pattern.compile(Pattern.quote(text));
        SpannableStringBuilder spannableStringBuilder = TypefaceAdapter.applyTypefaceToPattern(text, pattern, TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf"), ContextCompat.getColor(getContext(), R.color.cardview_button_text));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the URL in a custom tab, using WebViewFallback when custom tabs cannot be
                // used.
                CustomTabsIntent customTabsIntent = CustomTabsHelper.createCustomTabIntent(getActivity(), true);
                CustomTabActivityHelper.openCustomTab(getActivity(), customTabsIntent, Uri.parse(r.getUrl()), new WebViewFallback());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                // Drops the default link underline and applies the button text color so the link
                // matches the card style.
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.cardview_button_text));
            }
        };
        // One ClickableSpan instance is set over every match range.
        for (MatchResult match : Patterns.findMatches(pattern, text)) {
            spannableStringBuilder.setSpan(clickableSpan, match.start(), match.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        AppCompatTextView tv = new AppCompatTextView(getContext());
        // Adds 8dp of bottom padding, converted to pixels, between resource rows.
        tv.setPadding(0, 0, 0, ScreenUtil.getPixelsFromDP(8, getContext()));
        // Without LinkMovementMethod, taps would not reach the ClickableSpan.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spannableStringBuilder);

        return tv;
    }

    /**
     * Hides the row if the skill, hours or people value is null. Example: hours "1.5" and people
     * "2.6" show 1.5 hours and 3 people. If the hours value fails to parse, both stay 0; if only
     * people fails, the parsed hours are kept.
     */
    private void setupSkillTimePeople(final AbstractProjectCard project) {
        //SkillTimePeople
        if (project.getSkillLevel() == null || project.getHoursToComplete() == null || project.getPeopleNeeded() == null) {
            mSkillTimePeopleLayout.setVisibility(View.GONE);
        } else {
            mSkillText.setText(project.getSkillLevel());
            float hoursToComplete = 0;
            int peopleNeeded = 0;
            try {
                hoursToComplete = Float.parseFloat(project.getHoursToComplete());
                peopleNeeded = Math.round(Float.parseFloat(project.getPeopleNeeded()));
            } catch (NumberFormatException | NullPointerException e) {
                // The project card data did not specify the time needed. We'll just pass 0 to the text template.
            }
            mTimeText.setText(String.format(getString(R.string.time), hoursToComplete));
            mPeopleText.setText(String.valueOf(peopleNeeded));
        }
    }

    /**
     * Reads the current height before switching panes, flips the checked buttons and visibility,
     * then measures the layout to find the new height. It then animates from the old height to the
     * new one.
     */
    private void toggleSection() {
        final int startHeight = mContentLayout.getHeight();

        if (mVisibleSectionId == R.id.introduction_btn) {
            mVisibleSectionId = R.id.break_even_btn;
            mIntroductionBtn.setChecked(false);
            mBreakEvenBtn.setChecked(true);
            mIntroductionContent.setVisibility(View.GONE);
            mBreakEvenContent.setVisibility(View.VISIBLE);
        } else {
            mVisibleSectionId = R.id.introduction_btn;
            mIntroductionBtn.setChecked(true);
            mBreakEvenBtn.setChecked(false);
            mIntroductionContent.setVisibility(View.VISIBLE);
            mBreakEvenContent.setVisibility(View.GONE);
        }

        // Width is capped at the current width and height is unconstrained, so the measured height
        // is what the newly visible pane needs.
        mContentLayout.measure(View.MeasureSpec.makeMeasureSpec(mContentLayout.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int finalHeight = mContentLayout.getMeasuredHeight();

        // Cancelling triggers onAnimationEnd of the older animation, which hides the pane that is
        // now inactive.
        if(anim != null && anim.isRunning()) anim.cancel();
        anim = ValueAnimator.ofInt(startHeight, finalHeight);
        anim.setInterpolator(new DecelerateInterpolator());

        // Duration is twice the height change in dp, capped at 750 ms. Example: 300px at density 2
        // is 150dp, giving 300 ms; a 600dp change would give 1200 ms and is capped at 750. No
        // height change gives 0 ms.
        long duration = Math.min(Math.round(Math.abs((finalHeight - startHeight) / getResources().getDisplayMetrics().density) * 2), 750);
        anim.setDuration(duration);

        anim.addUpdateListener(animation -> {
            // On the last frame the height goes back to WRAP_CONTENT, so later content changes,
            // such as the expanding text, can resize the layout.
            if (animation.getAnimatedFraction() == 1) {
                mContentLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                mContentLayout.getLayoutParams().height = (int) animation.getAnimatedValue();
            }
            // mVisibleSectionId already names the new pane, so the new pane fades in while the old
            // one fades out.
            if (mVisibleSectionId == R.id.introduction_btn) {
                mIntroductionContent.setAlpha(animation.getAnimatedFraction());
                mBreakEvenContent.setAlpha(1 - animation.getAnimatedFraction());
            } else {
                mIntroductionContent.setAlpha(1 - animation.getAnimatedFraction());
                mBreakEvenContent.setAlpha(animation.getAnimatedFraction());
            }
            mContentLayout.requestLayout();
        });

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Both panes are made visible for the cross-fade, overriding the GONE set in
                // toggleSection. The new pane starts transparent and the old one opaque.
                if (mVisibleSectionId == R.id.introduction_btn) {
                    mIntroductionContent.setAlpha(0);
                    mBreakEvenContent.setAlpha(1);
                } else {
                    mIntroductionContent.setAlpha(1);
                    mBreakEvenContent.setAlpha(0);
                }
                mIntroductionContent.setVisibility(View.VISIBLE);
                mBreakEvenContent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the animation finishes, only the pane named by mVisibleSectionId stays
                // visible.
                if (mVisibleSectionId == R.id.introduction_btn) {
                    mBreakEvenContent.setVisibility(View.GONE);
                } else {
                    mIntroductionContent.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
    }

    /**
     * Shows the loading state, then fetches all projects for the current customer and site, using
     * -1 when either is absent. ProjectCardInfo.transform maps the response. On error the failure
     * is only logged.
     */
    private void retrieveProjects() {
        showUILoading();

        int customerId = DordavioApp.getCustomer() != null ? DordavioApp.getCustomer().getId() : -1;
        int siteId = DordavioApp.getSite() != null ? DordavioApp.getSite().getId() : -1;

        PowerCore.apiClient().projects().get(customerId, siteId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .compose(ProjectCardInfo.transform())
                .subscribe(
                        projectCardInfo -> {
                            // Looks up both the card and the customer's project by the id passed
                            // in the arguments.
                            showUiSuccess(projectCardInfo.getProjectCard(mProjectCardId), projectCardInfo.getCustomerProject(mProjectCardId));
                        },
                        error -> Log.e(LOG_TAG, "retrieveProjects: " + error.getLocalizedMessage()));
    }
}
