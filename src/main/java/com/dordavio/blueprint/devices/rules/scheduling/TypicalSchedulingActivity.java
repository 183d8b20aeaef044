/*
 * Shows a starting list of comfort settings for a thermostat, lets the user add, edit or delete
 * entries through AddComfortSettingActivity, then passes the list on to EditScheduleActivity.
 * onCreate resolves the thermostat from the intent extras, sets up the toolbar (a back arrow
 * normally, a Skip action after inclusion) and gives mComfortSettings to the adapter.
 * onActivityResult changes that same list in place. The create button runs a fade sequence and
 * then a two-second timer before navigating, and onDestroy cancels that timer. Time on screen is
 * tracked from onResume to onStop.
 */
package com.dordavio.blueprint.devices.rules.scheduling;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.ActivityDayOneTypicalScheduleBinding;
import com.dordavio.blueprint.devices.model.Thermostat;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.MinimalSchedulingAdapter;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.ComfortSettingItem;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.Item;
import com.dordavio.blueprint.devices.rules.scheduling.defaults.thermostat.Schedules;
import com.dordavio.blueprint.devices.ui.control.ThermostatControlActivity;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.widgetsnew.recyclerview.decoration.DividerItemDecoration;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import java8.util.stream.StreamSupport;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class TypicalSchedulingActivity extends CustomerAwareActivity implements MinimalSchedulingAdapter.OnComfortSettingClickListener {

    public static final String EXTRA_STAT_UUID = "stat_uuid";
    public static final String EXTRA_POST_INCLUSION = "post_inclusion";
    /**
     * Request codes passed to startActivityForResult by onAddNew and onEditRequested, and matched
     * again in onActivityResult to decide whether the returned setting is appended or merged.
     */
    public static final int REASON_ADD_NEW = 0;
    public static final int REASON_EDIT = 1;
    public static final String EVENT_TAG = "DayOneTStatSchedule";
    /**
     * Item id given to the Skip menu entry; the toolbar click listener compares against it to tell
     * Skip apart from other menu items.
     */
    private final int MENU_SKIP = -1;


    private ActivityDayOneTypicalScheduleBinding mBinding;
    private MinimalSchedulingAdapter mAdapter;

    /**
     * The list the adapter shows, changed in place by onActivityResult and finally sent to
     * EditScheduleActivity as the "schedule" extra.
     */
    private List<Item> mComfortSettings;
    private boolean mPostInclusion;
    private Thermostat mThermostat;
    /**
     * Read from the "return" extra and forwarded unchanged to EditScheduleActivity.
     */
    private boolean mReturnOnFinish;
    /**
     * Set in onResume and cleared in onStop; null means there is no visible period left to report.
     */
    private Long startTime;
    /**
     * Kept so onDestroy can cancel the delayed navigation if the activity goes away before the
     * timer fires.
     */
    private Subscription mCreateSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_day_one_typical_schedule);

        if (isBeingDestroyed()) { return; }

        if (getIntent().getExtras() != null) {
            UUID statUuid = (UUID) getIntent().getExtras().get(EXTRA_STAT_UUID);
            // The thermostat is only looked up when both the UUID and the site exist; otherwise
            // mThermostat stays null, and the adapter setup and the add/edit intents fall back on
            // null-guarded defaults.
            if (statUuid != null && DordavioApp.getSite() != null) {
                mThermostat = (Thermostat) DordavioApp.getSite().getDeviceWithUuid(statUuid);
            }
            mPostInclusion = getIntent().getExtras().getBoolean(EXTRA_POST_INCLUSION, false);
            mReturnOnFinish = getIntent().getExtras().getBoolean("return", false);
        }

        mBinding.toolbar.setTitle("What is your typical daily routine?");
        mBinding.toolbar.setTypefaceForElement(Toolbar.Element.Title, "graphik_medium.ttf");
        mBinding.toolbar.setTextSizeForElement(Toolbar.Element.Title, 16);
        mBinding.toolbar.setTypefaceForElement(Toolbar.Element.Overflow, "graphik_regular.ttf");

        // A normal entry gets a back arrow that just finishes. After inclusion there is no back
        // arrow, only a Skip action that jumps to the control screen for this device.
        if (!mPostInclusion) {
            mBinding.toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
            mBinding.toolbar.setNavigationOnClickListener(v -> {
                finish();
            });
        } else {
            mBinding.toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL);
            mBinding.toolbar.getMenu().add(Menu.NONE, MENU_SKIP, Menu.NONE, "Skip");
            mBinding.toolbar.getMenu().getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mBinding.toolbar.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == MENU_SKIP) {
                    StatTracker.track(EVENT_TAG, "skip");
                    Intent i = new Intent(TypicalSchedulingActivity.this, ThermostatControlActivity.class);
                    // Relies on mThermostat having been resolved by the UUID lookup above, because
                    // its UUID is read without a null check.
                    i.putExtra("deviceUuid", mThermostat.getUuid().toString());
                    startActivity(i);
                    finish();
                    return true;
                }
                return false;
            });
        }
        mBinding.toolbar.locateMenu();

        // The list always starts from the default comfort settings, not from anything read off the
        // thermostat.
        mComfortSettings = Schedules.getDefaultComfortSettings();

        mBinding.comfortSettings.setLayoutManager(new LinearLayoutManager(this));

        DividerItemDecoration did = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        did.setColor(ContextCompat.getColor(this, R.color.grey6));
        mBinding.comfortSettings.addItemDecoration(did);

        mAdapter = new MinimalSchedulingAdapter(mComfortSettings, this, true);
        mAdapter.setSwitchVisible(false);
        // With no thermostat, the adapter falls back to non-Celsius display and OperatingMode.OFF.
        mAdapter.setIsCelsius(mThermostat != null && mThermostat.isCelsius());
        mAdapter.setCurrentMode(mThermostat != null ? mThermostat.getOperatingMode() : OperatingMode.OFF);
        mBinding.comfortSettings.setAdapter(mAdapter);

        mBinding.createSchedule.setOnClickListener(v -> createSchedule());
    }

    /**
     * Chained animations: content fades out over 400 ms. When that starts, the animation view
     * fades in after a 200 ms offset over 400 ms and the app bar is hidden. When the fade-in ends,
     * a 2 s timer fires, so navigation happens about 2.6 s after the tap.
     */
    private void createSchedule() {

        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(400);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
                fadeIn.setDuration(400);
                fadeIn.setStartOffset(200);

                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {
                        mBinding.appBar.setVisibility(View.GONE);
                    }

                    @Override public void onAnimationEnd(Animation animation) {
                        // Observable.timer emits on a background scheduler, so observeOn moves the
                        // emission to the main thread before the activity is started and finished.
                        mCreateSubscription = Observable.timer(2, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(delay -> {
                                    StatTracker.track(EVENT_TAG, "create");
                                    Intent i = new Intent(TypicalSchedulingActivity.this, EditScheduleActivity.class);
                                    // The raw ArrayList cast is needed because
                                    // putParcelableArrayListExtra only accepts an ArrayList. It
                                    // succeeds only if the list from
                                    // Schedules.getDefaultComfortSettings really is one.
                                    i.putParcelableArrayListExtra("schedule", (ArrayList) mComfortSettings);
                                    i.putExtra("uuid", mThermostat.getUuid());
                                    i.putExtra("return", mReturnOnFinish);
                                    startActivity(i);
                                    finish();
                                }, (err) -> {
                                    err.printStackTrace();
                                });
                    }

                    @Override public void onAnimationRepeat(Animation animation) {}
                });

                mBinding.animation.setVisibility(View.VISIBLE);
                mBinding.animation.startAnimation(fadeIn);
            }

            @Override public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE, so the content keeps its layout space while the
                // animation view is shown.
                mBinding.content.setVisibility(View.INVISIBLE);
            }

            @Override public void onAnimationRepeat(Animation animation) {}

        });

        mBinding.content.startAnimation(fadeOut);
    }

    @Override
    public void onSettingToggled(ComfortSettingItem comfortSetting, boolean on) {
        // no-op
    }

    @Override
    public void onEditRequested(ComfortSettingItem comfortSetting) {
        Intent intent = new Intent(TypicalSchedulingActivity.this, AddComfortSettingActivity.class);
        intent.putExtra("comfort_setting", (Serializable) comfortSetting);
        intent.putExtra("stat_uuid", mThermostat != null ? mThermostat.getUuid() : null);
        intent.putExtra("from_typical", true);
        intent.putExtra("schedule_day_index", 1);
        // The edited copy comes back in onActivityResult under REASON_EDIT and is matched to the
        // original by id.
        startActivityForResult(intent, REASON_EDIT);
    }

    @Override
    public void onAddNew() {
        Intent intent = new Intent(TypicalSchedulingActivity.this, AddComfortSettingActivity.class);
        intent.putExtra("stat_uuid", mThermostat != null ? mThermostat.getUuid() : null);
        intent.putExtra("from_typical", true);
        startActivityForResult(intent, REASON_ADD_NEW);
    }

    @Override
    public Thermostat forStat() {
        // May return null when no thermostat could be resolved in onCreate.
        return mThermostat;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled add or edit leaves the list untouched. On
        // success, data is expected to carry a "comfort_setting" extra.
        if(resultCode == RESULT_OK) {
            final ComfortSettingItem comfortSetting = (ComfortSettingItem) data.getSerializableExtra("comfort_setting");
            switch (requestCode) {
                // The new id is the highest existing id plus one: ids 0, 1 and 2 give 3, and an
                // empty list gives orElse(0) + 1 = 1. Every list entry is cast to
                // ComfortSettingItem, so the list must hold only those.
                case (REASON_ADD_NEW):
                    // Add a new one:
                    comfortSetting.setId(mComfortSettings != null
                            ? StreamSupport.stream(mComfortSettings).mapToInt(item -> ((ComfortSettingItem) item).getId()).max().orElse(0) + 1
                            : 0);
                    mComfortSettings.add(comfortSetting);
                    mAdapter.setItems(mComfortSettings, true);
                    break;
                case (REASON_EDIT):
                    // Find the item and update values:
                    final int id = comfortSetting.getId();
                    if (mComfortSettings != null) {
                        // Matches by id and takes the first hit; if no entry has that id, the edit
                        // is dropped silently.
                        final ComfortSettingItem existingSetting = StreamSupport.stream(mComfortSettings)
                                .map(item -> (ComfortSettingItem) item)
                                .filter(item -> item.getId() == id)
                                .findFirst()
                                .orElse(null);
                        if (existingSetting != null) {
                            // The values are copied into the existing object rather than replacing
                            // it, so the list and adapter keep the same instance.
                            existingSetting.setName(comfortSetting.getName());
                            existingSetting.setTime(comfortSetting.getTime());
                            existingSetting.setCoolTemp(comfortSetting.getCoolTemp());
                            existingSetting.setHeatTemp(comfortSetting.getHeatTemp());

                            if (data.getExtras() != null) {
                                boolean shouldDelete = data.getExtras().getBoolean("do_delete", false);
                                // When deletion is requested, the matched entry is removed and the
                                // list is resubmitted with setItems. Otherwise a plain
                                // notifyDataSetChanged redraws the updated values.
                                if (shouldDelete) {
                                    mComfortSettings.remove(existingSetting);
                                    mAdapter.setItems(mComfortSettings, true);
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A timed event is only recorded if onResume has run since the last onStop.
        if(startTime != null) {
            StatTracker.trackTimed(EVENT_TAG, startTime, System.currentTimeMillis());
        }
        startTime = null;
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the pending timer from starting EditScheduleActivity after this
        // activity is destroyed.
        if (mCreateSubscription != null) {
            mCreateSubscription.unsubscribe();
            mCreateSubscription = null;
        }
        super.onDestroy();
    }

}
