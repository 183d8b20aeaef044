/*
 * Shows a thermostat's scheduled comfort settings in a RecyclerView, with an optional trailing
 * "add" row. The list is copied on construction, and each setItems call swaps in a new list that
 * is sorted by time and diffed against the old one. Binding sets the temperatures, mode icons,
 * time and an active switch, and clicks are passed to the listener. In Celsius mode the
 * temperatures are converted off the main thread, and the row is filled in only if its holder
 * still shows the same item. The mode and unit setters only affect rows bound after they are
 * called; setIsCelsius and setSwitchVisible trigger no refresh.
 */
package com.dordavio.blueprint.devices.rules.scheduling.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.databinding.ComfortSettingAddItemBinding;
import com.dordavio.blueprint.databinding.ComfortSettingMinimalItemBinding;
import com.dordavio.blueprint.devices.model.Thermostat;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.AddComfortSettingItem;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.ComfortSettingItem;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.Item;
import com.dordavio.blueprint.gauss.math.Expressions;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import java8.util.Objects;
import java8.util.stream.StreamSupport;

import org.joda.time.LocalTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

@SuppressWarnings({"unused", "WeakerAccess"})
public class MinimalSchedulingAdapter extends RecyclerView.Adapter<BindingViewHolder> {

    // Optional callback target; every use outside onStateChange checks it for null first.
    protected OnComfortSettingClickListener mListener;
    private List<Item> mItems;
    private OperatingMode mCurrentOpMode;
    private boolean mCelsius;
    private boolean mSwitchVisible = true;

    // Copies the given items, so later changes to the caller's list are not seen. When
    // addNewButton is true, the "add" row goes last, after the items, and this constructor does no
    // sorting.
    public <T extends Item> MinimalSchedulingAdapter(List<T> items, OnComfortSettingClickListener listener, boolean addNewButton) {
        mItems = new ArrayList<>();
        mItems.addAll(items);
        if (addNewButton) mItems.add(new AddComfortSettingItem());
        mListener = listener;
    }

    // Redraws every row because the mode decides the cool and heat icons in finishBinding.
    public void setCurrentMode(OperatingMode operatingMode) {
        mCurrentOpMode = operatingMode;
        notifyDataSetChanged();
    }

    public void setIsCelsius(boolean isCelsius) {
        mCelsius = isCelsius;
    }

    public void setSwitchVisible(boolean switchVisible) {
        mSwitchVisible = switchVisible;
    }

    private void sort(List<Item> items) {
        Collections.sort(items, new TimeStringComparator(mItems));
    }

    public void setItems(List<Item> items) {
        setItems(items, false);
    }

    // The "add" entry is appended only when addAddItem is true and newList has none. The list is
    // sorted and then diffed with move detection. mItems must be replaced before
    // dispatchUpdatesTo, because the RecyclerView reads getItemCount and binds rows against the
    // new list while it applies the updates.
    public void setItems(List<Item> items, boolean addAddItem) {
        final List<Item> oldList = mItems;

        // Append the "add" entry only if the new list doesn't already contain one
        final List<Item> newList = new ArrayList<>(items);
        if (addAddItem && StreamSupport.stream(newList).filter((i) -> i instanceof AddComfortSettingItem).noneMatch((i) -> true)) {
            newList.add(new AddComfortSettingItem());
        }

        sort(newList);

        final ComfortSettingDiffCallback diffCallback = new ComfortSettingDiffCallback(oldList, newList);

        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback, true);

        mItems = newList;
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewDataBinding binding;

