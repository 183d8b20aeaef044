/*
 * Shows a fixed array of icon resource ids as tappable buttons and tracks one selected position.
 * Tapping a button stores its adapter position and redraws every row, so exactly one row gets the
 * selected background. getSelectedIcon turns that position back into a resource id.
 */
package com.dordavio.blueprint.devices.ui.control;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.FragmentDeviceIconItemBinding;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder;

public class IconSelectorAdapter extends
        RecyclerView.Adapter<IconSelectorAdapter.BindingClickViewHolder> {

    private int[] mIconResourceIds;
    /**
     * Index into mIconResourceIds; getSelectedIcon reads the array with it, so the default passed
     * in must be a valid index.
     */
    private int mSelectedPosition;

    class BindingClickViewHolder extends BindingViewHolder {
        BindingClickViewHolder(ViewDataBinding binding) {
            super(binding);
            FragmentDeviceIconItemBinding deviceIconItemBinding = (FragmentDeviceIconItemBinding) getBinding();
            deviceIconItemBinding.selectIcon.setOnClickListener(v -> {
                mSelectedPosition = getAdapterPosition();
                // Every row is rebound, so the row that was selected before goes back to the
                // unselected background.
                notifyDataSetChanged();
            });

        }
    }

    IconSelectorAdapter(int[] iconResourceIds, int defaultPosition) {
        mIconResourceIds = iconResourceIds;
        mSelectedPosition = defaultPosition;
    }

    @Override
    public BindingClickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewDataBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), R.layout.fragment_device_icon_item, parent, false);
        return new BindingClickViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return mIconResourceIds.length;
    }

    @Override
    public void onBindViewHolder(BindingClickViewHolder holder, int position) {
        final FragmentDeviceIconItemBinding binding = (FragmentDeviceIconItemBinding) holder.getBinding();
        binding.executePendingBindings();

        // The unselected background is set first on each bind, so a recycled view that was once
        // selected does not keep that background.
        binding.selectIcon.setBackgroundResource(R.drawable.device_icon_unselected_button);
        if (mSelectedPosition == position) {
            binding.selectIcon.setBackgroundResource(R.drawable.device_icon_selected_button);
        }

        Drawable drawable = ActivityCompat.getDrawable(binding.selectIcon.getContext(),
                mIconResourceIds[position]);
        if (drawable != null) {
            // Wrapping and mutating gives this view its own drawable state, so the tint does not
            // spread to other drawables loaded from the same resource.
            drawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTint(drawable, ContextCompat.getColor(binding.selectIcon.getContext(), R.color.device_icon_off));
            binding.selectIcon.setImageDrawable(drawable);
        }
    }

    int getSelectedIcon() {
        return mIconResourceIds[mSelectedPosition];
    }
}
