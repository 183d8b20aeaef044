/*
 * Shows rules in a RecyclerView, each row with a title, an optional summary, an on/off switch and
 * a divider. The adapter keeps its own list of the rules, sorted by name ignoring case. Every add,
 * update or remove re-sorts that list and redraws all rows. Clicks, long clicks and switch changes
 * go through the holder, which looks up the rule at its current adapter position and forwards it
 * to the optional OnRuleInteractionListener.
 */
package com.dordavio.blueprint.devices.rules;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.RuleItemBinding;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.IntStreams;
import java8.util.stream.StreamSupport;

public class RulesAdapter extends RecyclerView.Adapter<BindingViewHolder> {

    private OnRuleInteractionListener mClickListener;

    /**
     * sort() always replaces this with a newly built list, so later changes never touch the list
     * passed in.
     */
    private List<Rule> mRules = new ArrayList<>();

    /**
     * The title and summary sizes go to TextView.setTextSize(float), which reads them as sp.
     */
    private int mTitleTextSize = 16;
    private int mSummaryTextSize = 13;
    /**
     * When true, the divider under the final row is hidden.
     */
    private boolean mShouldRemoveLastDivider = false;
    /**
     * Null keeps the layout's own background.
     */
    private Integer mItemBackgroundColor = null;

    /**
     * A null list leaves the adapter empty.
     */
    public RulesAdapter(List<Rule> rules) {
        sort(rules);
    }

    public RulesAdapter(List<Rule> rules, OnRuleInteractionListener onRuleInteractionListener) {
        this(rules);
        this.mClickListener = onRuleInteractionListener;
    }

    public void setTitleTextSize(int titleTextSize) {
        this.mTitleTextSize = titleTextSize;
    }

    public void setSummaryTextSize(int summaryTextSize) {
        this.mSummaryTextSize = summaryTextSize;
    }

    public void removeLastDivider(boolean shouldRemove) {
        this.mShouldRemoveLastDivider = shouldRemove;

    }

    public void setItemBackgroundColor(int color) {
        this.mItemBackgroundColor = color;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ViewDataBinding itemBinding = DataBindingUtil.inflate(inflater, R.layout.rule_item, parent, false);

        return new RulesBindingViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(final BindingViewHolder holder, int position) {
        final RuleItemBinding binding = (RuleItemBinding) holder.getBinding();
        binding.executePendingBindings();

        Rule rule = mRules.get(position);
        // The site's devices are attached before toSpannable builds the summary below.
        rule.setSiteDevices(DordavioApp.getSite().getDevices());

        if (this.mItemBackgroundColor != null) {
            binding.content.setBackgroundColor(mItemBackgroundColor);
        }

        binding.summary.setVisibility(View.GONE);
        binding.title.setTextSize(mTitleTextSize);
        binding.title.setText("");
        binding.title.setText(rule.getName());
        binding.title.setTextColor(ContextCompat.getColor(binding.title.getContext(), android.R.color.black));

        // When toSpannable returns null, the summary stays hidden as set above.
        if (mRules.get(position).toSpannable(binding.title.getContext()) != null) {
            binding.summary.setTextSize(mSummaryTextSize);
            binding.summary.setText("");
            binding.summary.setText(rule.toSpannable(binding.title.getContext()));
            binding.summary.setVisibility(View.VISIBLE);
        }
        // The listener is removed before setChecked so that restoring the stored state does not
        // report a toggle; it is attached again below.
        binding.toggleRule.setOnCheckedChangeListener(null);
        binding.toggleRule.setChecked(rule.isActive());

        // Example: with 5 rules and removal turned on, only position 4 gets an invisible divider.
        // INVISIBLE keeps the row height unchanged.
        if (mRules.size() - 1 == position && mShouldRemoveLastDivider) {
            binding.divider.setVisibility(View.INVISIBLE);
        } else {
            binding.divider.setVisibility(View.VISIBLE);
        }

        binding.toggleRule.setOnCheckedChangeListener((compoundButton, b) -> ((RulesBindingViewHolder) holder).onStateChange(b));
        binding.content.setOnClickListener(view -> ((RulesBindingViewHolder) holder).onClick());
        binding.content.setOnLongClickListener(view -> ((RulesBindingViewHolder) holder).onLongClick());
    }

    @Override
    public int getItemCount() {
        return mRules.size();
    }

    /**
     * Matches by uuid; a rule that is not already present is ignored, not added.
     */
    public void updateRule(Rule rule) {
        int index = findExistingRule(rule);
        if (index >= 0) {
            mRules.set(index, rule);
            sort(mRules);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends without checking the uuid, so adding the same rule twice shows it twice.
     */
    public void addRule(Rule rule) {
        int position = mRules.size();
        mRules.add(rule);
        sort(mRules);
        notifyDataSetChanged();
    }

    /**
     * The presence check matches by uuid, while List.remove(Object) removes by equals. The list is
     * re-sorted and redrawn even when nothing matched.
     */
    public void removeRule(Rule rule) {
        int toRemove = findExistingRule(rule);
        if (toRemove >= 0) {
            mRules.remove(rule);
        }
        sort(mRules);
        notifyDataSetChanged();
    }

    /**
     * Builds a new list sorted by name ignoring case: "beta", "Alpha" becomes "Alpha", "beta". A
     * null input leaves mRules unchanged.
     */
    private void sort(List<Rule> rules) {
        if (rules != null) {
            mRules = StreamSupport.stream(rules)
                    .sorted((a, b) -> a.getName().compareToIgnoreCase(b.getName()))
                    .collect(Collectors.toList());
        }
    }

    /**
     * Returns the index of the first rule with an equal uuid, or -1; every rule in the list needs
     * a uuid.
     */
    private int findExistingRule(Rule rule) {
        return IntStreams.range(0, mRules.size())
                .filter(value -> mRules.get(value).getUuid().equals(rule.getUuid()))
                .findFirst()
                .orElse(-1);

    }

    /**
     * Each position is its own view type, so a holder is only rebound at the position it was made
     * for. The divider is hidden on the last row and shown on the others.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public interface OnRuleInteractionListener {
        void onRuleToggled(Rule rule, boolean toggledState);

        void onRuleClick(Rule rule);

        void onExpandRequested(Rule rule);
    }

    private class RulesBindingViewHolder extends BindingViewHolder {

        RulesBindingViewHolder(ViewDataBinding viewDataBinding) {
            super(viewDataBinding);
        }

        private void onClick() {
            int position = getAdapterPosition();
            // NO_POSITION shows up between a data change and the next layout; an input event
            // arriving then is dropped.
            if (mClickListener == null || position == RecyclerView.NO_POSITION) {
                return;
            }
            Rule rule = mRules.get(position);
            mClickListener.onRuleClick(rule);
        }

        private boolean onLongClick() {
            int position = getAdapterPosition();
            if (mClickListener == null || position == RecyclerView.NO_POSITION) {
                // Returning true consumes the long click, so the ordinary click does not fire as
                // well.
                return false;
            }
            Rule rule = mRules.get(position);
            mClickListener.onExpandRequested(rule);
            return true;
        }

        private void onStateChange(boolean toggledState) {
            int position = getAdapterPosition();
            if (mClickListener == null || position == RecyclerView.NO_POSITION) {
                return;
            }
            Rule rule = mRules.get(position);
            mClickListener.onRuleToggled(rule, toggledState);
        }
    }


}
