/*
 * Shows a list that mixes header rows and smart action rows, where each item pairs an ItemType
 * with its payload: a String title for a header or a Rule for an action. The view type is the enum
 * ordinal, which onCreateViewHolder maps to a layout and a holder class. Action rows use
 * SmartActionBinding, so a change to a row's switch reports the rule at that holder's current
 * position to the OnClickListener. setItems swaps in a new list and sends DiffUtil updates
 * computed against the previous one.
 */
package com.dordavio.blueprint.devices.ui.smartactions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.SettingsAdapterHeaderBinding;
import com.dordavio.blueprint.databinding.SmartActionItemBinding;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder;

import java.util.List;

import java8.util.stream.StreamSupport;

public class SmartActionsAdapter extends RecyclerView.Adapter<BindingViewHolder>  {

    /**
     * A null list counts as empty in getItemCount and getActionCount, but binding and
     * getItemViewType index it directly.
     */
    private List<Pair<ItemType, Object>> items;
    private OnClickListener clickListener;

    SmartActionsAdapter(@NonNull final List<Pair<ItemType, Object>> items, @NonNull final OnClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public BindingViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        int layoutFromViewType = getLayoutFromViewType(viewType);
        final ViewDataBinding viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getLayoutFromViewType(viewType), parent, false);
        // Only action rows get a SmartActionBinding holder; the toggle listener in
        // onBindViewHolder casts the holder to that class.
        return layoutFromViewType == R.layout.smart_action_item ?
                new SmartActionBinding(viewDataBinding) : new BindingViewHolder(viewDataBinding);
    }
    
    /**
     * Any view type other than Header's ordinal maps to the action layout, so Action (ordinal 1)
     * lands here.
     */
    private int getLayoutFromViewType(int viewType) {
        if ( viewType == ItemType.Header.ordinal() ) {
            return R.layout.settings_adapter_header;
        }
        return R.layout.smart_action_item;
    }

    @Override
    public int getItemViewType(final int position) {
        // Header gives 0 and Action gives 1; getLayoutFromViewType compares against the same
        // ordinals, so the two stay in step.
        return items.get(position).first.ordinal();
    }

    private ItemType getItemType(final int position) {
        return items.get(position).first;
    }

    @Override
    public void onBindViewHolder(@NonNull final BindingViewHolder holder, final int position) {

        switch (getItemType(position)) {

            case Header:
                final SettingsAdapterHeaderBinding headerBinding = (SettingsAdapterHeaderBinding) holder.getBinding();

                headerBinding.executePendingBindings();
                // A Header payload must be a String, or this cast throws ClassCastException.
                final String title = (String) items.get(position).second;
                headerBinding.title.setText(title);
                break;

            case Action:
                final SmartActionItemBinding smartActionsBinding = (SmartActionItemBinding) holder.getBinding();

                smartActionsBinding.executePendingBindings();

                //Disable touch on the content view itself
                smartActionsBinding.content.setClickable(false);

                Object object = items.get(position).second;
                final Rule rule = (Rule) object;

                //Hydrate the rule's devices with the current site devices
                rule.setSiteDevices(DordavioApp.getSite().getDevices());

                smartActionsBinding.summary.setVisibility(View.GONE);
                smartActionsBinding.title.setText("");
                smartActionsBinding.title.setText(rule.getName());
                smartActionsBinding.title.setTextColor(ContextCompat.getColor(smartActionsBinding.title.getContext(), android.R.color.black));
                smartActionsBinding.summary.setText("");
                // A rule with no description shows the placeholder "Awaiting copy" instead of
                // empty text.
                smartActionsBinding.summary.setText(rule.getDescription() == null ? "Awaiting copy" : rule.getDescription());
                smartActionsBinding.summary.setVisibility(View.VISIBLE);

                //Drop the listener of a recycled row so restoring the state doesn't report a toggle
                smartActionsBinding.toggleRule.setOnCheckedChangeListener(null);
                smartActionsBinding.toggleRule.setChecked(rule.isActive());
                // The listener is attached only after setChecked, so showing the stored state does
                // not report a toggle.
                smartActionsBinding.toggleRule.setOnCheckedChangeListener((b, isChecked) -> ((SmartActionBinding) holder).onStateChange(isChecked));

                // Tapping the row flips the switch, which fires the listener above and reports the
                // new state, just as a direct toggle would.
                smartActionsBinding.content.setOnClickListener((view) -> smartActionsBinding.toggleRule.setChecked(!smartActionsBinding.toggleRule.isChecked()));
                break;

            default:
                break;

        }

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public int getActionCount() {
        // Counts only Action entries, so [Header, Action, Action, Header, Action] gives 3.
        return items != null ? (int) StreamSupport.stream(items).filter(smartActionsItem -> smartActionsItem.first == ItemType.Action).count() : 0;
    }


    private class SmartActionBinding extends BindingViewHolder {

        SmartActionBinding(@NonNull ViewDataBinding viewDataBinding) {
            super(viewDataBinding);
        }

        private void onStateChange(boolean isChecked) {
            // The position is read when the switch changes rather than kept from binding, so the
            // rule still matches the row after setItems shifts rows; NO_POSITION means the holder
            // is no longer bound to an item, and nothing is reported.
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final Rule rule = (Rule) items.get(position).second;
            clickListener.onActionToggled(rule, isChecked);
        }
    }

    enum ItemType {

        Header,
        Action

    }

    public void setItems(List<Pair<ItemType, Object>> items) {
        // The diff is computed before this.items is replaced, because the callback needs both the
        // new list and the current one. With move detection off, a reordered item is sent as a
        // removal plus an insertion.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new SmartActionDiffCallback(items, this.items), false);

        this.items = items;
        diffResult.dispatchUpdatesTo(this);
    }

    public interface OnClickListener {

        /**
         * Receives the row's rule and the switch's new checked state, whether the switch or the
         * row content was tapped.
         */
        void onActionToggled(@NonNull final Rule rule, boolean isActive);

    }

}
