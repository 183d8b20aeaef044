/*
 * RecyclerView adapter listing days of the week with checkmarks for choosing which days a source
 * day is copied to. The map is keyed by rule day id and starts from
 * RuleExtensions.getCopyMapForDay. Each click flips one entry, and callers read the result through
 * getMapToCopyTo. Adapter positions are tab ids and are converted with WeekdaysTabLayout.Days. The
 * source day's row is shown checked and disabled.
 */
package com.dordavio.blueprint.devices.rules.scheduling.adapters;

import android.text.SpannableStringBuilder;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.Patterns;
import com.dordavio.blueprint.databinding.DaysOfWeekBinding;
import com.dordavio.blueprint.extensions.RuleExtensions;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder;
import com.dordavio.blueprint.widgetsnew.widget.layout.WeekdaysTabLayout;

import java.util.List;
import java.util.regex.Pattern;

public class CopyWeekAdapter extends RecyclerView.Adapter<BindingViewHolder> {

    private List<String> mDayList;
    private int mDayToCopy;
    /**
     * Keyed by rule day id, not by adapter position, so positions are converted through
     * lookupTabId before any read or write.
     */
    private SparseBooleanArray mMapToCopyTo;

    public CopyWeekAdapter(List<String> dayList, int dayToCopy) {
        mDayList = dayList;
        mDayToCopy = dayToCopy;
        mMapToCopyTo = RuleExtensions.getCopyMapForDay(dayToCopy);
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.days_of_week, parent, false);
        return new BindingViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, final int position) {
        final DaysOfWeekBinding binding = (DaysOfWeekBinding) holder.getBinding();

        binding.executePendingBindings();
        binding.dayName.setText(mDayList.get(position));
        // The row whose tab id matches the source day is locked checked, and both click listeners
        // ignore it.
        if (position == WeekdaysTabLayout.Days.lookupRuleDayId(mDayToCopy).getTabId()) {
            binding.dayCheckmark.setEnabled(false);
            binding.dayCheckmark.setChecked(true);
            binding.dayCheckmark.setBackgroundDrawable(ContextCompat.getDrawable(binding.dayName.getContext(), R.drawable.ic_gray_check_on));
        }

        SpannableStringBuilder sb = Patterns.bold(binding.dayName.getText().toString(), Pattern.compile(binding.dayName.getText().toString()));
        binding.dayName.setText(sb);

        // A row click flips the map and then toggles the checkbox, keeping the two in step.
        binding.getRoot().setOnClickListener(view -> {
            if (position != WeekdaysTabLayout.Days.lookupRuleDayId(mDayToCopy).getTabId()) {
                flip(WeekdaysTabLayout.Days.lookupTabId(position).getRuleDayId());
                binding.dayCheckmark.toggle();
            }
        });

        // A CheckBox toggles itself before its click listener runs, so after flipping the map the
        // checked state is set again from the map.
        binding.dayCheckmark.setOnClickListener(view -> {
            if (position != WeekdaysTabLayout.Days.lookupRuleDayId(mDayToCopy).getTabId()) {
                flip(WeekdaysTabLayout.Days.lookupTabId(position).getRuleDayId());
                binding.dayCheckmark.setChecked(mMapToCopyTo.get(WeekdaysTabLayout.Days.lookupTabId(position).getRuleDayId()));
            }
        });
    }

    /**
     * SparseBooleanArray.get returns false for a missing key, so the first flip of a day not in
     * the map sets it to true.
     */
    private void flip(int ruleDayId) {
        boolean currentState = mMapToCopyTo.get(ruleDayId);
        mMapToCopyTo.put(ruleDayId, !currentState);
    }

    @Override
    public int getItemCount() {
        return mDayList.size();
    }

    /**
     * Returns the same map instance the adapter keeps flipping, so later clicks still show up in a
     * reference taken earlier.
     */
    public SparseBooleanArray getMapToCopyTo() {
        return mMapToCopyTo;
    }
}
