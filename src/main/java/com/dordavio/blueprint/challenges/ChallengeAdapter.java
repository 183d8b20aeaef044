/*
 * Turns a list of header, empty-placeholder and challenge items into RecyclerView rows.
 * getItemViewType classifies each item, getLayoutFromViewType picks the layout to inflate, and
 * onBindViewHolder casts the row's binding and fills it. Challenge cards get their title, points,
 * colours, status text and a progress widget chosen by the challenge's value type. The header
 * shows either the time left in the current week or the points summed from won challenges in the
 * same list. The adapter also keeps the last animated position, so each card slides in once, and
 * default text colours taken from the first card bound, which are used to reset recycled cards.
 */
package com.dordavio.blueprint.challenges;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.challenges.interfaces.ChallengeListItem;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.databinding.ChallengeEmptyCardviewBinding;
import com.dordavio.blueprint.databinding.ChallengeViewHeaderBinding;
import com.dordavio.blueprint.databinding.ChallengesCardviewBinding;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.domain.challenge.Challenge;
import com.dordavio.blueprint.domain.challenge.ChallengeProgressStatusType;
import com.dordavio.blueprint.domain.challenge.ChallengeValueTypes;
import com.dordavio.blueprint.domain.challenge.ChallengeWrapper;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widget.ChallengeStaticTargetSliderView;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

public class ChallengeAdapter extends RecyclerView.Adapter<BindingViewHolder> {

    private static final int VIEW_CHALLENGE = 0;
    private static final int VIEW_HEADER = 1;
    /**
     * getItemViewType tests for a header first, so an item reporting both isHeader and isEmpty is
     * shown as a header.
     */
    private static final int VIEW_EMPTY_CHALLENGE = 99;

    //multiplier used to derive ids for the dynamically added status views
    private static final int MAGIC = 5317;

    /**
     * Used for strings, colours and screen height, and as the constructor argument for the
     * checkboxes and sliders built in setupStatusLayout.
     */
    private Context context;

    /**
     * Held by reference, and every position is read from it on demand, so getItemCount, view types
     * and point totals all follow its current contents.
     */
    private List<ChallengeListItem> challenges;

    /**
     * Highest card position already animated; starting at -1 lets position 0 animate. It only
     * grows, so scrolling back up replays nothing.
     */
    private int lastAnimatedPosition = -1;

    /**
     * Switches the header between a countdown to week end (true) and last week's earned points
     * (false).
     */
    private boolean displayingCurrentChallenges;

    //text colors of the card layout before any won challenge recolors them
    private ColorStateList defaultPointTotalColors;
    private ColorStateList defaultPointsDescriptorColors;

    ChallengeAdapter(Context context, List<ChallengeListItem> challenges, boolean displayingCurrentChallenges) {
        this.context = context;
        this.challenges = challenges;
        this.displayingCurrentChallenges = displayingCurrentChallenges;
    }

    @Override public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutResId = getLayoutFromViewType(viewType);

