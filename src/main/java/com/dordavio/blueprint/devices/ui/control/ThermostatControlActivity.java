/*
 * Shows one thermostat's control card and today's schedule, and keeps the schedule section in step
 * with the device. onCreate reads the device UUID from the launching intent. onResume looks up the
 * Thermostat on the customer's selected site, embeds the HVAC control card, registers for data
 * messages and schedule callbacks, then either shows the disabled state or starts loading. Loading
 * asks the thermostat to pull its schedule; onScheduleRetrieved turns today's rules into
 * comfort-setting items in mComfortSettings and redraws through updateAdapterAndRecycler.
 * Listeners are attached on resume and removed in onStop, and schedule edits go through child
 * activities whose results are forwarded to the thermostat.
 */
package com.dordavio.blueprint.devices.ui.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.commons.messaging.collections.ContractCollection;
import com.dordavio.blueprint.commons.messaging.contract.Contracts;
import com.dordavio.blueprint.commons.messaging.contract.Data;
import com.dordavio.blueprint.commons.messaging.interfaces.MessageListener;
import com.dordavio.blueprint.commons.messaging.monitor.MessageMonitor;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.databinding.ActivityThermostatControlBinding;
import com.dordavio.blueprint.devices.model.Thermostat;
import com.dordavio.blueprint.devices.model.energybridge.EnergyBridge;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.devices.rules.scheduling.AddComfortSettingActivity;
import com.dordavio.blueprint.devices.rules.scheduling.EditScheduleActivity;
import com.dordavio.blueprint.devices.rules.scheduling.TypicalSchedulingActivity;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.MinimalSchedulingAdapter;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.ComfortSettingItem;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.Item;
import com.dordavio.blueprint.devices.rules.scheduling.defaults.thermostat.Schedules;
import com.dordavio.blueprint.devices.ui.config.DeviceConfigurationActivity;
import com.dordavio.blueprint.extensions.DeviceExtensions;
import com.dordavio.blueprint.extensions.NoOpThermostatAttributeChangedListener;
import com.dordavio.blueprint.mqtt.nucleus.Nucleus;
import com.dordavio.blueprint.mqttdevices.device.abstraction.ecobee.Ecobee;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode;
import com.dordavio.blueprint.usage.old.presentation.coaching.cards.hvac.HvacControlCardView;
import com.dordavio.blueprint.widgetsnew.recyclerview.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.joda.time.LocalDateTime;

public class ThermostatControlActivity extends CustomerAwareActivity implements Toolbar.OnMenuItemClickListener, MinimalSchedulingAdapter.OnComfortSettingClickListener, Thermostat.OnScheduleChangedListener {

