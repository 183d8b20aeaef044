package com.dordavio.blueprint.widgetsnew.recyclerview.adapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordavio.widget.recyclerview.R;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder;
import com.dordavio.blueprint.databinding.SettingsItemBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Generic adapter to handle String Resource titles, with summary lines of text
 */
public class TitleSummaryAdapter extends RecyclerView.Adapter<BindingViewHolder> {
    private List<Pair<Integer, String>> mSettings;
    private OnItemClickListener mClickListener;
    private boolean mShowSelectedItem;
    private int mSelectedItem, mTitleTextSize, mSummaryTextSize;
    private boolean mShouldRemoveLastDivider;
    private Integer mItemBackgroundColor;

    public TitleSummaryAdapter(List<Pair<Integer, String>> list) {
        // A null list becomes an empty list, so item count and updatePair work without null
        // checks.
        mSettings = list == null ? new ArrayList<>() : list;
        mTitleTextSize = 14;
        mSummaryTextSize = 12;
        mSelectedItem = -1;
        mShouldRemoveLastDivider = false;
        // A null colour means the layout's own background is kept.
        mItemBackgroundColor = null;
    }

    public TitleSummaryAdapter(List<Pair<Integer, String>> list, OnItemClickListener l) {
        this(list);
        mClickListener = l;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        final ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.settings_item, viewGroup, false);
        return new BindingViewHolder<>(binding);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder viewHolder, final int position) {
        final SettingsItemBinding binding = (SettingsItemBinding) viewHolder.getBinding();
        binding.executePendingBindings();

        if (mItemBackgroundColor != null) {
            // This only runs when a colour was set; otherwise the background is left as it is.
            binding.content.setBackgroundColor(mItemBackgroundColor);
        }

        // Hide summary by default, set text size
        binding.summary.setVisibility(View.GONE);
        binding.title.setTextSize(mTitleTextSize);

        if (mShowSelectedItem && mSelectedItem != -1 && mSelectedItem == position) {
            // Here the title is resolved to text before the bullet is added. The other branch
            // passes the resource id straight to setText.
            binding.title.setText(binding.title.getContext().getString(R.string.bullet_point).concat(" ")
                    .concat(binding.title.getContext().getString(mSettings.get(position).first)));
        } else {
            binding.title.setText(mSettings.get(position).first);
        }

        // The title colour is forced to black on every bind, whatever the layout declares.
        binding.title.setTextColor(ContextCompat.getColor(binding.title.getContext(), android.R.color.black));

        // The summary becomes visible only for entries whose b is non-null; otherwise it stays
        // hidden from the step above.
        if (mSettings.get(position).second != null) {
            binding.summary.setTextSize(mSummaryTextSize);
            binding.summary.setText(mSettings.get(position).second);
            binding.summary.setVisibility(View.VISIBLE);
        }

        // The divider is hidden only for the final position, and only when removeLastDivider(true)
        // was called.
        if (mSettings.size() - 1 == position && mShouldRemoveLastDivider) {
            binding.divider.setVisibility(View.INVISIBLE);
        } else {
            binding.divider.setVisibility(View.VISIBLE);
        }

        binding.content.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onItemClicked(mSettings.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSettings.size();
    }

    /**
     * Set text size for item title text
     *
     * @param size
     */
    public void setTitleTextSize(int size) {
        // Setters only store values. Rows already shown keep their old look until they are bound
        // again.
        mTitleTextSize = size;
    }

    /**
     * Set text size for item summary text
     *
     * @param size
     */
    public void setSummaryTextSize(int size) {
        mSummaryTextSize = size;
    }

    /**
     * Determines whether last item in list should show or hide the last divider
     * @param remove true to hide final line, false to show
     */
    public void removeLastDivider(boolean remove) {
        mShouldRemoveLastDivider = remove;
    }

    /**
     * Set item background color
     *
     * @param color
     */
    public void setItemBackgroundColor(int color) {
        mItemBackgroundColor = color;
    }

    /**
     * Display a bullet point over the selected item in the list
     *
     * @param displaySelected
     */
    public void showSelectedItem(boolean displaySelected) {
        mShowSelectedItem = displaySelected;
    }

    /**
     * Set the item to be displayed as "selected" in the list
     *
     * @param selected
     */
    public void setSelectedItem(int selected) {
        mSelectedItem = selected;
    }

    /**
     * Update a pair within the adapter's item list
     * @param newPair with updated values
     */
    public void updatePair(Pair<Integer, String> newPair) {
        // Stays -1 when no entry matches, and then the list is left unchanged with no notify.
        int existingPosition = -1;

        // Check each item for title text match

        for (int i = 0; i < mSettings.size(); i++) {
            Pair<Integer, String> pair = mSettings.get(i);

            // Entries are matched on a only. If several match, the last one is replaced.
            if (Objects.equals(pair.first, newPair.first)) {
                existingPosition = i;
            }
        }

        if (existingPosition >= 0) {
            mSettings.set(existingPosition, newPair);
            notifyItemChanged(existingPosition);
        }
    }

    /**
     * Interface for setting item click callbacks
     */
    public interface OnItemClickListener {
        /**
         * Callback for item clicks
         * @param item that was clicked.
         */
        void onItemClicked(Pair<Integer, String> item);
    }
}