        // attachToParent is false because the RecyclerView adds the row view itself.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutResId, parent, false);
        return new BindingViewHolder<ViewDataBinding>(binding);
    }

    @Override public void onBindViewHolder(BindingViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_CHALLENGE:
                ChallengesCardviewBinding challengesCardBinding = (ChallengesCardviewBinding) holder.getBinding();
                // Applies pending data-binding updates now, before the views below are set by
                // hand.
                challengesCardBinding.executePendingBindings();

                // Relies on every item that is neither header nor empty being a ChallengeWrapper,
                // or this cast throws.
                ChallengeWrapper challenge = (ChallengeWrapper) challenges.get(position);
                updateChallengeDescription(challenge, challengesCardBinding);
                updateChallengeStatus(challenge, challengesCardBinding);
                break;
            case VIEW_HEADER:
                ChallengeViewHeaderBinding viewHeaderBinding = (ChallengeViewHeaderBinding) holder.getBinding();
                viewHeaderBinding.executePendingBindings();

                String timeRemaining;
                String descriptor;
                if (displayingCurrentChallenges) {
                    // Show time to complete week's challenges
                    timeRemaining = DateUtil.getTimeRemaining(context, DateUtil.getWeekEnd(new DateTime()));
                    descriptor = context.getString(R.string.challenges_to_complete_interval);
                } else {
                    // Show points earned last week
                    timeRemaining = String.format(
                            Locale.getDefault(), context.getString(R.string.challenge_header_earned_points),
                            String.format(
                                    Locale.getDefault(),
                                    "%s %s",
                                    String.valueOf(getPointsForLastWeek()),
                                    "points"));
                    // With zero points the descriptor is empty, so the joined string below ends in
                    // a trailing space.
                    descriptor = (getPointsForLastWeek() > 0) ? context.getString(R.string.challenge_header_nice_job) : "";
                }
                String remainingString = String.format(Locale.getDefault(), "%s %s", timeRemaining, descriptor);

                if (displayingCurrentChallenges) {
                    viewHeaderBinding.timeRemaining.setText(remainingString);
                } else {
                    // The pattern is built from the same total and the literal " points", so it
                    // matches the "25 points" text inserted above. It is given the header's own
                    // typeface, plus the complete colour only when points were earned, otherwise
                    // the view's current text colour.
                    SpannableStringBuilder ssb = TypefaceAdapter.applyTypefaceToPattern(
                            remainingString,
                            Pattern.compile(
                                    String.valueOf(getPointsForLastWeek()).concat(" points")),
                            viewHeaderBinding.timeRemaining.getTypeface(),
                            (getPointsForLastWeek() > 0) ? ContextCompat.getColor(context, R.color.progress_complete) : viewHeaderBinding.timeRemaining.getCurrentTextColor());
                    viewHeaderBinding.timeRemaining.setText(ssb);
                }
                break;
            case VIEW_EMPTY_CHALLENGE:
                ChallengeEmptyCardviewBinding emptyBinding = (ChallengeEmptyCardviewBinding) holder.getBinding();
                emptyBinding.executePendingBindings();
                emptyBinding.title.setText(R.string.challenges_empty_title);
                emptyBinding.description.setText(R.string.challenges_empty_description);
                break;
            default:
                ChallengesCardviewBinding binding = (ChallengesCardviewBinding) holder.getBinding();
                binding.executePendingBindings();
                DateTime previousWeekDate = DateUtil.getWeekStart(new DateTime().minusWeeks(1));
                binding.challengeTitle.setText(DateUtil.getWeekRange(previousWeekDate));
                break;
        }
        // Called for every row type, but runEnterAnimation only moves challenge cards.
        runEnterAnimation(holder, position);
    }

    @Override public int getItemViewType(int position) {
        if (challenges.get(position).isHeader()) {
            return VIEW_HEADER;
        } else if (challenges.get(position).isEmpty()) {
            return VIEW_EMPTY_CHALLENGE;
        } else {
            return VIEW_CHALLENGE;
        }
    }

    /**
     * A null status counts as not won; isChallengeLost below applies the same rule for losses.
     */
    private boolean isChallengeWon(ChallengeProgressStatusType challengeProgressStatus) {
        return challengeProgressStatus != null && challengeProgressStatus == ChallengeProgressStatusType.CHALLENGE_PROGRESS_STATUS_WIN;
    }

    private boolean isChallengeLost(ChallengeProgressStatusType challengeProgressStatus) {
        return challengeProgressStatus != null && challengeProgressStatus == ChallengeProgressStatusType.CHALLENGE_PROGRESS_STATUS_LOSE;
    }

    /**
     * Sums points over the whole list, skipping headers and empty items. For example, won 10, lost
     * 20 and won 5 give 15. The result depends only on which items the adapter holds, not on any
     * dates.
     */
    private int getPointsForLastWeek() {
        int points = 0;
        for (int index = 0; index < challenges.size(); index++) {
            switch (getItemViewType(index)) {
                case (VIEW_CHALLENGE):
                    ChallengeWrapper challenge = (ChallengeWrapper) challenges.get(index);
                    if (isChallengeWon(challenge.getProgressStatus())) {
                        points += challenge.getChallenge().getPoints();
                    }
                    break;
            }
        }
        return points;
    }

    private void runEnterAnimation(BindingViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_CHALLENGE) {
            // A card animates only the first time a position beyond any earlier one is bound.
            if (position > lastAnimatedPosition) {
                lastAnimatedPosition = position;
                // Starts the card a full screen height below its place, then decelerates it to 0
                // over 550 ms after a 250 ms delay.
                holder.itemView.setTranslationY(ScreenUtil.getScreenHeight(context));
                holder.itemView.animate()
                        .translationY(0)
                        .setInterpolator(new DecelerateInterpolator(3.f))
                        .setDuration(550)
                        .setStartDelay(250)
                        .start();
            }
        }
    }

    private void updateChallengeDescription(ChallengeWrapper challengeWrapper, ChallengesCardviewBinding binding) {
        Challenge challenge = challengeWrapper.getChallenge();
        // Cards whose section is not GLOBAL get a 32-pixel left inset on the icon; setPadding
        // takes raw pixels. Both branches set padding, so recycled views are reset.
        if (challengeWrapper.getChallenge().getSectionType() != Section.GLOBAL.getInternalValue()) {
            binding.challengeIcon.setPadding(32, 0, 0, 0);
        } else {
            binding.challengeIcon.setPadding(0, 0, 0, 0);
        }
        binding.challengeTitle.setText(challenge.getTitle());
        binding.challengeSummary.setText(challenge.getDescription());
    }

    private void updateChallengeStatus(ChallengeWrapper challengeWrapper, ChallengesCardviewBinding binding) {
        Challenge challenge = challengeWrapper.getChallenge();
        boolean isChallengeWon = isChallengeWon(challengeWrapper.getProgressStatus());

        binding.pointTotal.setText(String.valueOf(challenge.getPoints()));

        // Both colour lists are captured together on the first card bound and before any
        // recolouring below. Later cards restore them, because a recycled holder may still carry a
        // won card's white text.
        if (defaultPointTotalColors == null) {
            defaultPointTotalColors = binding.pointTotal.getTextColors();
            defaultPointsDescriptorColors = binding.pointsDescriptor.getTextColors();
        }

        // Won cards use white text, matching the progress_complete header background set in
        // setupStatusLayout.
        if (isChallengeWon) {
            binding.pointTotal.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            binding.pointsDescriptor.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        } else {
            binding.pointTotal.setTextColor(defaultPointTotalColors);
            binding.pointsDescriptor.setTextColor(defaultPointsDescriptorColors);
        }
        setupStatusLayout(challengeWrapper, binding, isChallengeWon);
    }

    private void setupStatusLayout(ChallengeWrapper challenge, ChallengesCardviewBinding binding, boolean isChallengeWon) {
        //set status text before anything else
        binding.completionStatus.setText(getCompletionStatusText(challenge, isChallengeWon));

        //set background color of layout based on completion status
        binding.challengeHeader.setBackgroundColor(getHeaderBackgroundColor(isChallengeWon));

        // A NullPointerException anywhere in the chains below, such as a missing progress, is
        // logged with Log.wtf. The status container then keeps whatever views were added before
        // the throw.
        try {
            ChallengeValueTypes type = challenge.getChallenge().getChallengeValueType();
            if (type != null) {
                switch (type) {
                    // Builds one disabled checkbox per unit of the display target and ticks the
                    // first progressValue boxes. For example, target 5 and progress 3 tick boxes 0
                    // to 2 and leave 3 and 4 empty. The container is hidden and cleared first
                    // because the holder may be recycled.
                    case TYPE_COUNT:
                       binding.challengeStatusTypesParent.setVisibility(View.GONE);
                       binding.challengeStatusTypesParent.removeAllViews();
                       for (int progress = 0; progress < challenge.getChallenge().getDisplayTargetValue(); progress++) {
                            //create check boxes
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER_VERTICAL;
                            CheckBox checkbox = new CheckBox(this.context);
                            checkbox.setLayoutParams(params);
                            checkbox.setPadding(0, 0, 22, 0);
                            // Ids are multiples of MAGIC: 0, 5317, 10634 and so on, so the first
                            // box gets id 0.
                            checkbox.setId(progress * MAGIC);
                            checkbox.setButtonDrawable(R.drawable.challenge_checkmark);
                            checkbox.setEnabled(false);
                            checkbox.setChecked(challenge.getProgress().getProgressValue() > progress);
                            binding.challengeStatusTypesParent.addView(checkbox);
                        }

                        //show check boxes
                        binding.challengeStatusTypesParent.setVisibility(View.VISIBLE);
                        break;
                    // Shows a single slider comparing this week's total with the target value,
                    // marked completed when the challenge is won.
                    case TYPE_PERCENT:
                       binding.challengeStatusTypesParent.setVisibility(View.GONE);
                       binding.challengeStatusTypesParent.removeAllViews();

                       //static slider
                       LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                               ViewGroup.LayoutParams.MATCH_PARENT,
                               ViewGroup.LayoutParams.WRAP_CONTENT);
                       ChallengeStaticTargetSliderView progressBar = new ChallengeStaticTargetSliderView(this.context);
                       progressBar.setLayoutParams(params);
                       // The id is the challenge id times MAGIC, following the same scheme as the
                       // checkboxes.
                       progressBar.setId(challenge.getChallengeId() * MAGIC);
                       progressBar.setFuelType(challenge.getChallenge().getFuelType());
                       progressBar.setCompleted(isChallengeWon);
                       progressBar.setData(challenge.getProgress().getThisWeekTotalUnit(), (double) challenge.getChallenge().getTargetValue());
                       binding.challengeStatusTypesParent.addView(progressBar);
                       progressBar.invalidate();

                        //show slider
                        binding.challengeStatusTypesParent.setVisibility(View.VISIBLE);
                        break;
                    // No widget is shown, and children from an earlier bind are hidden with the
                    // container rather than removed.
                    case TYPE_BOOL:
                        //hide viewgroup
                        binding.challengeStatusTypesParent.setVisibility(View.GONE);
                        break;
                }
            }
        } catch (NullPointerException exception) {
            Log.wtf("setupStatusLayout", exception.getMessage());
        }
    }

    /**
     * Checks run in order: won gives complete. Otherwise, a weekly total above the target or a
     * lost status gives incomplete. Otherwise, an end date still in the future gives in progress,
     * and anything else gives incomplete. For example, total 12 against target 10, not won, reads
     * incomplete.
     */
    private String getCompletionStatusText(ChallengeWrapper trackedChallenge, boolean isChallengeWon) {
        String completionText;
        if (isChallengeWon) {
            completionText = context.getString(R.string.challenge_progress_complete);
        } else if (trackedChallenge.getProgress().getThisWeekTotalUnit() > trackedChallenge.getChallenge().getTargetValue() || isChallengeLost(trackedChallenge.getProgressStatus())) {
            completionText = context.getString(R.string.challenge_progress_incomplete);
        } else if (DateUtil.isFuture(trackedChallenge.getChallenge().getEndDate())){
            completionText = context.getString(R.string.challenge_progress_in_progress);
        } else {
            completionText = context.getString(R.string.challenge_progress_incomplete);
        }
        return completionText;
    }

    /**
     * Won challenges use progress_complete; all others use challenge_header_background.
     */
    private int getHeaderBackgroundColor(boolean isChallengeWon) {
        return isChallengeWon ? ContextCompat.getColor(context, R.color.progress_complete) : ContextCompat.getColor(context, R.color.challenge_header_background);
    }

    /**
     * The count includes header and empty items, since each takes its own row.
     */
    @Override public int getItemCount() {
        return challenges.size();
    }

    /**
     * Any type other than header or empty, including VIEW_CHALLENGE, inflates the challenge card
     * layout.
     */
    private int getLayoutFromViewType(int viewType) {
        int layoutId;
        switch (viewType) {
            case VIEW_HEADER:
                layoutId = R.layout.challenge_view_header;
                break;
            case VIEW_EMPTY_CHALLENGE:
                layoutId = R.layout.challenge_empty_cardview;
                break;
            default:
                layoutId = R.layout.challenges_cardview;
        }
        return layoutId;
    }
}
