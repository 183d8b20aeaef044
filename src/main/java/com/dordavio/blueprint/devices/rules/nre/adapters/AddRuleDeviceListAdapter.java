/*
 * Renders a flat list of DeviceListItem entries as a grouped device picker, where a header, its
 * device rows and a divider follow one another. Each item's type (0 header, 1 row, 2 divider)
 * picks which of the three sub-layouts in rule_device_list_item is visible. A row's look also
 * depends on the item after it, so the grouping relies on the list's order. onCreateViewHolder
 * keeps the parent's Context for the drawables and colors used when binding.
 */
package com.dordavio.blueprint.devices.rules.nre.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.databinding.RuleDeviceListItemBinding;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder;

import java.util.List;

public class AddRuleDeviceListAdapter extends RecyclerView.Adapter<BindingViewHolder> {

    private List<DeviceListItem> deviceList;
    private Context mContext;

    public AddRuleDeviceListAdapter(List<DeviceListItem> deviceList) {
        this.deviceList = deviceList;
    }


    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        DeviceListItem item = deviceList.get(position);
        RuleDeviceListItemBinding binding = (RuleDeviceListItemBinding) holder.getBinding();
        binding.executePendingBindings();
        // The header background is reset on every bind, so a reused holder starts with the rounded
        // top shape.
        binding.headerLayout
                .setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.rounded_top_corners_small_radius));
        // item types: 0 header, 1 row, 2 divider
        if (item.getType() == 0) {
            binding.headerLayout.setVisibility(View.VISIBLE);
            binding.rowLayout.setVisibility(View.GONE);
            binding.dividerLayout.setVisibility(View.GONE);
            binding.headerTitle.setText(item.getTitle());
        } else if (item.getType() == 1) {
            try {
                // A row followed by a divider closes its group, getting rounded bottom corners and
                // no gap; any other next item gives the middle-row shadow and a visible gap. For
                // example, with header, row A, row B, divider, A gets the middle style and B the
                // rounded bottom.
                if (deviceList.get(position + 1).getType() == 2) {
                    binding.rowLayout.setBackground(ContextCompat.getDrawable(mContext,
                            R.drawable.rounded_bottom_corners_small_radius));
                    binding.gap.setVisibility(View.GONE);
                } else {
                    binding.rowLayout.setBackground(ContextCompat.getDrawable(mContext,
                            R.drawable.adapter_middle_row_dropshadow));
                    binding.gap.setVisibility(View.VISIBLE);
                }
            } catch (IndexOutOfBoundsException e) {
                binding.rowLayout.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.adapter_middle_row_dropshadow));
                binding.gap.setVisibility(View.VISIBLE);
            }
            binding.headerLayout.setVisibility(View.GONE);
            binding.rowLayout.setVisibility(View.VISIBLE);
            binding.dividerLayout.setVisibility(View.GONE);
            // An image resource of -1 marks an item without an icon. Any other value is shown and
            // tinted with the device-off color. Visibility is set on both paths because holders
            // are reused.
            if (item.getImageResource() != -1) {
                binding.rowImage.setVisibility(View.VISIBLE);
                binding.rowImage.setImageResource(item.getImageResource());
                GraphicsUtil.tintDrawable(binding.rowImage.getDrawable(), ContextCompat
                        .getColor(mContext, R.color.device_icon_off));
            } else {
                binding.rowImage.setVisibility(View.GONE);
            }
            binding.rowTitle.setText(item.getTitle());
            // The check image and title color are set in both branches for the same reuse reason.
            // Unavailable rows get grey text and available ones black.
            if (item.isChecked()) {
                binding.checkmark.setImageResource(R.drawable.ic_blue_check_on);
            } else {
                binding.checkmark.setImageResource(R.drawable.ic_blue_check_off);
            }

            if (!item.isAvailable()) {
                binding.rowTitle.setTextColor(ContextCompat.getColor(mContext, R.color.grey2));
            } else {
                binding.rowTitle.setTextColor(ContextCompat.getColor(mContext, android.R.color
                        .black));
            }
        } else {
            // Any type other than 0 or 1, not just 2, shows only the divider layout.
            binding.headerLayout.setVisibility(View.GONE);
            binding.rowLayout.setVisibility(View.GONE);
            binding.dividerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        ViewDataBinding binding = DataBindingUtil
                .inflate(LayoutInflater.from(parent.getContext()), R.layout.rule_device_list_item,
                        parent, false);
        return new BindingViewHolder(binding);
    }
}
