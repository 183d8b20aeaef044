/*
 * Feeds a RecyclerView a list of project items, showing each one as a header, a divider titled
 * "Tips & Projects", or a project card row. getItemViewType sorts each item by its header and
 * divider flags, onCreateViewHolder inflates the matching data-binding layout, and
 * onBindViewHolder fills card rows with the name, rating dots, a status flag and a tinted season
 * image. The status comes from the shared ProjectCardInfo. Every bind ends in a slide-up
 * animation, which plays only for positions past the furthest one already animated, tracked in
 * lastAnimatedPosition. Card taps go to the optional OnCardClickListener.
 */
package com.dordavio.blueprint.projectcards;

import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.FragmentHeaderBinding;
import com.dordavio.blueprint.databinding.ProjectcardsSingleCardRowBinding;
import com.dordavio.blueprint.domain.projectcards.CustomerProject;
import com.dordavio.blueprint.domain.projectcards.ProjectCardInfo;
import com.dordavio.blueprint.domain.projectcards.projectcard.AbstractProjectCard;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectSeason;
import com.dordavio.blueprint.projectcards.common.ProjectCardNavigator;
import com.dordavio.blueprint.projectcards.items.ProjectListItem;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder;

import java.util.List;

class AbstractProjectCardAdapter extends RecyclerView.Adapter<BindingViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder, so any new code must be handled in all three places or the default branch
     * throws.
     */
    private static final int ITEM_VIEW_TYPE_CARD = 0;
    private static final int ITEM_VIEW_TYPE_HEADER = 1;
    private static final int ITEM_VIEW_TYPE_DIVIDER = 2;
    private final List<ProjectListItem> mProjectCardList;
    private final ProjectCardInfo       mProjectCardInfo;
    private final ProjectSeason         mProjectSeason;
    private final int                   mProjectDisplayType;
    /**
     * Starts at -1 so that position 0 is past it and animates on its first bind.
     */
    private int lastAnimatedPosition = -1;
    /**
     * May be null; the click handler checks it before calling.
     */
    private OnCardClickListener listener;

    AbstractProjectCardAdapter(List<ProjectListItem> projectCardList,
                               ProjectCardInfo projectCardInfo,
                               ProjectSeason projectSeason,
                               int projectDisplayType,
                               OnCardClickListener listener) {
        mProjectCardList = projectCardList;
        mProjectSeason = projectSeason;
        mProjectCardInfo = projectCardInfo;
        mProjectDisplayType = projectDisplayType;
        this.listener = listener;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type maps to one layout. Inflation uses attachToRoot false because the
        // RecyclerView attaches the row itself.
        int layoutResourceId = 0;

        switch (viewType) {
        case ITEM_VIEW_TYPE_CARD: {
            layoutResourceId = R.layout.projectcards_single_card_row;
            break;
        }
        case ITEM_VIEW_TYPE_HEADER: {
            layoutResourceId = R.layout.fragment_projectcards_list_header;
            break;
        }
        case ITEM_VIEW_TYPE_DIVIDER: {
            layoutResourceId = R.layout.fragment_header;
            break;
        }
        default: {
            throw new RuntimeException("Did not account for view type");
        }
        }

        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                layoutResourceId, parent, false);
        return new BindingViewHolder(viewDataBinding);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
        case ITEM_VIEW_TYPE_CARD: {
            ProjectcardsSingleCardRowBinding binding = (ProjectcardsSingleCardRowBinding) holder.getBinding();
            binding.executePendingBindings();

            // Items of the card type are cast to AbstractProjectCard, so any item that is neither
            // header nor divider must be a card.
            final AbstractProjectCard projectCard = (AbstractProjectCard) mProjectCardList.get(position);
            binding.projectcardsItemTitle.setText(projectCard.getName());
            binding.projectcardsItemSavingsRating.setImageResource(getDotsForRating(projectCard.getSavingsRating()));
            binding.projectcardsItemCostRating.setImageResource(getDotsForRating(projectCard.getCostRating()));
            binding.projectcardsItemEffortRating.setImageResource(getDotsForRating(projectCard.getEffortRating()));
            // The lambda captures this position's card, so a recycled holder gets a new listener
            // pointing at its new card.
            binding.getRoot().setOnClickListener(v -> {
                if(listener != null) { listener.onCardClick(projectCard); }
            });

            CustomerProject project = mProjectCardInfo.getCustomerProject(projectCard.getProjectCardId());
            // Being complete wins over being a favorite. A card with no customer project record
            // hides the flag.
            if (project != null && project.isComplete()) {
                binding.statusIndicator.setImageResource(R.drawable.et_and_p_cornerflag_complete);
                binding.statusIndicator.setVisibility(View.VISIBLE);
            } else if (project != null && project.isFavorite()) {
                binding.statusIndicator.setImageResource(R.drawable.et_and_p_cornerflag_todo);
                binding.statusIndicator.setVisibility(View.VISIBLE);
            } else {
                // The flag is hidden again because holders are recycled, and a flag shown for an
                // earlier card would otherwise stay visible.
                binding.statusIndicator.setVisibility(View.GONE);
            }
            // A card with exactly one season shows that season; otherwise the adapter's season is shown
            ProjectSeason seasonToShow =
                    (projectCard.getSeasons() == null || projectCard.getSeasons().size() != 1) ?
                            mProjectSeason : projectCard.getSeasons().get(0);
            binding.projectcardsItemSeasonImage.setImageResource(getSeasonImage(seasonToShow));
            int color = ContextCompat.getColor(binding.projectcardsItemSeasonImage.getContext(), R.color.accent);
            // SRC_IN keeps the image's shape but paints it fully in the accent color.
            binding.projectcardsItemSeasonImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            break;
        }
        case ITEM_VIEW_TYPE_HEADER: {
            holder.getBinding().executePendingBindings();
            break;
        }
        case ITEM_VIEW_TYPE_DIVIDER: {
            FragmentHeaderBinding binding = (FragmentHeaderBinding) holder.getBinding();
            binding.executePendingBindings();
            binding.title.setText("Tips & Projects");
            break;
        }
        default: {
            throw new RuntimeException("Did not account for view type");
        }
        }
        // Runs for cards, headers and dividers.
        runEnterAnimation(holder, position);
    }

    @Override
    public void onViewDetachedFromWindow(final BindingViewHolder holder) {
        holder.clearAnimation();
    }

    /**
     * Example: binding positions 0, 1 and 2 animates each one and leaves lastAnimatedPosition at
     * 2. Scrolling back and rebinding position 1 takes the else branch instead. Each row slides
     * from its measured height down to 0 over 700 ms.
     */
    private void runEnterAnimation(BindingViewHolder holder, int position) {
        if (position > lastAnimatedPosition) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(holder.itemView, "translationY", new float[]{holder.itemView.getMeasuredHeight(), 0.0f});
            anim.setDuration(700L).start();
            anim.setInterpolator(new DecelerateInterpolator(3));
            lastAnimatedPosition = position;
        } else {
            holder.clearAnimation();
        }
    }

    private int getSeasonImage(ProjectSeason projectSeason) {
        // A null season makes this enum switch throw NullPointerException. This can happen when
        // seasonToShow falls back to a null adapter season.
        switch (projectSeason) {
        case Spring: {
            return R.drawable.etandp_spring;
        }
        case Summer: {
            return R.drawable.etandp_summer;
        }
        case Fall: {
            return R.drawable.etandp_fall;
        }
        case Winter: {
            return R.drawable.etandp_winter;
        }
        // Both no-season and any-season cards share the all-seasons image.
        case NoSeason:
        case AnySeason: {
            return R.drawable.etandp_all;
        }
        default: {
            throw new RuntimeException("Did not account for project season");
        }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header check comes first, so an item flagged as both header and divider is shown as
        // a header.
        if (mProjectCardList.get(position).isHeader()) {
            return ITEM_VIEW_TYPE_HEADER;
        } else if (mProjectCardList.get(position).isDivider()) {
            return ITEM_VIEW_TYPE_DIVIDER;
        } else {
            return ITEM_VIEW_TYPE_CARD;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list returns 0 before the display type is checked, so an unlisted display type
        // throws only once there are items.
        if (mProjectCardList.isEmpty()) {
            return 0;
        }

        // Every listed display type shows the whole list. Any other type throws the first time the
        // RecyclerView asks for the count.
        switch (mProjectDisplayType) {
        case ProjectCardNavigator.DISPLAY_TYPE_NO_SEASON:
        case ProjectCardNavigator.DISPLAY_TYPE_SPRING:
        case ProjectCardNavigator.DISPLAY_TYPE_SUMMER:
        case ProjectCardNavigator.DISPLAY_TYPE_FALL:
        case ProjectCardNavigator.DISPLAY_TYPE_WINTER:
        case ProjectCardNavigator.DISPLAY_TYPE_ANY_SEASON:
        case ProjectCardNavigator.DISPLAY_TYPE_ALL:
        case ProjectCardNavigator.DISPLAY_TYPE_COMPLETED:
        case ProjectCardNavigator.DISPLAY_TYPE_TODO: {
            return mProjectCardList.size();
        }
        default:
            throw new RuntimeException("Did not account for project display type");
        }
    }

    private int getDotsForRating(int rating) {
        // Ratings 0 through 5 each map to a dots drawable showing that count. Any other rating
        // falls to the default branch.
        switch (rating) {
        case 0: {
            return R.drawable.et_and_p_dots_0;
        }
        case 1: {
            return R.drawable.et_and_p_dots_1;
        }
        case 2: {
            return R.drawable.et_and_p_dots_2;
        }
        case 3: {
            return R.drawable.et_and_p_dots_3;
        }
        case 4: {
            return R.drawable.et_and_p_dots_4;
        }
        case 5: {
            return R.drawable.et_and_p_dots_5;
        }
        default: {
            return -1;
        }
        }
    }

    /**
     * Implemented by the owner of the list to react to taps on card rows only; headers and
     * dividers get no click listener.
     */
    interface OnCardClickListener { void onCardClick(AbstractProjectCard projectCard);}
}
