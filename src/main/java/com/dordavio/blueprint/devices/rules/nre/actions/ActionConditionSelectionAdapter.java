/*
 * Shows a list of selectable rule entries, each a row with a tinted image, an optional icon and a
 * title taken from an ActionConditionSelectionItem. onCreateViewHolder inflates the row and
 * records the context and the layout's own icon. onBindViewHolder relies on both, so binding works
 * only after a holder has been created, which RecyclerView does before binding.
 */
package com.dordavio.blueprint.devices.rules.nre.actions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.databinding.SelectActionConditionItemBinding;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder;

import java.util.List;

public class ActionConditionSelectionAdapter
  extends RecyclerView.Adapter<BindingViewHolder> {

  private List<ActionConditionSelectionItem> mActionConditionSelectionItems;
  private Context mContext;
  /**
   * Shared state of the layout's default icon, used to give a row a new drawable of its own when
   * its item has no icon.
   */
  private Drawable.ConstantState mDefaultIconState;

  public ActionConditionSelectionAdapter(List<ActionConditionSelectionItem> actionConditionSelectionItems) {
    mActionConditionSelectionItems = actionConditionSelectionItems;
  }

  @Override
  public int getItemCount() {
    return mActionConditionSelectionItems.size();
  }

  @Override
  public void onBindViewHolder(BindingViewHolder holder, int position) {
    ActionConditionSelectionItem item = mActionConditionSelectionItems.get(position);
    SelectActionConditionItemBinding binding = (SelectActionConditionItemBinding) holder.getBinding();

    // The second image gets the inactive tint for every item.
    binding.imageView2.setColorFilter(ContextCompat.getColor(mContext, R.color.rules_power_button_inactive));

    // -1 means the item has no icon. The layout's own image is then restored and no tint is
    // applied.
    if (item.getIconResource() != -1) {
      binding.addRuleSelectionIcon.setImageResource(item.getIconResource());
      GraphicsUtil.tintDrawable(binding.addRuleSelectionIcon.getDrawable(), ContextCompat.getColor(mContext,
        R.color.rules_icon_tint));
    } else {
      // Rows are recycled, so without this reset a row that once showed an item icon would keep it
      // for an item without one.
      binding.addRuleSelectionIcon.setImageDrawable(mDefaultIconState == null ? null : mDefaultIconState.newDrawable());
    }

    binding.addRuleSelectionTitle.setText(item.getTitle());
  }

  @Override
  public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    mContext = parent.getContext();
    ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
      R.layout.select_action_condition_item, parent, false);
    Drawable defaultIcon = ((SelectActionConditionItemBinding) binding).addRuleSelectionIcon.getDrawable();
    mDefaultIconState = defaultIcon == null ? null : defaultIcon.getConstantState();
    return new BindingViewHolder<>(binding);
  }
}
