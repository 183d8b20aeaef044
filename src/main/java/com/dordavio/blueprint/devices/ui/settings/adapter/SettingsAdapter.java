/*
 * Shows a list of settings rows in a RecyclerView, where each row is described by a Bundle. The
 * Bundle's EXTRA_TYPE int selects an Item.LayoutType, and its other keys fill the views.
 * getItemViewType reads that int and getLayoutFromViewType turns it into a layout resource.
 * onCreateViewHolder inflates a data-binding holder, and bindBundle fills it by row kind. Taps,
 * long presses, switch toggles, spinner choices and brightness changes not made by the user are
 * passed to the OnItemClickListener along with the row's own Bundle. setItems replaces the list on
 * the main thread through DiffUtil. The title and summary sizes are shared by all rows.
 */
package com.dordavio.blueprint.devices.ui.settings.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.AnimUtil;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.databinding.DeviceSettingAddScheduleItemBinding;
import com.dordavio.blueprint.databinding.DeviceSettingBrightnessSliderBinding;
import com.dordavio.blueprint.databinding.DeviceSettingItemBinding;
import com.dordavio.blueprint.databinding.DeviceSettingSpinnerItemBinding;
import com.dordavio.blueprint.databinding.DeviceSettingSwitchItemBinding;
import com.dordavio.blueprint.databinding.SettingsAdapterHeaderBinding;
import com.dordavio.blueprint.devices.ui.settings.items.Item;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder;
import com.dordavio.blueprint.widgetsnew.widget.spinner.adapter.StringSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import java8.util.stream.StreamSupport;

public class SettingsAdapter extends RecyclerView.Adapter<BindingViewHolder> {

    /**
     * Keys read from each row Bundle; callers build rows with these keys and get the same Bundle
     * back in every listener callback.
     */
    public static final String EXTRA_RULE_UUID = "rule_uuid";
    public static final String EXTRA_DEVICE_UUID = "device_uuid";

    /**
     * Holds an Item.LayoutType id as an int; a Bundle without it reads as 0 through getInt's
     * default.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_STATE_TEXT_COLOR = "text_color";
    public static final String EXTRA_SUMMARY_TEXT_COLOR = "summary_text_color";

    public static final String EXTRA_CURRENT_DEVICE_ICON = "icon";
    public static final String EXTRA_DEVICE_ICONS = "icons";
    public static final String EXTRA_ICON_IS_DEVICE = "icon_is_device";
    public static final String EXTRA_ICON_AS_STATE = "icon_as_state";
    public static final String EXTRA_SHOW_LEFT_ICON = "show_left_icon";
    public static final String EXTRA_ROTATE_LEFT_ICON = "rotate_left_icon";
    public static final String EXTRA_LEFT_ICON = "left_icon";
    /**
     * Stores a View visibility constant that is applied to the chevron as is; when absent it
     * defaults to View.GONE.
     */
    public static final String EXTRA_CHEVRON_VISIBILITY = "chevron_visibility";

    public static final String EXTRA_STATE = "state";

    public static final String EXTRA_ENABLE_SWITCH = "enable_switch";
    public static final String EXTRA_SHOW_SWITCH_STATES = "show_switch_states";
    /**
     * Two-element arrays, read by the code as index 0 for the off state and index 1 for the on
     * state.
     */
    public static final String EXTRA_SWITCH_STATES = "switch_states";
    public static final String EXTRA_STATE_SUMMARIES = "state_summaries";
    public static final String EXTRA_SWITCH_STATE = "switch_state";

    public static final String EXTRA_SPINNER_ITEMS = "spinner_items";
    /**
     * Index into EXTRA_SPINNER_ITEMS; a missing key selects index 0.
     */
    public static final String EXTRA_SPINNER_SELECTED_ITEM = "spinner_selected_item";