    /**
     * Passed to the embedded HVAC card and returned from getEventTag, so the card and this screen
     * report under the same tag.
     */
    private static final String EVENT_TAG = "MyDevices.Thermostat";
    private ActivityThermostatControlBinding mBinding;
    private UUID mDeviceUuid;
    private Thermostat mStat;
    private EnergyBridge mEnergyBridge;
    private MinimalSchedulingAdapter mAdapter;
    /**
     * Comfort-setting items for the day at mScheduleDayIndex. An empty list means either nothing
     * is loaded or there are no settings that day; fetchDaySchedule pulls from the device only
     * when it is empty.
     */
    private List<Item> mComfortSettings;
    /**
     * Full rule list across all days. Whether it is empty decides if the weekly-schedule button
     * opens typical scheduling or schedule editing.
     */
    private List<Rule> mRules;
    /**
     * Position of today's weekday, set once in onCreate; every schedule call and child-activity
     * extra uses this day.
     */
    private int mScheduleDayIndex;
    /**
     * Redraws on operating-mode changes so the adapter's current mode matches the device; other
     * callbacks keep the base class behaviour.
     */
    private NoOpThermostatAttributeChangedListener mModeChangeListener = new NoOpThermostatAttributeChangedListener() {
        @Override
        public void onOperatingModeChanged(OperatingMode mode) {
            updateAdapterAndRecycler();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_thermostat_control);
        mBinding.toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        mBinding.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        mBinding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        mBinding.toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        mBinding.toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ScreenUtil.setOverflowButtonColor(mBinding.toolbar, ContextCompat.getColor(this, R.color.app_bar_title));
        // Precondition: the intent must carry a "deviceUuid" string. Missing extras or a missing
        // key throw here, and a malformed string makes UUID.fromString throw
        // IllegalArgumentException.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            throw new RuntimeException("Must provide DeviceItem");
        }
        String uuidString = extras.getString("deviceUuid");
        if (uuidString == null) {
            throw new RuntimeException("Must provide Device UUID");
        }
        mDeviceUuid = UUID.fromString(uuidString);
        // The bridge is read only here; each render checks again whether it is online.
        mEnergyBridge = getEnergyBridge();
        mComfortSettings = new ArrayList<>();
        mRules = new ArrayList<>();
        // Joda numbers weekdays 1 (Monday) to 7 (Sunday); lookupByJoda maps that number to a
        // DateUtil.Weekday, whose position becomes the day index.
        mScheduleDayIndex = DateUtil.Weekday.lookupByJoda(LocalDateTime.now().getDayOfWeek()).getPosition();
    }

    /**
     * Creates the adapter with an empty list; updateAdapterAndRecycler supplies the items later.
     * With no thermostat it falls back to non-Celsius and OperatingMode.OFF.
     */
    private void setupAdapter() {
        mAdapter = new MinimalSchedulingAdapter(new ArrayList<>(), this, false);
        mAdapter.setIsCelsius(mStat != null && mStat.isCelsius());
        mAdapter.setCurrentMode(mStat != null ? mStat.getOperatingMode() : OperatingMode.OFF);
        mBinding.daySchedule.setAdapter(mAdapter);
    }

    /**
     * Runs on every resume, so the thermostat is looked up again each time; if it is no longer on
     * the selected site, the activity finishes.
     */
    private void setup() {
        if (isBeingDestroyed())
            return;

        // The cast assumes the device with this UUID is a Thermostat; any other device type throws
        // ClassCastException.
        mStat = (Thermostat) getCustomer().getSelectedSite().getDeviceWithUuid(mDeviceUuid);
        if (mStat != null) {
            mBinding.toolbar.setTitle(mStat instanceof Ecobee ? "ecobee Thermostat" : "Thermostat");
            // Clearing first keeps repeated resumes from inflating the settings menu twice.
            mBinding.toolbar.getMenu().clear();
            mBinding.toolbar.inflateMenu(R.menu.zwave_device_settings);
            mBinding.toolbar.setOnMenuItemClickListener(this);

            HvacControlCardView hvacControlCardView = HvacControlCardView.newInstance(mDeviceUuid, EVENT_TAG, true);
            // replace rather than add keeps repeated resumes from stacking cards;
            // commitAllowingStateLoss lets the commit go through even after the state has been
            // saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.cardview_tstat_contents, hvacControlCardView).commitAllowingStateLoss();

            // The schedule section is only wired up and made visible with zip gateway support;
            // otherwise the layout keeps its default state.
            if (Nucleus.hasZipGatewaySupport()) {
                mBinding.daySchedule.setLayoutManager(new LinearLayoutManager(this));
                DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
                divider.setColor(ContextCompat.getColor(this, R.color.grey6));
                // Resumes call setup again, so the check stops a second divider from being added.
                if (mBinding.daySchedule.getItemDecorationCount() == 0) {
                    mBinding.daySchedule.addItemDecoration(divider);
                }
                if (mStat != null) {
                    mStat.setOnScheduleChangeListener(this);
                    mStat.addOnControlAspectChangedListener(mModeChangeListener);
                }

                setupAdapter();

                mBinding.scheduleLayout.setVisibility(View.VISIBLE);

                // With no rules, the button opens typical scheduling; otherwise it opens the
                // editor on today's day. Both use request code 1 and set "return" to true, which
                // onActivityResult uses to reload from the thermostat.
                mBinding.weeklySchedule.setOnClickListener(v -> {
                    Intent i;
                    if (mRules == null || mRules.isEmpty()) {
                        i = new Intent(this, TypicalSchedulingActivity.class);
                        i.putExtra("stat_uuid", mDeviceUuid);
                    } else {
                        i = new Intent(this, EditScheduleActivity.class);
                        i.putExtra("do_edit", true);
                        i.putExtra("uuid", mDeviceUuid);
                        i.putExtra("schedule_day", mScheduleDayIndex);
                    }
                    i.putExtra("return", true);
                    startActivityForResult(i, 1);
                });
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-attaches what onStop detached. On the first resume mStat is still null and setup
        // attaches instead.
        if (mStat != null) {
            mStat.setOnScheduleChangeListener(this);
            mStat.addOnControlAspectChangedListener(mModeChangeListener);
        }
        // Only DATA-contract messages reach the listener below.
        MessageMonitor.register(listener, new ContractCollection(Contracts.Contract.DATA));
        setup();
        // A thermostat disabled by its subscription skips loading and goes straight to the
        // disabled message.
        if (mStat != null && mStat.isDisabledBySubscription()) {
            showThermostatFailedState(DisconnectedState.DISABLED);
        } else {
            startLoading();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors onResume, so a stopped activity gets no message or schedule callbacks.
        MessageMonitor.unregister(listener);
        if (mStat != null) {
            mStat.setOnScheduleChangeListener(null);
            mStat.removeOnControlAspectChangedListener(mModeChangeListener);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the settings item is handled; returning false leaves other items to other handlers.
        if (item.getItemId() != com.dteenergy.insight.R.id.settings) {
            return false;
        }
        Intent i = new Intent(this, DeviceConfigurationActivity.class);
        i.putExtra("deviceUuid", mDeviceUuid);
        startActivityForResult(i, DeviceConfigurationActivity.REQUEST_SETTINGS);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen reporting the device as excluded means there is nothing left to
        // control, so the screen closes.
        if (resultCode == DeviceConfigurationActivity.RESULT_EXCLUDED && requestCode == DeviceConfigurationActivity.REQUEST_SETTINGS) {
            finish();
            return;
        }
        // onActivityResult runs before onResume, after onStop has cleared the listener, so it is
        // restored here before the thermostat is called.
        if (mStat != null && mStat.getOnScheduleChangedListener() == null) {
            mStat.setOnScheduleChangeListener(this);
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 1 && data != null) {
                if (data.getExtras() != null) {
                    Bundle extras = data.getExtras();
                    // A result from the weekly-schedule screens reloads rules and today's items
                    // from the thermostat. No redraw happens here; the following onResume reaches
                    // fetchDaySchedule, which draws the non-empty list without pulling again.
                    if (extras.getBoolean("return", false)) {
                        mRules = mStat.getSchedule();
                        mComfortSettings = Schedules.getComfortSettingsFromRuleList(mStat.getScheduleForDay(mScheduleDayIndex));
                    } else {
                        // Otherwise the result comes from AddComfortSettingActivity with the
                        // edited item; "do_delete" picks between deleting and editing that item on
                        // today's day.
                        ComfortSettingItem item = (ComfortSettingItem) data.getSerializableExtra("comfort_setting");
                        if (extras.getBoolean("do_delete", false)) {
                            Log.d("tstat", "onActivityResult: sending delete to stat for " + item.getName());
                            mStat.deleteSchedule(item, mScheduleDayIndex);
                        } else {
                            Log.d("tstat", "onActivityResult: sending edit to stat for " + item.getName());
                            mStat.editSchedule(item, mScheduleDayIndex);
                        }
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Emptying the list makes the next fetchDaySchedule pull a fresh schedule from the
            // device.
            mComfortSettings.clear();
        }

    }

    /**
     * A hold message toggles the hold banner, and a message with no data counts as not holding. An
     * online-status change fetches the schedule again when zip gateway support is present.
     */
    private MessageListener listener = message -> {
        switch (message.what) {
            case Data.HOLDING_THERMOSTAT:
                // The bundle key is the message's own name from Data.msgToString.
                boolean isHolding = (message.getData() != null && message.getData().getBoolean(Data.msgToString(Data.HOLDING_THERMOSTAT), false));
                showHolding(isHolding);
                break;
            case Data.ONLINE_STATUS_CHANGED:
                if (Nucleus.hasZipGatewaySupport()) {
                    fetchDaySchedule();
                }
                break;
        }
    };

    /**
     * Draws one of three schedule states: the bridge is missing or offline, there are no settings
     * today, or there is a list. It returns early when there is no thermostat, it is disabled by
     * subscription, or there is no zip gateway support.
     */
    private void updateAdapterAndRecycler() {
        if (mStat == null || mStat.isDisabledBySubscription() || !Nucleus.hasZipGatewaySupport()) {
            return;
        }
        showHolding(mStat != null && mStat.isHolding());
        if (mAdapter == null)
            setupAdapter();
        mAdapter.setCurrentMode(mStat != null ? mStat.getOperatingMode() : OperatingMode.OFF);
        mAdapter.setItems(mComfortSettings);
        // Without an online bridge the button is hidden and only the no-connection message shows,
        // whatever the list holds.
        if (mEnergyBridge == null || !mEnergyBridge.isOnline()) {
            mBinding.weeklySchedule.setVisibility(View.GONE);
            mBinding.emptyScheduleTitle.setText(R.string.no_energy_bridge_connection);
            mBinding.scheduleActionMessage.setText("");
            showAddScheduleContainer();
            mBinding.daySchedule.setVisibility(View.GONE);
            mBinding.scheduleLayout.setPadding(0, 0, 0, 0);
            mBinding.scheduleMessageContainer.setVisibility(View.VISIBLE);
        } else if (mComfortSettings.size() < 1) {
            mBinding.scheduleMessageContainer.setVisibility(View.VISIBLE);
            mBinding.weeklySchedule.setVisibility(View.VISIBLE);
            mBinding.weeklySchedule.setText(R.string.schedule_add);
            mBinding.emptyScheduleTitle.setText(R.string.no_schedule);

            // No rules at all gives the generic prompt. Rules that cover other days but not today
            // give a prompt that names today, formatted with the weekday's name.
            if (mRules == null || mRules.isEmpty()) {
                mBinding.scheduleActionMessage.setText(R.string.tap_add_to_create);
            } else {
                mBinding.scheduleActionMessage.setText(String.format(Locale.getDefault(),
                        getString(R.string.tap_add_to_create_day),
                        DateUtil.Weekday.lookup(mScheduleDayIndex).getName()));
            }
            showAddScheduleContainer();
            mBinding.daySchedule.setVisibility(View.GONE);
            mBinding.scheduleLayout.setPadding(0, 0, 0, 0);
            mBinding.scheduleMessageContainer.setVisibility(View.VISIBLE);
        } else {
            showComfortSettingList();
            mBinding.weeklySchedule.setVisibility(View.VISIBLE);
            mBinding.weeklySchedule.setText(R.string.weekly_schedule);
            mBinding.daySchedule.setVisibility(View.VISIBLE);
            // Extra bottom space only when the list is shown; 32dp is converted to pixels for the
            // current screen density.
            mBinding.scheduleLayout.setPadding(0, 0, 0, ScreenUtil.getPixelsFromDP(32, this));
        }

    }

    /**
     * The shimmer fades out over 400 ms while the message container fades in over 400 ms after a
     * 300 ms delay, so they overlap for 100 ms and finish at 700 ms. On start the button is
     * enabled and its text shifts from grey2 to the button colour; on end the shimmer is set to
     * GONE so it no longer takes up space.
     */
    private void showAddScheduleContainer() {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mBinding.loadingStateSchedule, View.ALPHA, 0.0f);
        fadeOut.setDuration(400);
        ObjectAnimator asdAlphaAnimator = ObjectAnimator.ofFloat(mBinding.scheduleMessageContainer, View.ALPHA, 1.0f);
        asdAlphaAnimator.setDuration(400);
        asdAlphaAnimator.setStartDelay(300);
        AnimatorSet asdAnimator = new AnimatorSet();
        asdAnimator.playTogether(fadeOut, asdAlphaAnimator);
        asdAnimator.setInterpolator(new AccelerateInterpolator());
        asdAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mBinding.weeklySchedule.setEnabled(true);

                Integer colorFrom = getResources().getColor(R.color.grey2);
                Integer colorTo = getResources().getColor(R.color.cardview_button_text);
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                colorAnimation.addUpdateListener(animator -> mBinding.weeklySchedule.setTextColor((Integer) animator.getAnimatedValue()));
                colorAnimation.start();
            }
        });
        asdAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mBinding.loadingStateSchedule.setVisibility(View.GONE);
            }
        });
        asdAnimator.start();
    }

    /**
     * The shimmer fades out over 400 ms after a 400 ms delay. When that starts, the list fades in
     * and the button colour shifts together over 400 ms; the button is enabled only when the
     * shimmer fade ends, at 800 ms.
     */
    private void showComfortSettingList()
    {
        ObjectAnimator asdAlphaAnimator = ObjectAnimator.ofFloat(mBinding.loadingStateSchedule, View.ALPHA, 0.0f);
        asdAlphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        asdAlphaAnimator.setDuration(400);
        asdAlphaAnimator.setStartDelay(400);
        asdAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

                Integer colorFrom = getResources().getColor(R.color.grey2);
                Integer colorTo = getResources().getColor(R.color.cardview_button_text);
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                colorAnimation.setDuration(400);
                colorAnimation.addUpdateListener(animator -> mBinding.weeklySchedule.setTextColor((Integer) animator.getAnimatedValue()));


                ObjectAnimator asdAlphaAnimator = ObjectAnimator.ofFloat(mBinding.daySchedule, View.ALPHA, 1.0f);
                AnimatorSet asdAnimator = new AnimatorSet();
                asdAnimator.playTogether(asdAlphaAnimator, colorAnimation);
                asdAnimator.setDuration(400);
                asdAnimator.setInterpolator(new AccelerateInterpolator());
                asdAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mBinding.loadingStateSchedule.setVisibility(View.GONE);
                    }
                });
                asdAnimator.start();

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mBinding.weeklySchedule.setEnabled(true);
            }
        });
        asdAlphaAnimator.start();
    }

    /**
     * Picks the message shown by showThermostatFailedState: FAILED when the device reports
     * failure, DISABLED when its subscription does not allow control.
     */
    public enum DisconnectedState {
        FAILED,
        DISABLED
    }

    /**
     * Same 400 ms delay and 400 ms shimmer fade as the list case. When it starts, the message
     * container fades in; when that fade ends, the shimmer is hidden, the button is disabled and
     * greyed, and the texts for the state are set.
     */
    private void showThermostatFailedState(DisconnectedState state) {
        ObjectAnimator asdAlphaAnimator = ObjectAnimator.ofFloat(mBinding.loadingStateSchedule, View.ALPHA, 0.0f);
        asdAlphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        asdAlphaAnimator.setDuration(400);
        asdAlphaAnimator.setStartDelay(400);

        asdAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mBinding.scheduleMessageContainer.setVisibility(View.VISIBLE);
                // Animating explicitly from 0 means the fade starts from transparent even if the
                // container was left visible.
                ObjectAnimator asdAlphaAnimator = ObjectAnimator.ofFloat(mBinding.scheduleMessageContainer, View.ALPHA, 0.0f, 1.0f);
                asdAlphaAnimator.setDuration(400);
                asdAlphaAnimator.setInterpolator(new AccelerateInterpolator());
                asdAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mBinding.loadingStateSchedule.setVisibility(View.GONE);
                        mBinding.emptyScheduleShortLine.setVisibility(View.VISIBLE);
                        mBinding.emptyScheduleTitle.setTextColor(ContextCompat.getColor(AppState.context, android.R.color.black));
                        mBinding.weeklySchedule.setEnabled(false);
                        mBinding.weeklySchedule.setTextColor(ContextCompat.getColor(AppState.context, R.color.grey2));
                        switch (state) {
                            case FAILED:
                                mBinding.emptyScheduleTitle.setText(getString(R.string.failed_state_schedule_title));
                                mBinding.scheduleActionMessage.setText(R.string.failed_state_schedule_message);
                                break;
                            case DISABLED:
                                CustomerSubscription minSub = DeviceExtensions.minimumSubscriptionAllowingControlOf(mStat);
                                // With no subscription that allows control, the name in the
                                // message is an empty string.
                                String subName = minSub != null ? minSub.getName() : "";

                                mBinding.emptyScheduleTitle.setText(R.string.disabled_by_subscription_state_thermostat_schedule_title);
                                mBinding.scheduleActionMessage.setText(String.format(Locale.getDefault(), getString(R.string.disabled_by_subscription_state_thermostat_schedule_message), subName));
                                break;
                        }
                    }
                });
                asdAlphaAnimator.start();

            }
        });
        asdAlphaAnimator.start();
    }

    /**
     * Resets the schedule area to loading: button disabled and greyed, message cleared. The
     * zero-duration set at once hides the list and message and shows the shimmer, and its start
     * callback then decides what to load.
     */
    private void startLoading() {
        mBinding.scheduleMessageContainer.setVisibility(View.GONE);
        mBinding.emptyScheduleShortLine.setVisibility(View.GONE);
        mBinding.emptyScheduleTitle.setVisibility(View.VISIBLE);
        mBinding.weeklySchedule.setEnabled(false);
        mBinding.weeklySchedule.setTextColor(ContextCompat.getColor(this, R.color.grey2));
        mBinding.scheduleActionMessage.setText("");

        ObjectAnimator scheduleAnimator = ObjectAnimator.ofFloat(mBinding.daySchedule, View.ALPHA, 1.0f, 0.0f);
        ObjectAnimator asdAnimator = ObjectAnimator.ofFloat(mBinding.scheduleMessageContainer, View.ALPHA, 1.0f, 0.0f);
        ObjectAnimator shimmerAnimator = ObjectAnimator.ofFloat(mBinding.loadingStateSchedule, View.ALPHA, 0.0f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scheduleAnimator, asdAnimator, shimmerAnimator);
        set.setDuration(0);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mBinding.loadingStateSchedule.setVisibility(View.VISIBLE);
                mBinding.loadingStateSchedule.startShimmerAnimation();

                // Nothing is fetched when the bridge is missing or offline, or the thermostat is
                // missing; the render then shows the no-connection state instead.
                if (mEnergyBridge != null && mEnergyBridge.isOnline() && mStat != null) {
                    // Disabled is checked before failed, so a device that is both shows the
                    // subscription message.
                    if (mStat.isDisabledBySubscription()) {
                        showThermostatFailedState(DisconnectedState.DISABLED);
                    } else if (mStat.isFailed()) {
                        showThermostatFailedState(DisconnectedState.FAILED);
                    } else {
                        fetchDaySchedule();
                    }
                } else {
                    updateAdapterAndRecycler();
                }
            }
        });
        set.start();
    }

    /**
     * Pulls only when the thermostat is known and no items are cached; the result arrives in
     * onScheduleRetrieved. Otherwise it draws from the cached items, or the no-thermostat case
     * returns early inside the render.
     */
    private void fetchDaySchedule() {
        if (mStat != null) {
            if (mComfortSettings == null || mComfortSettings.isEmpty()) {
                mStat.pullSchedule();
                return;
            }
        }
        updateAdapterAndRecycler();
    }

    @Override
    public void onSettingToggled(ComfortSettingItem item, boolean isChecked) {
        if (mStat != null) {
            // Turns the setting on or off for today's day only.
            mStat.toggleSchedule(item, mScheduleDayIndex, isChecked);
        }
    }

    @Override
    public Thermostat forStat() {
        return mStat;
    }

    @Override
    public void onAddNew() {
        // no-op
    }

    @Override
    public void onEditRequested(ComfortSettingItem item) {
        Intent i = new Intent(this, AddComfortSettingActivity.class);
        // Only the setting's UUID is passed. The result comes back with request code 1 and no
        // "return" extra, so onActivityResult takes the edit/delete branch.
        i.putExtra("comfort_setting", item.getUuid());
        i.putExtra("stat_uuid", mDeviceUuid);
        i.putExtra("schedule_day_index", mScheduleDayIndex);
        startActivityForResult(i, 1);
    }

    /**
     * While holding, the hold message replaces the whole schedule section.
     */
    public void showHolding(boolean isHolding) {
        if(isHolding) {
            mBinding.scheduleLayout.setVisibility(View.GONE);
            mBinding.holdMessageContainer.setVisibility(View.VISIBLE);
        } else {
            mBinding.scheduleLayout.setVisibility(View.VISIBLE);
            mBinding.holdMessageContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Errors are only logged; nothing here leaves the loading state.
        Log.d("tstat", "onError() called with: throwable = [" + throwable.getLocalizedMessage() + "]");
    }

    @Override
    public void onScheduleRetrieved(List<Rule> receivedRules) {
        // A null list is ignored and keeps the previous state. mRules is updated even without a
        // thermostat, but today's items are only rebuilt when one is present.
        if (receivedRules != null) {
            mRules = receivedRules;
            if (mStat != null) {
                mComfortSettings = Schedules.getComfortSettingsFromRuleList(mStat.getScheduleForDayFrom(receivedRules, mScheduleDayIndex));
                Log.d("tstat", "onScheduleRetrieved: updating adapter with " + mComfortSettings.size() + " items");
            }
            updateAdapterAndRecycler();
        }
    }

    @Override
    public void onScheduleSaved(List<Rule> schedule) {
        if (mStat != null) {
            // Rebuilds today's items from the saved schedule; mRules is left unchanged.
            mComfortSettings = Schedules.getComfortSettingsFromRuleList(mStat.getScheduleForDayFrom(schedule, mScheduleDayIndex));
            Log.d("tstat", "onScheduleSaved: updating adapter with " + mComfortSettings.size() + " items");
            updateAdapterAndRecycler();
        }
    }

    @Override
    public void onScheduleEdited(List<Item> today) {
        Log.d("tstat", "onScheduleEdited() called with: today = [" + today + "]");
        if (mStat != null) {
            // The edited items for today are used directly, without converting them from rules.
            mComfortSettings = today;
            Log.d("tstat", "onScheduleSaved: updating adapter with " + mComfortSettings.size() + " items");
            updateAdapterAndRecycler();
        }
    }

    @Override
    public String getEventTag() {
        return EVENT_TAG;
    }
}
