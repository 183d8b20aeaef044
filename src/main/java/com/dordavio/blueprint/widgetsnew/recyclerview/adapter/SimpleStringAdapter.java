package com.dordavio.blueprint.widgetsnew.recyclerview.adapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordavio.widget.recyclerview.R;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder;
import com.dordavio.blueprint.databinding.SettingsItemBinding;

import java.util.List;

/**
 * Generic adapter for simple String items to be displayed in a RecyclerView.
 */
public class SimpleStringAdapter extends RecyclerView.Adapter<BindingViewHolder> {
    /**
     * Holds the caller's list directly, so changes to that list show after the adapter is
     * notified.
     */
    private List<String> strings;
    private OnStringClickListener listener;
    private boolean annotateSelected = false, showDivider = true;
    private int selectedPosition = -1;

    public SimpleStringAdapter(List<String> list) {
        strings = list;
    }

    public SimpleStringAdapter(List<String> list, OnStringClickListener l) {
        this(list);
        listener = l;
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
        // The text size is fixed at 14 on every bind; this adapter has no setter for it.
        binding.title.setTextSize(14);

        // The bullet appears only when annotation is on and a position other than -1 has been
        // selected.
        if (annotateSelected && selectedPosition != -1 && selectedPosition == position) {
            binding.title.setText(binding.title.getContext().getString(R.string.bullet_point).concat(" ").concat
                    (strings.get(position)));
        } else {
            binding.title.setText(strings.get(position));
        }

        // The listener receives the position this holder was bound with, not a string.
        binding.content.setOnClickListener(v -> {
            if (listener != null) {
                listener.onStringClicked(position);
            }
        });

        // INVISIBLE keeps the divider's space, so row heights match whether or not it shows.
        binding.divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return strings.size();
    }

    /**
     * Display a bullet point over the selected item in the list
     *
     * @param display
     */
    public void showSelectedItem(boolean display) {
        // Only stores the flag. The change shows once the affected rows are bound again.
        this.annotateSelected = display;
    }

    /**
     * Set the item to be displayed as "selected" in the list
     *
     * @param selected
     */
    public void setSelectedItem(int selected) {
        this.selectedPosition = selected;
    }

    /**
     * Show/hide the divider for item views
     * @param showing false to hide dividers
     */
    public void showDivider(boolean showing) {
        this.showDivider = showing;
    }

    public interface OnStringClickListener {
        /**
         * Callback for item clicks
         * @param position of item in the recycler view
         */
        void onStringClicked(int position);
    }
}