    private Activity mActivity;
    /**
     * Held by reference as given; setItems swaps in a new list rather than editing this one.
     */
    private List<Bundle> mItems;
    private OnItemClickListener mClickListener;
    /**
     * Passed to TextView.setTextSize(float), so they are in sp; defaults are 16 for titles and 13
     * for summaries.
     */
    private int mTitleTextSize;
    private int mSummaryTextSize;

    /**
     * Row taps, add-schedule taps and rule long presses call the listener without a null check, so
     * these rows need a listener; NoopOnItemClickListener fits when the callbacks have nothing to
     * do.
     */
    public SettingsAdapter(Activity activity, List<Bundle> items, OnItemClickListener clickListener) {
        this(activity, items);
        this.mClickListener = clickListener;
    }

    public SettingsAdapter(Activity activity, List<Bundle> items) {
        this.mActivity = activity;
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        this.mItems = items == null ? new ArrayList<>() : items;
        this.mTitleTextSize = 16;
        this.mSummaryTextSize = 13;
    }

    /**
     * Every callback returns false or does nothing; because the adapter ignores return values,
     * passing this only stops the unchecked listener calls from failing.
     */
    public static class NoopOnItemClickListener implements OnItemClickListener {
        @Override
        public boolean onSettingClicked(Bundle extras) {
            return false;
        }

        @Override
        public boolean onSettingLongClicked(Bundle extras) {
            return false;
        }

        @Override
        public boolean onCheckedChange(Bundle extras, boolean newValue) {
            return false;
        }

        @Override
        public boolean onSpinnerItemSelected(Bundle extras, int selectedItemIndex) {
            return false;
        }

        @Override
        public void onInterfaceUpdated() {

        }
    }

    /**
     * Each callback receives the Bundle of the row that produced it. Every boolean result is
     * discarded here, and the long-click handler always consumes the press itself.
     */
    public interface OnItemClickListener {

        boolean onSettingClicked(Bundle bundle);

        boolean onSettingLongClicked(Bundle extras);

        boolean onCheckedChange(Bundle extras, boolean newValue);

        boolean onSpinnerItemSelected(Bundle extras, int selectedItemIndex);

        /**
         * Called from the brightness slider only when the change did not come from the user.
         */
        void onInterfaceUpdated();
    }

    @Override
    public int getItemViewType(int position) {
        Bundle bundle = mItems.get(position);

        // The raw int is returned so RecyclerView keeps one holder pool per layout type; a missing
        // key gives 0.
        return bundle.getInt(EXTRA_TYPE);
    }

    /**
     * An unknown id makes byId return null, which leads to -1. Several types share a layout
     * (SWITCH with LINK_TO_DIALOG_RULE, and six link and read-only types with the plain item), and
     * bindBundle tells them apart.
     */
    private int getLayoutFromViewType(int viewType) {
        Item.LayoutType layoutType = Item.LayoutType.byId(viewType);
        if (layoutType != null) {
            switch (layoutType) {
                case HEADER:
                    return R.layout.settings_adapter_header;
                case SWITCH:
                case LINK_TO_DIALOG_RULE:
                    return R.layout.device_setting_switch_item;
                case BRIGHTNESS_SLIDER:
                    return R.layout.device_setting_brightness_slider;
                case ADD_SCHEDULE:
                    return R.layout.device_setting_add_schedule_item;
                case LINK_TO_DIALOG:
                case LINK_TO_CUSTOM_TAB:
                case LINK_TO_BOTTOM_SHEET:
                case LINK_TO_ACTIVITY:
                case READ_ONLY_CLIPPY:
                case READ_ONLY:
                    return R.layout.device_setting_item;
                case LINK_TO_SPINNER:
                    return R.layout.device_setting_spinner_item;
            }
        }

        // -1 is used for ids that have no layout and is passed straight to inflate.
        return -1;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = getLayoutFromViewType(viewType);

        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layout, parent, false);

        // DataBindingUtil.inflate returns null for a layout that is not a data-binding layout, and
        // in that case the holder returned is null.
        if (binding != null) {
            return new BindingViewHolder<>(binding);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        // Looks up the row by the holder's current adapter position rather than the position
        // argument.
        Bundle bundle = mItems.get(holder.getAdapterPosition());

        bindBundle(bundle, holder, holder.getAdapterPosition());
    }

