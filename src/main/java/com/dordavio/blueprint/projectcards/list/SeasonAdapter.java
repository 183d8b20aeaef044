/*
 * Builds the season rows of the summary card. The constructor orders the calendar seasons by the
 * current date and appends AnySeason, and each bound row shows that season's title, icon, savings
 * and completed-out-of-total count from the shared ProjectCardInfo. Tapping a row that has
 * projects calls the OnSeasonSelected listener with the season and the row view.
 */
package com.dordavio.blueprint.projectcards.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.ItemAvailableProjectBinding;
import com.dordavio.blueprint.domain.projectcards.ProjectCardInfo;
import com.dordavio.blueprint.domain.projectcards.projectcard.AbstractProjectCard;
import com.dordavio.blueprint.domain.projectcards.projectcard.ProjectSeason;
import com.dordavio.blueprint.projectcards.common.TipsProjectsUtil;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

class SeasonAdapter extends RecyclerView.Adapter<BindingViewHolder> {
    /**
     * Fixed at construction; its size is the item count, which is the calendar seasons plus one.
     */
    private final List<ProjectSeason> seasons;
    private OnSeasonSelected listener;
    private ProjectCardInfo info;

    public interface OnSeasonSelected {
        void onSeasonSelected(@NonNull ProjectSeason season, View anchorView);
    }

    SeasonAdapter(ProjectCardInfo info, OnSeasonSelected listener) {
        this.info = info;
        this.seasons = new ArrayList<>();
        this.listener = listener;

        // Order the calendar seasons starting with the current one.
        List<ProjectSeason> projectSeasons = ProjectSeason.getCalendarSeasons();
        // Each pass adds lookup(seasonIndex + 1) and then advances seasonIndex, wrapping to 0
        // after the last index. With four calendar seasons and a current index of 2, the lookup
        // arguments run 3, 4, 1, 2.
        int seasonIndex = projectSeasons.indexOf(ProjectSeason.getSeasonForDate(DateTime.now()));
        for (int i = 0; i < projectSeasons.size(); i++) {
            int nextIndex = seasonIndex + 1;
            seasons.add(ProjectSeason.lookup(nextIndex));

            if (seasonIndex == projectSeasons.size() - 1) {
                seasonIndex = 0;
            } else {
                seasonIndex = nextIndex;
            }
        }
        // AnySeason always ends the list, after the calendar seasons.
        this.seasons.add(ProjectSeason.AnySeason);
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.item_available_project, parent, false);
        return new BindingViewHolder(binding);
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        final ProjectSeason season = seasons.get(position);
        List<AbstractProjectCard> seasonList = info.getSeasonList(season);

        ItemAvailableProjectBinding binding = (ItemAvailableProjectBinding) holder.getBinding();
        View root = binding.getRoot();
        Context context = root.getContext();

        // Holders are recycled, so the old listener, which captured a different season, is cleared
        // before binding.
        root.setOnClickListener(null);

        binding.title.setText(season.getStringResource());
        binding.icon.setImageResource(season.getDrawableResource());
        binding.icon.setColorFilter(
                ContextCompat.getColor(binding.icon.getContext(), R.color.accent));

        int numItems = 0;
        // Only a non-null empty list takes this branch; a null list goes to the else branch, where
        // it is shown with savings and made clickable.
        if (seasonList != null && seasonList.isEmpty()) {
            // Don't show the item as clickable if there are no items.
            binding.subtitle.setText(R.string.projectcards_no_projects_available);
            // Shows zero out of zero.
            binding.number.setText(context.getString(R.string.project_cards_main_num, numItems,
                    numItems));
            root.setClickable(false);
        } else {
            binding.subtitle.setText(TipsProjectsUtil.getSavingsText(context,
                    info.getSavingsBySeason(season)));
            // The counts come from the info's per-season completed and total values, not from the
            // size of seasonList.
            binding.number.setText(context.getString(R.string.project_cards_main_num,
                    info.getCompletedBySeason(season), info.getSeasonTotal(season)));

            root.setClickable(true);
            root.setOnClickListener(v -> {
                // listener is null if the adapter was built without one, and a tap then does
                // nothing.
                if (listener != null) {
                    listener.onSeasonSelected(season, v);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return seasons.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
