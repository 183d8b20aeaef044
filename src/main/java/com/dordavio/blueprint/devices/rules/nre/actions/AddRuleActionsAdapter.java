/*
 * Renders the rule's chosen actions, showing each item as an empty "select action" prompt, a
 * filled action summary or an "add another action" prompt according to its layout type.
 * onCreateViewHolder inflates action_item through data binding and keeps the parent's Context.
 * onBindViewHolder then uses that Context for colors, drawables and strings, so binding depends on
 * a holder having been created first. The list is held by reference, so changes to it appear once
 * the owner notifies the adapter.
 */
package com.dordavio.blueprint.devices.rules.nre.actions;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.ActionItemBinding;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder;

import java.util.List;

public class AddRuleActionsAdapter extends RecyclerView.Adapter<BindingViewHolder> {

    private List<ActionItem> actionsList;
    /**
     * Set from the parent in onCreateViewHolder and null until then; RecyclerView creates a holder
     * before it binds one, so binding always sees it set.
     */
    private Context mContext;

    public AddRuleActionsAdapter(List<ActionItem> actionsList) {
        this.actionsList = actionsList;
    }

    @Override
    public int getItemCount() {
        return actionsList.size();
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        ActionItem item = actionsList.get(position);
        ActionItemBinding binding = (ActionItemBinding) holder.getBinding();
        // Applies any pending binding updates now, before the direct view changes below, so those
        // changes are made on up-to-date views.
        binding.executePendingBindings();
        // Both icons are re-tinted to the inactive color on every bind, so a reused holder carries
        // no tint over from an earlier item.
        binding.imageView2.setColorFilter(
                ContextCompat.getColor(mContext, R.color.rules_power_button_inactive));
        binding.imageView3.setColorFilter(
                ContextCompat.getColor(mContext, R.color.rules_power_button_inactive));
        // Three looks are chosen by layout type: first-empty, filled, and everything else, which
        // falls to the last branch as the add-another prompt.
        if (item.getLayoutType() == ActionItem.TYPE_FIRST_EMPTY) {
            binding.notChosenLayout.setVisibility(View.VISIBLE);
            binding.chosenLayout.setVisibility(View.GONE);
            binding.notChosenLayout.setBackground(ContextCompat.getDrawable(mContext,
                    R.drawable.rounded_outline_small_radius));
            binding.addRuleSelectAction.setTextColor(
                    ContextCompat.getColor(mContext, R.color.rules_power_button_active));
            binding.addRuleSelectAction.setText(mContext.getString(R.string.add_rule_select_action));
        } else if (item.getLayoutType() == ActionItem.TYPE_FILLED) {
            // A filled item hides the prompt and shows the chosen layout with the action's type
            // and value text.
            binding.chosenLayout.setBackground(ContextCompat.getDrawable(mContext,
                    R.drawable.adapter_middle_row_dropshadow));
            binding.notChosenLayout.setVisibility(View.GONE);
            binding.chosenLayout.setVisibility(View.VISIBLE);
            binding.addRuleActionType.setText(item.getActionType());
            binding.addRuleActionValue.setText(item.getActionValue());
        } else {
            binding.notChosenLayout.setVisibility(View.VISIBLE);
            binding.chosenLayout.setVisibility(View.GONE);
            binding.notChosenLayout.setBackground(ContextCompat.getDrawable(mContext,
                    R.drawable.rounded_bottom_corners_small_radius));
            // Black is set first so that the next line can take the resulting color list and fade
            // it to the alpha that getAlphaForPaint derives from 0.38, giving a dimmed black
            // prompt.
            binding.addRuleSelectAction.setTextColor(Color.BLACK);
            binding.addRuleSelectAction.setTextColor(binding.addRuleSelectAction.getTextColors()
                    .withAlpha(TypefaceAdapter.getAlphaForPaint(0.38f)));
            binding.addRuleSelectAction.setText(mContext.getString(R.string.add_rule_add_another_action));
        }
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        ViewDataBinding binding = DataBindingUtil
                .inflate(LayoutInflater.from(parent.getContext()), R.layout.action_item, parent,
                        false);
        return new BindingViewHolder(binding);
    }
}