    /**
     * When payloads are present, the first one is cast to Bundle and bound in place of the stored
     * row, so any other payload type throws ClassCastException. With no payloads this does a full
     * bind, like the two-argument overload.
     */
    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position, List<Object> payloads) {
        Bundle bundle;
        int index;
        if (payloads != null && !payloads.isEmpty()) {
            bundle = (Bundle) payloads.get(0);
            index = 0;
        } else {
            index = holder.getAdapterPosition();
            bundle = mItems.get(index);
        }

        bindBundle(bundle, holder, index);
    }


    /**
     * Each case casts holder.getBinding() to its layout's binding class, so these cases must stay
     * in step with getLayoutFromViewType. For example, LINK_TO_DIALOG_RULE maps to
     * device_setting_switch_item, so it is bound here with DeviceSettingSwitchItemBinding.
     */
    private void bindBundle(Bundle bundle, BindingViewHolder holder, int position) {

        final Item.LayoutType layoutType = Item.LayoutType.byId(bundle.getInt(EXTRA_TYPE));
        if (layoutType != null) {
            switch (layoutType) {
                case HEADER:
                    SettingsAdapterHeaderBinding headerBinding = (SettingsAdapterHeaderBinding) holder.getBinding();
                    // Flushes pending data-binding work first so it cannot overwrite the text set
                    // by hand just after.
                    headerBinding.executePendingBindings();

                    final String headerTitle = bundle.getString(EXTRA_TITLE);
                    headerBinding.title.setText(headerTitle);
                    break;

                case LINK_TO_DIALOG:
                case LINK_TO_CUSTOM_TAB:
                case LINK_TO_ACTIVITY:
                case LINK_TO_BOTTOM_SHEET:
                case READ_ONLY:
                case READ_ONLY_CLIPPY:
                    final DeviceSettingItemBinding itemBinding = (DeviceSettingItemBinding) holder.getBinding();
                    itemBinding.executePendingBindings();

                    // Holders are recycled, so every optional view is hidden first and shown again
                    // only when this row's Bundle asks for it.
                    itemBinding.summary.setVisibility(View.GONE);
                    itemBinding.leftImage.setVisibility(View.GONE);
                    itemBinding.chevron.setVisibility(View.GONE);
                    itemBinding.state.setVisibility(View.GONE);
                    itemBinding.image.setVisibility(View.GONE);

                    final String title = bundle.getString(EXTRA_TITLE);
                    final String summary = bundle.getString(EXTRA_SUMMARY);
                    final String state = bundle.getString(EXTRA_STATE);
                    final boolean iconAsState = bundle.getBoolean(EXTRA_ICON_AS_STATE, false);
                    final boolean showLeftIcon = bundle.getBoolean(EXTRA_SHOW_LEFT_ICON, false);
                    final boolean rotateLeftIcon = bundle.getBoolean(EXTRA_ROTATE_LEFT_ICON, false);
                    // Unless the Bundle says otherwise, the chevron ends up hidden, because the
                    // default here is View.GONE.
                    final int chevronVisibility = bundle.getInt(EXTRA_CHEVRON_VISIBILITY, View.GONE);

                    // read-only rows are not clickable
                    itemBinding.content.setEnabled(layoutType != Item.LayoutType.READ_ONLY);

                    // With no title the text view keeps whatever text it had; only a non-null
                    // title sets size, text and black color.
                    if (title != null) {
                        itemBinding.title.setTextSize(mTitleTextSize);
                        itemBinding.title.setText(title);
                        itemBinding.title.setTextColor(ContextCompat.getColor(itemBinding.title.getContext(), android.R.color.black));
                    }

                    if (summary != null) {
                        itemBinding.summary.setTextSize(mSummaryTextSize);
                        itemBinding.summary.setText(summary);
                        itemBinding.summary.setVisibility(View.VISIBLE);
                        // The summary color defaults to the eb_setting_summary resource. Opacity
                        // is .54 when the color equals black and .87 otherwise; for example, a
                        // summary given black as EXTRA_SUMMARY_TEXT_COLOR is drawn at .54.
                        final int summary_textcolor = bundle.getInt(EXTRA_SUMMARY_TEXT_COLOR, ContextCompat.getColor(mActivity, R.color.eb_setting_summary));
                        itemBinding.summary.setTextColor(summary_textcolor);
                        TypefaceAdapter.setOpacity(itemBinding.summary, summary_textcolor != ContextCompat.getColor(mActivity, android.R.color.black) ? .87f : .54f);
                    }

                    // State text wins when present and EXTRA_ICON_AS_STATE is false. Otherwise the
                    // row falls back to the icon, and if there is no icon both right-hand views
                    // stay hidden from the reset above.
                    if (!iconAsState && state != null) {
                        // wider, multi-line state for the system type setting
                        if (title != null && title.equals(itemBinding.state.getContext().getString(R.string.device_settings_system_type))) {
                            // Fixes the width at 160dp, converted to pixels for the current
                            // display.
                            itemBinding.state.setWidth(ScreenUtil.getPixelsFromDP(160f, itemBinding.state.getContext()));
                            itemBinding.state.setMaxLines(3);
                            //noinspection ResourceType
                            itemBinding.state.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                        }

                        // Black is used both when the key is missing and when the stored value is
                        // -1. As an ARGB int, -1 is 0xFFFFFFFF, so a stored opaque white also
                        // renders black.
                        final int text_color = bundle.getInt(EXTRA_STATE_TEXT_COLOR, ContextCompat.getColor(itemBinding.state.getContext(), android.R.color.black));
                        itemBinding.state.setText(state);
                        itemBinding.state.setTextColor(text_color == -1 ? ContextCompat.getColor(itemBinding.title.getContext(), android.R.color.black) : text_color);
                        itemBinding.image.setVisibility(View.GONE);
                        itemBinding.state.setVisibility(View.VISIBLE);
                    } else {
                        // -1 means no icon, and then neither the state nor the image is shown.
                        final int iconRes = bundle.getInt(EXTRA_CURRENT_DEVICE_ICON, -1);
                        final boolean isDevice = bundle.getBoolean(EXTRA_ICON_IS_DEVICE, false);
                        if (iconRes != -1) {
                            itemBinding.state.setVisibility(View.GONE);
                            itemBinding.image.setImageResource(iconRes);
                            if (isDevice) {
                                // Device icons get the device_icon_off tint on the image's
                                // drawable before the image is shown.
                                GraphicsUtil.tintDrawable(itemBinding.image.getDrawable(), ContextCompat.getColor(itemBinding.image.getContext(), R.color.device_icon_off));
                            }
                            itemBinding.image.setVisibility(View.VISIBLE);
                        }
                    }

                    // A recycled left image may still be running an earlier rotation, so every
                    // path that does not start a rotation cancels any animation still attached.
                    if (showLeftIcon) {
                        final int leftIconRes = bundle.getInt(EXTRA_LEFT_ICON, -1);
                        if(leftIconRes != -1) {
                            itemBinding.leftImage.setImageResource(leftIconRes);
                            itemBinding.leftImage.setVisibility(View.VISIBLE);

                            if (rotateLeftIcon) {
                                // Starts a fresh rotation on every bind of a rotating row.
                                itemBinding.leftImage.startAnimation(AnimUtil.buildRotationalAnimation());
                            } else if(itemBinding.leftImage.getAnimation() != null) {
                                itemBinding.leftImage.getAnimation().cancel();
                            }
                        } else if(itemBinding.leftImage.getAnimation() != null) {
                            itemBinding.leftImage.getAnimation().cancel();
                        }
                    } else if(itemBinding.leftImage.getAnimation() != null) {
                            itemBinding.leftImage.getAnimation().cancel();
                    }

                    itemBinding.chevron.setVisibility(chevronVisibility);

                    // The listener is called with this row's Bundle captured when the holder is
                    // bound.
                    itemBinding.content.setOnClickListener(v -> mClickListener.onSettingClicked(bundle));

                    break;

                case SWITCH:
                case LINK_TO_DIALOG_RULE:
                    final DeviceSettingSwitchItemBinding switchItemBinding = (DeviceSettingSwitchItemBinding) holder.getBinding();
                    switchItemBinding.executePendingBindings();

                    // Clears the old listener before setChecked below, so restoring a recycled
                    // switch cannot report a change for the previous row's Bundle.
                    switchItemBinding.toggle.setOnCheckedChangeListener(null);
                    switchItemBinding.toggle.setShowText(false);

                    switchItemBinding.summary.setVisibility(View.GONE);

                    final String switch_title = bundle.getString(EXTRA_TITLE);
                    final String switch_summary = bundle.getString(EXTRA_SUMMARY);
                    // The switch is enabled unless told otherwise, while EXTRA_SWITCH_STATE
                    // defaults to off (false).
                    final boolean enableSwitch = bundle.getBoolean(EXTRA_ENABLE_SWITCH, true);
                    final String[] states = bundle.getStringArray(EXTRA_SWITCH_STATES);
                    final boolean isStateOn = bundle.getBoolean(EXTRA_SWITCH_STATE);
                    final String[] stateSummaries = bundle.getStringArray(EXTRA_STATE_SUMMARIES);

                    switchItemBinding.toggle.setChecked(isStateOn);
                    switchItemBinding.toggle.setSwitchTypeface(TypefaceAdapter.getTypeface(switchItemBinding.toggle.getContext(), "graphik_regular.ttf"));

                    // Labels are drawn on the switch only when EXTRA_SHOW_SWITCH_STATES is true
                    // and the array exists; the array needs at least two entries.
                    if (bundle.getBoolean(EXTRA_SHOW_SWITCH_STATES, false) && states != null) {
                        switchItemBinding.toggle.setShowText(true);
                        switchItemBinding.toggle.setTextOn(states[1]);
                        switchItemBinding.toggle.setTextOff(states[0]);
                    }

                    if (switch_title != null) {
                        switchItemBinding.title.setTextSize(mTitleTextSize);
                        switchItemBinding.title.setText(switch_title);
                        switchItemBinding.title.setTextColor(ContextCompat.getColor(switchItemBinding.title.getContext(), android.R.color.black));
                    }

                    // Per-state summaries take priority over EXTRA_SUMMARY, and the one shown
                    // follows the toggle's state just set. For example, with EXTRA_SWITCH_STATE
                    // true, stateSummaries[1] is shown.
                    if (stateSummaries != null) {
                        String mutableStateSummaryOn = stateSummaries[1];
                        String mutableStateSummaryOff = stateSummaries[0];

                        switchItemBinding.summary.setTextSize(mSummaryTextSize);
                        switchItemBinding.summary.setVisibility(View.VISIBLE);
                        // Unlike plain item rows, the switch summary color defaults to black
                        // rather than the summary color resource.
                        final int switch_summary_text_color = bundle.getInt(EXTRA_SUMMARY_TEXT_COLOR, ContextCompat.getColor(mActivity, android.R.color.black));
                        switchItemBinding.summary.setTextColor(switch_summary_text_color);
                        if (switchItemBinding.toggle.isChecked()) {
                            switchItemBinding.summary.setText(mutableStateSummaryOn);
                        } else {
                            switchItemBinding.summary.setText(mutableStateSummaryOff);
                        }
                    } else if (switch_summary != null) {
                        switchItemBinding.summary.setTextSize(mSummaryTextSize);
                        switchItemBinding.summary.setText(switch_summary);
                        switchItemBinding.summary.setVisibility(View.VISIBLE);
                        final int switch_summary_text_color = bundle.getInt(EXTRA_SUMMARY_TEXT_COLOR, ContextCompat.getColor(mActivity, android.R.color.black));
                        switchItemBinding.summary.setTextColor(switch_summary_text_color);
                    }

                    // Attached only after setChecked so the initial state does not fire it. On
                    // each flip it changes the summary to match and then reports the new value
                    // with the row's Bundle.
                    switchItemBinding.toggle.setOnCheckedChangeListener((compoundButton, b) -> {
                        if (stateSummaries != null) {
                            if (b) {
                                switchItemBinding.summary.setText(stateSummaries[1]);
                            } else {
                                switchItemBinding.summary.setText(stateSummaries[0]);
                            }
                        }

                        if (mClickListener != null) {
                            mClickListener.onCheckedChange(bundle, b);
                        }
                    });

                    // Rule rows open their target on tap and consume long presses. Plain switch
                    // rows flip the toggle on tap, which runs the checked listener above, and
                    // clear any long-press listener a recycled rule row left behind.
                    if(layoutType == Item.LayoutType.LINK_TO_DIALOG_RULE) {
                        switchItemBinding.content.setOnClickListener(v -> mClickListener.onSettingClicked(bundle));
                        switchItemBinding.content.setOnLongClickListener(v -> {
                            mClickListener.onSettingLongClicked(bundle);
                            return true;
                        });
                    } else {
                        switchItemBinding.content.setOnClickListener(v -> switchItemBinding.toggle.toggle());
                        switchItemBinding.content.setOnLongClickListener(null);
                    }

                    // Only the toggle widget is enabled or disabled; the row's own click listener
                    // is set either way.
                    switchItemBinding.toggle.setEnabled(enableSwitch);

                    break;

                case ADD_SCHEDULE:

                    final DeviceSettingAddScheduleItemBinding addItemBinding = (DeviceSettingAddScheduleItemBinding) holder.getBinding();
                    addItemBinding.executePendingBindings();

                    // Add-schedule rows only forward taps, with no text bound from the Bundle.
                    addItemBinding.content.setOnClickListener(v -> mClickListener.onSettingClicked(bundle));

                    break;

                case LINK_TO_SPINNER:

                    final DeviceSettingSpinnerItemBinding spinnerItemBinding = (DeviceSettingSpinnerItemBinding) holder.getBinding();
                    spinnerItemBinding.executePendingBindings();

                    spinnerItemBinding.summary.setVisibility(View.GONE);

                    final String spinner_title = bundle.getString(EXTRA_TITLE);
                    final String spinner_summary = bundle.getString(EXTRA_SUMMARY);

                    if (spinner_title != null) {
                        spinnerItemBinding.title.setTextSize(mTitleTextSize);
                        spinnerItemBinding.title.setText(spinner_title);
                        spinnerItemBinding.title.setTextColor(ContextCompat.getColor(spinnerItemBinding.title.getContext(), android.R.color.black));
                    }

                    if (spinner_summary != null) {
                        spinnerItemBinding.summary.setTextSize(mSummaryTextSize);
                        spinnerItemBinding.summary.setText(spinner_summary);
                        spinnerItemBinding.summary.setVisibility(View.VISIBLE);
                        final int spinner_summary_text_color = bundle.getInt(EXTRA_SUMMARY_TEXT_COLOR, ContextCompat.getColor(mActivity, android.R.color.black));
                        spinnerItemBinding.summary.setTextColor(spinner_summary_text_color);
                    }

                    // The state color, black by default, is given to the spinner adapter as the
                    // color for the selected item.
                    final int text_color = bundle.getInt(EXTRA_STATE_TEXT_COLOR, ContextCompat.getColor(mActivity,android.R.color.black));
                    final ArrayList<String> items = bundle.getStringArrayList(EXTRA_SPINNER_ITEMS);
                    // Without EXTRA_SPINNER_ITEMS, no spinner adapter, selection or listeners are
                    // set for this row.
                    if (items != null) {
                        final StringSpinnerAdapter spinnerAdapter = new StringSpinnerAdapter(
                                mActivity
                                , R.layout.right_aligned_spinner_item
                                , items
                        );
                        spinnerAdapter.setShouldHandleDropDownDifferent(true);
                        spinnerAdapter.setSelectedFontColor(text_color);
                        spinnerAdapter.setDropDownViewPadding(new int[]{-1, -1, 10, -1});
                        spinnerItemBinding.spinner.setAdapter(spinnerAdapter);
                        // The stored index must fall inside the items list.
                        final int selectedPosition = bundle.getInt(EXTRA_SPINNER_SELECTED_ITEM);
                        spinnerItemBinding.spinner.setSelection(selectedPosition, false, false);
                        // A tap anywhere on the row opens the spinner as if the spinner itself
                        // were tapped.
                        spinnerItemBinding.content.setOnClickListener(v -> {
                            spinnerItemBinding.spinner.performClick();
                        });

                        spinnerItemBinding.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (mClickListener != null) {
                                    // Reports the chosen index with the row's Bundle; the value is
                                    // a position in EXTRA_SPINNER_ITEMS.
                                    mClickListener.onSpinnerItemSelected(bundle, position);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                    break;

                case BRIGHTNESS_SLIDER:
                    final DeviceSettingBrightnessSliderBinding brightnessSliderBinding = (DeviceSettingBrightnessSliderBinding) holder.getBinding();
                    brightnessSliderBinding.executePendingBindings();

                    // Looks for the device in the current site whose UUID matches
                    // EXTRA_DEVICE_UUID, skipping null entries. UUID.fromString throws when the
                    // stored string is not a valid UUID.
                    final Site site = DordavioApp.getSite();
                    if(site != null) {
                        final Device device = StreamSupport
                                .stream(site.getDevices())
                                .filter(d -> d != null)
                                .filter(d -> d.getUuid().equals(UUID.fromString(bundle.getString(EXTRA_DEVICE_UUID))))
                                .findFirst()
                                .orElse(null);
                        if (device != null) {

                            brightnessSliderBinding.brightnessSeekbar.attachDevice(device);
                            // User drags only refresh the label, while other changes also call
                            // onInterfaceUpdated. The label shows the reported value without
                            // clamping.
                            brightnessSliderBinding.brightnessSeekbar.setOnBrightnessChangeListener((canonicalBrightness, fromUser) -> {
                                if (mClickListener != null) {
                                    if (!fromUser) {
                                        mClickListener.onInterfaceUpdated();
                                    }
                                }
                                brightnessSliderBinding.state.setText(String.format(Locale.getDefault(), "%d%%", canonicalBrightness));
                            });
                            // The first label is clamped to 0..99; for example, a brightness of
                            // 120 shows "99%" and -5 shows "0%".
                            brightnessSliderBinding.state.setText(String.format(Locale.getDefault(), "%d%%", Math.min(99, Math.max(0, device.getBrightness()))));
                        }
                    }
                    // Set even when no site or matching device was found, in which case the slider
                    // is left without a device.
                    brightnessSliderBinding.title.setText("Brightness");
                    break;
            }
        }
    }

    /**
     * Posting to the main looper lets callers use this from any thread. The diff is computed on
     * the main thread with move detection off, using the title key and both lists.
     */
    public void setItems(List<Bundle> newValue) {
        new Handler(Looper.getMainLooper()).post(() -> {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new BundleDiffCallback(EXTRA_TITLE, mItems, newValue), false);
            // mItems is replaced after the diff and before the dispatch, so the notifications and
            // the rebinds they cause see the new list's size and contents.
            mItems = newValue;
            diffResult.dispatchUpdatesTo(this);
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Neither setter notifies the adapter; the new size applies to rows bound after the call.
     */
    public void setTitleTextSize(int size) {
        mTitleTextSize = size;
    }

    public void setSummaryTextSize(int size) {
        mSummaryTextSize = size;
    }
}