        if (viewType == Item.ADD_SETTING) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.comfort_setting_add_item, parent, false);
        } else {
            binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.comfort_setting_minimal_item, parent, false);

            if (mListener != null && mListener.forStat() != null) {
                ((ComfortSettingMinimalItemBinding) binding).setStat(mListener.forStat());
            }
        }

        return new ScheduleBindingViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        final Item item = mItems.get(position);

        if (item instanceof AddComfortSettingItem) {
            ComfortSettingAddItemBinding binding = (ComfortSettingAddItemBinding) holder.getBinding();
            binding.executePendingBindings();
            String text = binding.text.getText().toString();
            binding.text.setText(text);
            binding.getRoot().setOnClickListener((v) -> {
                if (mListener != null) mListener.onAddNew();
            });
        } else {
            final ComfortSettingItem comfort = ((ComfortSettingItem) item);
            final double coolTemp = comfort.getCoolTemp();
            final double heatTemp = comfort.getHeatTemp();

            // Conversion runs only when Celsius display is on and the cool value is above 40. The
            // two values are zipped into one pair, computed on the background scheduler and
            // delivered on the main thread. For example, cool 77 and heat 68 would show as their
            // rounded Celsius values, while cool 25 is shown as it stands.
            if (mCelsius && coolTemp > 40) {
                Observable.zip(Expressions.Temperature.fahrenheitToCelsius(coolTemp),
                        Expressions.Temperature.fahrenheitToCelsius(heatTemp),
                        (cool, heat) -> new Pair<>(cool, heat))
                    .subscribeOn(BackgroundScheduler.instance())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(value -> Objects.nonNull(value))
                    .subscribe((pair) -> {
                            // The holder may have been recycled while the conversion ran. Binding
                            // happens only if it still sits at a valid position holding an equal
                            // item; otherwise the result is dropped.
                            final int current = holder.getAdapterPosition();
                            if (current != RecyclerView.NO_POSITION && comfort.equals(mItems.get(current))) {
                                finishBinding(holder,
                                        comfort,
                                        String.valueOf(Math.round(pair.first)),
                                        String.valueOf(Math.round(pair.second)));
                            }
                        },
                        Throwable::printStackTrace);
            } else {
                // Values are rounded half-up to whole numbers, so 72.5 is shown as "73".
                finishBinding(holder, comfort, String.valueOf(Math.round(coolTemp)), String.valueOf(Math.round(heatTemp)));
            }

        }
    }

    // Completes a comfort row once its display strings are known. It is called directly, or later
    // from the conversion callback.
    private void finishBinding(BindingViewHolder holder, ComfortSettingItem comfort, String cool, String heat) {
        ComfortSettingMinimalItemBinding binding = (ComfortSettingMinimalItemBinding) holder.getBinding();

        binding.executePendingBindings();
        binding.name.setText(comfort.getName());
        binding.coolTemp.setText(cool);
        binding.heatTemp.setText(heat);

        // Each mode picks the active or idle form of each icon; any other mode, including null,
        // leaves the icons the holder already had.
        if (mCurrentOpMode == OperatingMode.COOL) {
            binding.coolAsset.setImageResource(R.drawable.ic_hvac_card_cooling);
            binding.heatAsset.setImageResource(R.drawable.ic_hvac_card_heat);
        } else if (mCurrentOpMode == OperatingMode.HEAT || mCurrentOpMode == OperatingMode.AUXILIARY) {
            binding.coolAsset.setImageResource(R.drawable.ic_hvac_card_cool);
            binding.heatAsset.setImageResource(R.drawable.ic_hvac_card_heating);
        } else if (mCurrentOpMode == OperatingMode.AUTO) {
            binding.coolAsset.setImageResource(R.drawable.ic_hvac_card_cooling);
            binding.heatAsset.setImageResource(R.drawable.ic_hvac_card_heating);
        } else if (mCurrentOpMode == OperatingMode.OFF) {
            binding.coolAsset.setImageResource(R.drawable.ic_hvac_card_cool);
            binding.heatAsset.setImageResource(R.drawable.ic_hvac_card_heat);
        }

        // Expects "H:mm" text, so "7:05" gives hour 7 and minute 5; a null time is shown as
        // midnight.
        final String[] split = splitStringToHourAndMinute(comfort.getTime());
        final int hour = Integer.valueOf(split[0]);
        final int minute = Integer.valueOf(split[1]);

        final LocalTime time = new LocalTime(hour, minute);
        final String timeAsString = DateUtil.getStringForLocalTime(holder.itemView.getContext(), time, true).toLowerCase();

        binding.time.setText(timeAsString);

        binding.getRoot().setOnClickListener((x) -> {
            if (mListener != null) mListener.onEditRequested(comfort);
        });

        // The listener is detached before setChecked so that restoring a recycled row's state does
        // not report a toggle for the new item.
        binding.comfortSettingSwitch.setOnCheckedChangeListener(null);
        binding.comfortSettingSwitch.setChecked(comfort.getActive());
        binding.comfortSettingSwitch.setOnCheckedChangeListener((s, isChecked) -> ((ScheduleBindingViewHolder) holder).onStateChange(isChecked));
        binding.comfortSettingSwitch.setVisibility(mSwitchVisible ? View.VISIBLE : View.GONE);

    }

    @Override
    public int getItemViewType(int position) {
        return (mItems.get(position) instanceof AddComfortSettingItem) ? Item.ADD_SETTING : Item.COMFORT_SETTING;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    // A non-null string is split on every colon as it stands; only null gets the {"0","0"}
    // default.
    private String[] splitStringToHourAndMinute(String str) {
        if (str != null) {
            String[] result = str.split(":");
            return result;
        }
        return new String[]{"0", "0"};
    }

    // Keeps toggle handling tied to the holder's current position instead of the item captured
    // when it was bound.
    private class ScheduleBindingViewHolder extends BindingViewHolder {

        ScheduleBindingViewHolder(ViewDataBinding viewDataBinding) {
            super(viewDataBinding);
        }

        /**
         * Reads the item at the current position at the moment of the toggle, and does nothing
         * while the holder is detached from a position.
         */
        private void onStateChange(final boolean state) {
            final int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            final ComfortSettingItem comfort = (ComfortSettingItem) mItems.get(pos);
            mListener.onSettingToggled(comfort, state);
        }
    }

    @SuppressWarnings({"unused", "WeakerAccess", "CanBeFinal"})
    protected class TimeStringComparator implements Comparator<Item> {

        List<? extends Item> mComfortSettings;

        private DateFormat primaryFormat = new SimpleDateFormat("h:mm a", Locale.US);
        private DateFormat secondaryFormat = new SimpleDateFormat("H:mm", Locale.US);

        TimeStringComparator(List<? extends Item> comfortSettings) {
            mComfortSettings = comfortSettings;
        }

        @Override
        public int compare(Item item, Item item2) {
            final int comparison;
            if (item instanceof ComfortSettingItem && item2 instanceof ComfortSettingItem) {
                final ComfortSettingItem one = (ComfortSettingItem) item;
                final ComfortSettingItem two = (ComfortSettingItem) item2;

                final int timeOneAsMillis = timeInMillis(one.getTime());
                final int timeTwoAsMillis = timeInMillis(two.getTime());

                comparison = timeOneAsMillis - timeTwoAsMillis;
            } else if (item2 instanceof AddComfortSettingItem) {
                comparison = 1;
            } else {
                comparison = 0;
            }
            return comparison;
        }

        // A null time is treated as "0:00", which fails the 12-hour format and parses as midnight
        // in the 24-hour one.
        int timeInMillis(String string) {
            return timeInMillis(string != null ? string : "0:00", primaryFormat);
        }

        // Falls back to the 24-hour format once; -1 if neither format parses
        private int timeInMillis(String string, DateFormat format) {
            try {
                return (int) format.parse(string).getTime();
            } catch (ParseException e) {
                if (format == secondaryFormat) return -1;
                return timeInMillis(string, secondaryFormat);
            }
        }
    }

    @SuppressWarnings("unused")
    public interface OnComfortSettingClickListener {

        Thermostat forStat();
        void onAddNew();
        void onEditRequested(ComfortSettingItem item);

        void onSettingToggled(ComfortSettingItem mItem, boolean state);
    }

}
