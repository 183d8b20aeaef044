/*
 * Shows each logger filter as a RecyclerView row with a switch, a title and a description, sorted
 * by title. Rows read their switch state from the global Logger filter state at bind time. Tapping
 * a row flips that state in Logger and then tells the optional listener which filter changed.
 */
package com.dordavio.blueprint.settings.notifications;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.logger.Logger;
import com.dordavio.blueprint.databinding.DeviceSettingSwitchItemBinding;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder;

import java.util.Collections;
import java.util.List;

public class LogSettingsAdapter extends RecyclerView.Adapter<BindingViewHolder> {

	private List<Logger.Filter> filters;
	private int titleTextSize;
	private int summaryTextSize;
	private OnFilterToggledListener listener;

	public LogSettingsAdapter(List<Logger.Filter> filters, OnFilterToggledListener listener) {
		// Sorts the caller's list in place, not a copy, so the caller sees the new order;
		// positions in onBindViewHolder index this sorted list. String.compareTo is
		// case-sensitive, so "Zeta" sorts before "alpha".
		Collections.sort(filters, (lhs, rhs) -> lhs.title.compareTo(rhs.title));
		this.filters = filters;
		this.listener = listener;

		// Plain numbers that TextView.setTextSize(float) reads as sp.
		this.titleTextSize = 16; // sp
		this.summaryTextSize = 13; // sp
	}

	@Override
	public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		DeviceSettingSwitchItemBinding binding =
				DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
						R.layout.device_setting_switch_item, parent, false);
		if (binding != null) {
			return new BindingViewHolder<>(binding);
		}
		return null;
	}

	@Override
	public void onBindViewHolder(BindingViewHolder holder, int position) {
		final DeviceSettingSwitchItemBinding binding = (DeviceSettingSwitchItemBinding) holder.getBinding();
		// Applies any pending binding updates now, so they cannot later overwrite the values set
		// explicitly below.
		binding.executePendingBindings();

		final Logger.Filter filter = filters.get(position);

		// set text size and color
		binding.title.setTextSize(titleTextSize);
		// Size, visibility and color are reset on every bind because a recycled holder keeps
		// whatever the last row set.
		binding.title.setVisibility(View.VISIBLE);
		int titleColor= ContextCompat.getColor(binding.title.getContext(), android.R.color.black);
		binding.title.setTextColor(titleColor);

		binding.summary.setTextSize(summaryTextSize);
		binding.summary.setVisibility(View.VISIBLE);
		int summaryColor = ContextCompat.getColor(binding.summary.getContext(), android.R.color.black);
		binding.summary.setTextColor(summaryColor);

		// A null entry leaves the switch state, texts and click listener from the row this holder
		// last showed.
		if (filter != null) {
			binding.toggle.setChecked(Logger.isFilterEnabled(filter));
			binding.title.setText(filter.title);
			binding.summary.setText(filter.desc);
			binding.content.setOnClickListener(view -> {
				// State is read from Logger at click time, not captured at bind, so repeated taps
				// alternate: if enabled is true, the switch is unchecked and the filter disabled.
				boolean enabled = Logger.isFilterEnabled(filter);
				binding.toggle.setChecked(!enabled);
				if (enabled) {
					Logger.disable(filter);
				} else {
					Logger.enable(filter);
				}

				// The listener runs after Logger is updated, so it sees the new state.
				if (listener != null) {
					listener.onFilterToggled(filter);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return filters.size();
	}


	public interface OnFilterToggledListener {
		void onFilterToggled(Logger.Filter filter);
	}

}
