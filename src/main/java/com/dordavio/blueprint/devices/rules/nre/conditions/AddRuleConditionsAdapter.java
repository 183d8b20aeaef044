/*
 * Shows the conditions of a rule being built as a RecyclerView list, with one data-bound
 * condition_item row per ConditionItem. Each row's layout type decides whether it shows a prompt
 * to pick a condition or a filled row with the condition's type and value text. The adapter keeps
 * the list reference it is given, so callers change rows through that list and then notify the
 * adapter. The Context used for colors, drawables and strings is captured in onCreateViewHolder
 * and read in onBindViewHolder.
 */
package com.dordavio.blueprint.devices.rules.nre.conditions;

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
import com.dordavio.blueprint.databinding.ConditionItemBinding;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder;

import java.util.List;

public class AddRuleConditionsAdapter extends RecyclerView.Adapter<BindingViewHolder> {

    /**
     * Null until the first onCreateViewHolder call; onBindViewHolder relies on RecyclerView
     * creating a holder before it binds one.
     */
    private Context mContext;
    private List<ConditionItem> conditionsList;

    public AddRuleConditionsAdapter(List<ConditionItem> conditionsList) {
        this.conditionsList = conditionsList;
    }

    @Override
    public int getItemCount() {
        return conditionsList.size();
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        ConditionItem conditionItem = conditionsList.get(position);
        ConditionItemBinding binding = (ConditionItemBinding) holder.getBinding();
        // Runs pending binding expressions now, before the views are set by hand below, so they
        // cannot later overwrite these values.
        binding.executePendingBindings();

        // tint icons
        binding.imageView2.setColorFilter(ContextCompat.getColor(mContext, R.color.rules_power_button_inactive));
        binding.imageView3.setColorFilter(ContextCompat.getColor(mContext, R.color.rules_power_button_inactive));

        // Every branch sets both layouts' visibility because holders are recycled and may still
        // show the other state.
        if (conditionItem.getLayoutType() == ConditionItem.TYPE_FIRST_EMPTY){
            binding.notChosenLayout.setVisibility(View.VISIBLE);
            binding.chosenLayout.setVisibility(View.GONE);

            binding.notChosenLayout.setBackground(
                    ContextCompat.getDrawable(mContext, R.drawable.rounded_outline_small_radius));
            // The color is set explicitly because a recycled row may still carry the dimmed color
            // from the add-another branch.
            binding.addRuleSelectCondition.setTextColor(ContextCompat.getColor(mContext, R.color.rules_power_button_active));
            binding.addRuleSelectCondition.setText(mContext.getString(R.string.add_rule_select_condition));


        } else if (conditionItem.getLayoutType() == ConditionItem.TYPE_FILLED){
            binding.chosenLayout.setBackground(
                    ContextCompat.getDrawable(mContext, R.drawable.adapter_middle_row_dropshadow));
            binding.notChosenLayout.setVisibility(View.GONE);
            binding.chosenLayout.setVisibility(View.VISIBLE);
            binding.addRuleConditionType.setText(conditionItem.getConditionTypeString());
            binding.addRuleConditionValue.setText(conditionItem.getConditionValueString());

        } else {
            // Reached by TYPE_ADD_ANOTHER and by any other layout type that is not 0 or 1.
            binding.notChosenLayout.setVisibility(View.VISIBLE);
            binding.chosenLayout.setVisibility(View.GONE);

            binding.notChosenLayout.setBackground(
                    ContextCompat.getDrawable(mContext, R.drawable.rounded_bottom_corners_small_radius));

            // Setting black first gives withAlpha a black base, so the prompt ends up black with
            // the alpha that getAlphaForPaint returns for 0.38.
            binding.addRuleSelectCondition.setTextColor(Color.BLACK);
            binding.addRuleSelectCondition.setTextColor(
                    binding.addRuleSelectCondition.getTextColors().withAlpha(
                            TypefaceAdapter.getAlphaForPaint(0.38f)));

            binding.addRuleSelectCondition.setText(mContext.getString(R.string.add_rule_add_another_condition));
        }
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // attachToParent is false because RecyclerView adds the row to the parent itself.
        ViewDataBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), R.layout.condition_item, parent, false);
        return new BindingViewHolder(binding);
    }


}
