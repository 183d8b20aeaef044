/*
 * Lets the user edit a thermostat's weekly schedule one day at a time and then save it. The whole
 * schedule is held in mSchedule as per-day rule lists. The selected day's rules are turned into
 * comfort-setting items that a MinimalSchedulingAdapter shows, and edits to those items are
 * written back into that day's slot. onCreate looks the thermostat up by UUID and then loads the
 * schedule in one of three ways: from comfort settings passed in the intent, from the thermostat's
 * cached schedule, or from a pull that runs behind a loading animation. Child screens for adding,
 * editing and copying settings report back through onActivityResult, and save sends the whole
 * schedule to the thermostat before the screen finishes.
 */
package com.dordavio.blueprint.devices.rules.scheduling;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.databinding.ActivityEditScheduleBinding;
import com.dordavio.blueprint.devices.model.NoOpOnScheduleChangedListener;
import com.dordavio.blueprint.devices.model.Thermostat;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.MinimalSchedulingAdapter;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.ComfortSettingItem;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.Item;
import com.dordavio.blueprint.devices.rules.scheduling.defaults.thermostat.Schedules;
import com.dordavio.blueprint.devices.ui.control.ThermostatControlActivity;
import com.dordavio.blueprint.extensions.RuleExtensions;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode;
import com.dordavio.blueprint.widgetsnew.recyclerview.decoration.DividerItemDecoration;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.dordavio.blueprint.widgetsnew.widget.layout.WeekdaysTabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Also serves as the adapter's click listener, so row edits, the add button and toggles come back
 * through onEditRequested, onAddNew and onSettingToggled.
 */
public class EditScheduleActivity extends CustomerAwareActivity implements MinimalSchedulingAdapter.OnComfortSettingClickListener {

	/**
	 * Intent extra keys read in onCreate. EXTRA_SCHEDULE_DAY is only read when EXTRA_DO_EDIT is
	 * true; otherwise the first day shown is rule day id 1.
	 */
	public static final String EXTRA_DO_EDIT = "do_edit";
	public static final String EXTRA_RETURN_ON_FINISH = "return";
	public static final String EXTRA_SCHEDULE = "schedule";
	public static final String EXTRA_SCHEDULE_DAY = "schedule_day";
	public static final String EXTRA_UUID = "uuid";
	/**
	 * Request code for CopyScheduleActivity. The add and edit screens use 0 and 1, so this value
	 * must stay different from both.
	 */
	public static final int REASON_COPY_DAYS = 3;
	private MinimalSchedulingAdapter mAdapter;
	private ActivityEditScheduleBinding mBinding;
	/**
	 * Items for the day now shown. onSettingToggled, onActivityResult and updateIds cast every
	 * element to ComfortSettingItem.
	 */
	private List<Item> mComfortSettings;
	private boolean mEditDaySchedule;
	private RecyclerView mRecycler;
	private boolean mReturnOnFinish;
	/**
	 * Rules split per day. A day's slot is found with Schedules.assertIndex and mScheduleDayIndex,
	 * and the whole list is replaced when a schedule is loaded or copied.
	 */
	private List<List<Rule>> mSchedule;
	/**
	 * A rule day id, not a tab position; WeekdaysTabLayout.Days converts between the two.
	 */
	private int mScheduleDayIndex;
	private WeekdaysTabLayout mTabLayout;
	private Thermostat mThermostat;
	/**
	 * Kept so that onDestroy can tell whether the thermostat's current listener is still the one
	 * set here.
	 */
	private Thermostat.OnScheduleChangedListener mScheduleListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBinding = DataBindingUtil.setContentView(this, com.dordavio.blueprint.R.layout.activity_edit_schedule);
		mBinding.toolbar.setTitleTextColor(ContextCompat.getColor(this, com.dordavio.blueprint.R.color.app_bar_title));
		mBinding.toolbar.setSubtitleTextColor(ContextCompat.getColor(this, com.dordavio.blueprint.R.color.app_bar_title));
		mBinding.toolbar.setBackgroundColor(ContextCompat.getColor(this, com.dordavio.blueprint.R.color.primary));
		mBinding.toolbar.setNavigationIcon(com.dordavio.blueprint.R.drawable.back_arrow_material_light);
		mBinding.toolbar.setNavigationOnClickListener(view -> cancel());
		mBinding.toolbar.setMaxLinesForElement(Toolbar.Element.Title, 1);
		mBinding.toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL);
		mBinding.toolbar.setTextSizeForElement(Toolbar.Element.Title, 14);
		mBinding.toolbar.setTitle("Weekly Schedule");
		mTabLayout = mBinding.tabLayoutDays;
		mRecycler = mBinding.daySchedule;
		mEditDaySchedule = false;

		// When the base activity reports it is being destroyed, setup stops after the toolbar is
		// styled, and init is skipped as well.
		if (isBeingDestroyed()) {
			return;
		}

		if (getIntent() != null && getIntent().getExtras() != null) {
			UUID statUuid = (UUID) getIntent().getExtras().get(EXTRA_UUID);

			if (statUuid != null) {
				// The cast assumes the UUID belongs to a thermostat; if no UUID is passed,
				// mThermostat stays null.
				mThermostat = (Thermostat) DordavioApp.getSite().getDeviceWithUuid(statUuid);
			}
		}

		if (getIntent() != null && getIntent().getExtras() != null) {
			List<Item> items = getIntent().getParcelableArrayListExtra(EXTRA_SCHEDULE);
			mEditDaySchedule = getIntent().getExtras().getBoolean(EXTRA_DO_EDIT, false);
			mReturnOnFinish = getIntent().getExtras().getBoolean(EXTRA_RETURN_ON_FINISH, false);
			mScheduleDayIndex = mEditDaySchedule ? getIntent().getExtras().getInt(EXTRA_SCHEDULE_DAY) : 1;

			// With no comfort settings passed in, the schedule comes from the thermostat itself.
			if (items == null || items.isEmpty()) {
				mBinding.toolbar.setTitle("Weekly Schedule");
				mBinding.toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL);
				// Placeholder until updateWithAsyncSchedule replaces it with the split rule list.
				mSchedule = new ArrayList<>(Collections.nCopies(7, new ArrayList<>()));

				// With no cached schedule, a listener is registered before the pull starts. Both
				// callbacks render the result and hide the loading view, and onError falls back to
				// whatever schedule the thermostat already holds.
				if (mThermostat.getSchedule() == null || mThermostat.getSchedule().isEmpty()) {
					mThermostat.setOnScheduleChangeListener(mScheduleListener = new NoOpOnScheduleChangedListener() {
						@Override
						public void onScheduleRetrieved(List<Rule> rules) {
							super.onScheduleRetrieved(rules);
							updateWithAsyncSchedule(rules);
							stopLoading();
						}

						@Override
						public void onError(Throwable throwable) {
							super.onError(throwable);
							updateWithAsyncSchedule(mThermostat.getSchedule());
							stopLoading();
						}
					});

					// The pull runs from the start callback of the fade-in animation, so it begins
					// only after the listener above is in place.
					showLoading(com.dordavio.blueprint.R.string.schedule_loading, () -> mThermostat.pullSchedule());
				} else {
					updateWithAsyncSchedule(mThermostat.getSchedule());
				}
			} else {
				// Passed-in items are filtered to ComfortSettingItem and built into a full
				// schedule. The shown day's settings are then read back from that schedule, so the
				// list matches the rules that were built.
				setCopyPromptDay(mScheduleDayIndex);
				mSchedule = Schedules.buildScheduleFromComfortSettings(mThermostat,
						StreamSupport.stream(items)
								.filter(item -> item instanceof ComfortSettingItem)
								.collect(Collectors.toList()));
				mComfortSettings = Schedules.getComfortSettingsFromRuleList(
						mThermostat.flattenAndgetScheduleForDayFrom(mSchedule, mScheduleDayIndex));
				mRecycler.setLayoutManager(new LinearLayoutManager(this));
				DividerItemDecoration divider = new DividerItemDecoration(this,
						LinearLayout.VERTICAL | LinearLayout.HORIZONTAL);
				divider.setColor(ContextCompat.getColor(this, com.dordavio.blueprint.R.color.grey6));
				mRecycler.addItemDecoration(divider);
				// The adapter starts empty and is filled by updateAdapterAndRecycler, which also
				// sets the operating mode.
				mAdapter = new MinimalSchedulingAdapter(new ArrayList<>(), this, true);
				mAdapter.setIsCelsius(mThermostat != null && mThermostat.isCelsius());
				mAdapter.setCurrentMode(mThermostat != null ? mThermostat.getOperatingMode() : OperatingMode.OFF);
				mRecycler.setAdapter(mAdapter);
				updateAdapterAndRecycler(mComfortSettings);
			}
		}

		// Runs on both loading paths, including while an asynchronous pull is still pending, so
		// the tabs and buttons are wired before any schedule arrives.
		init();
	}

	@Override
	protected void onDestroy() {
		// Only this screen's own listener is removed: the control screen resumes before this one
		// is destroyed and sets its own listener again.
		if (mThermostat != null && mThermostat.getOnScheduleChangedListener() == mScheduleListener) {
			mThermostat.setOnScheduleChangeListener(null);
		}
		super.onDestroy();
	}

	/**
	 * Splits a flat rule list into mSchedule. The shown day's settings come from the thermostat's
	 * getScheduleForDay rather than from mSchedule, and the recycler is then set up with a new
	 * adapter.
	 */
	private void updateWithAsyncSchedule(List<Rule> rules) {
		setCopyPromptDay(mScheduleDayIndex);
		mSchedule = RuleExtensions.splitForDays(rules);

		mComfortSettings = Schedules
				.getComfortSettingsFromRuleList(mThermostat.getScheduleForDay(mScheduleDayIndex));
		mRecycler.setLayoutManager(new LinearLayoutManager(this));
		DividerItemDecoration divider = new DividerItemDecoration(this,
				LinearLayout.VERTICAL | LinearLayout.HORIZONTAL);
		divider.setColor(ContextCompat.getColor(this, com.dordavio.blueprint.R.color.grey6));
		mRecycler.addItemDecoration(divider);
		mAdapter = new MinimalSchedulingAdapter(new ArrayList<>(), this, true);
		mAdapter.setIsCelsius(mThermostat != null && mThermostat.isCelsius());
		mAdapter.setCurrentMode(mThermostat != null ? mThermostat.getOperatingMode() : OperatingMode.OFF);
		mRecycler.setAdapter(mAdapter);
		updateAdapterAndRecycler(mComfortSettings);
	}

	/**
	 * Rebuilds the tab list from the layout's tabs and marks only the tab for the starting day as
	 * active; when not editing a specific day, tab 0 is selected. It then wires tab changes, the
	 * copy prompt, the chevron and the save button.
	 */
	private void init() {
		mTabLayout.setTabList(new ArrayList<>());

		for (int i = 0; i < mTabLayout.getTabCount(); i++) {
			mTabLayout.getTabList().add(mTabLayout.getTabAt(i));
			mTabLayout.getTabList().get(i)
					.setCustomView(com.dordavio.blueprint.R.layout.day_of_week_tab_inactive);
			// Converts the rule day id to a tab position through Days; the value is the same on
			// every pass of the loop.
			int selectedIndex = mEditDaySchedule ? WeekdaysTabLayout.Days.lookupRuleDayId(mScheduleDayIndex)
					.getTabId() : 0;

			if (selectedIndex == i) {
				mTabLayout.setTabActive(i);
				mTabLayout.getTabList().get(i).select();
			} else {
				mTabLayout.setTabInactive(i);
			}
		}

		// Each tab change recomputes the day id from the tab position and rebuilds the shown items
		// from mSchedule, so edits made on other days stay in the schedule.
		mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				mTabLayout.setTabActive(tab.getPosition());

				for (int i = 0; i < mTabLayout.getTabList().size(); i++) {
					if (tab.getPosition() != i) {
						mTabLayout.setTabInactive(i);
					}
				}

				try {
					// If a lookup throws NullPointerException, the catch leaves the previous day's
					// index and items in place.
					mScheduleDayIndex = WeekdaysTabLayout.Days.lookupTabId(tab.getPosition()).getRuleDayId();
					mComfortSettings = Schedules.getComfortSettingsFromRuleList(getRulesForDayByRuleDayId(mScheduleDayIndex));
					setCopyPromptDay(mScheduleDayIndex);
					updateAdapterAndRecycler(mComfortSettings);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				// Clears the active look of the tab the layout reports as selected.
				mTabLayout.setTabInactive(mTabLayout.getSelectedTabPosition());
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		// Passes the current rule day id to the copy screen, which answers with a "copyMap" of
		// target days under REASON_COPY_DAYS.
		View.OnClickListener copyDayListener = view -> {
			Intent intent = new Intent(EditScheduleActivity.this, CopyScheduleActivity.class);
			intent.putExtra("selectedDayIndex", mScheduleDayIndex);
			startActivityForResult(intent, REASON_COPY_DAYS);
		};

		mBinding.copyDayPrompt.setOnClickListener(copyDayListener);
		mBinding.chevron.setOnClickListener(copyDayListener);
		mBinding.saveSchedule.setOnClickListener(view -> save());
	}

	private void cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Fills the copy prompt with the full name of the given day. An id that Days cannot resolve
	 * throws NullPointerException, which is caught, and the old text stays.
	 */
	private void setCopyPromptDay(int ruleId) {
		try {
			mBinding.copyDayPrompt.setText(String.format(Locale.getDefault(),
					getString(com.dordavio.blueprint.R.string.copy_schedule_to_other_days),
					WeekdaysTabLayout.Days.lookupRuleDayId(ruleId).getFullDayName()));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the thermostat's current operating mode before the items, or OFF when there is no
	 * thermostat.
	 */
	private void updateAdapterAndRecycler(List<Item> items) {
		mAdapter.setCurrentMode(mThermostat != null ? mThermostat.getOperatingMode() : OperatingMode.OFF);
		mAdapter.setItems(items, true);
	}

	/**
	 * Walks every day's rules and adds a rule once for each condition whose time component's first
	 * day equals dayId. Conditions that are null or have no time component are skipped.
	 */
	private List<Rule> getRulesForDayByRuleDayId(int dayId) {
		List<Rule> rules = new ArrayList<>();
		StreamSupport.stream(mSchedule)
				.forEach(daySchedule -> StreamSupport.stream(daySchedule)
						.forEach(rule -> StreamSupport.stream(rule.getConditions().get())
								.forEach(c -> {
									if (c == null || c.getTimeComponent() == null) {
										return;
									}

									if (dayId == c.getTimeComponent().getDays()[0]) {
										rules.add(rule);
									}
								})));
		return rules;
	}

	@Override
	public void onEditRequested(ComfortSettingItem c) {
		Intent intent = new Intent(EditScheduleActivity.this, AddComfortSettingActivity.class);
		intent.putExtra("comfort_setting", (Serializable) c);
		intent.putExtra("stat_uuid", mThermostat != null ? mThermostat.getUuid() : null);
		intent.putExtra("schedule_day_index", mScheduleDayIndex);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onAddNew() {
		Intent intent = new Intent(EditScheduleActivity.this, AddComfortSettingActivity.class);
		intent.putExtra("stat_uuid", mThermostat != null ? mThermostat.getUuid() : null);
		startActivityForResult(intent, 0);
	}

	@Override
	public void onSettingToggled(ComfortSettingItem c, boolean value) {
		ComfortSettingItem comfortSettingItem = StreamSupport.stream(mComfortSettings).map(i -> i)
				.map(i -> (ComfortSettingItem) i)
				.filter(i -> i.getUuid() != null && i.getUuid().equals(c.getUuid()))
				.findFirst().orElse(null);

		if (comfortSettingItem != null) {
			comfortSettingItem.setActive(value);
			RuleExtensions.updateRuleFromComfortSetting(mSchedule, comfortSettingItem,
					mScheduleDayIndex, mThermostat,
					comfortSettingItem.getId());
			updateScheduleInPlace();
		}
	}

	@Override
	public Thermostat forStat() {
		return mThermostat;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled; a cancelled child screen leaves the schedule unchanged.
		if (resultCode == RESULT_OK) {
			ComfortSettingItem comfortSettingItem = (ComfortSettingItem) data
					.getSerializableExtra("comfort_setting");
			SparseBooleanArray mMap = data.getParcelableExtra("copyMap");

			switch (requestCode) {
				// edited comfort setting
				case 1:
					if (mComfortSettings == null) {
						return;
					}

					ComfortSettingItem itemFromActions;

					// Items with a UUID are matched by UUID; otherwise the numeric id is used.
					if (comfortSettingItem.getUuid() != null) {
						itemFromActions = StreamSupport.stream(mComfortSettings).map(i -> i)
								.map(i -> (ComfortSettingItem) i)
								.filter(i -> comfortSettingItem.getUuid().equals(i.getUuid()))
								.findFirst().orElse(null);
					} else {
						itemFromActions = StreamSupport.stream(mComfortSettings).map(i -> i)
								.map(i -> (ComfortSettingItem) i)
								.filter(i -> i.getId() == comfortSettingItem.getId()).findFirst()
								.orElse(null);
					}

					// On delete, ids are renumbered before the day is rebuilt, then the adapter is
					// given the list again.
					if (itemFromActions != null && data.getExtras().getBoolean("do_delete", false)) {
						mComfortSettings.remove(itemFromActions);
						updateIds();
						updateScheduleInPlace();
						mAdapter.setItems(mComfortSettings, true);
					} else if (itemFromActions != null) {
						itemFromActions.setName(comfortSettingItem.getName());
						itemFromActions.setTime(comfortSettingItem.getTime());
						itemFromActions.setCoolTemp(comfortSettingItem.getCoolTemp());
						itemFromActions.setHeatTemp(comfortSettingItem.getHeatTemp());
						itemFromActions.setActive(comfortSettingItem.getActive());
						updateScheduleInPlace();
						mAdapter.notifyDataSetChanged();
					}

					break;

				// new comfort setting
				case 0:
					// The id is size() - 1, so with three settings shown the new item gets id 2,
					// or 0 when no list exists. Afterwards the list is read back from mSchedule,
					// so the adapter shows the rebuilt items.
					comfortSettingItem.setId(mComfortSettings != null ? mComfortSettings.size() - 1 : 0);
					Schedules.createRuleFromComfortSetting(comfortSettingItem, mScheduleDayIndex,
							mThermostat, mSchedule);
					mComfortSettings = Schedules
							.getComfortSettingsFromRuleList(getRulesForDayByRuleDayId(mScheduleDayIndex));
					updateAdapterAndRecycler(mComfortSettings);
					break;

				case REASON_COPY_DAYS:
					// A missing map, or one with no day set to true, copies nothing. The shown day
					// itself does not change, so the adapter is not refreshed.
					if (mMap == null || mMap.indexOfValue(true) == -1) {
						return;
					}

					mSchedule = RuleExtensions.copyScheduleToOtherDays(mSchedule, mMap, mScheduleDayIndex);
					break;
			}
		}
	}

	/**
	 * Renumbers the items 0, 1, 2 and so on in list order. The one-element array works as a
	 * counter that the lambda can change.
	 */
	private void updateIds() {
		int[] newId = new int[]{0};

		if (mComfortSettings == null) {
			return;
		}

		StreamSupport.stream(mComfortSettings)
				.map(i -> (ComfortSettingItem) i)
				.forEach(item -> {
					item.setId(newId[0]);
					newId[0] += 1;
				});
	}

	/**
	 * Replaces the current day's slot in mSchedule with rules rebuilt from every item in
	 * mComfortSettings.
	 */
	private void updateScheduleInPlace() {
		mSchedule.set(Schedules.assertIndex(mSchedule, mScheduleDayIndex), Schedules
				.buildDayScheduleFromComfortSettings(mScheduleDayIndex, mThermostat, mComfortSettings));
	}

	/**
	 * Fades the content out over 400 ms. When that fade starts, the loading view fades in after a
	 * 200 ms offset, and at its start the app bar is hidden and startAction runs. The content is
	 * set to GONE when its fade ends.
	 */
	private void showLoading(@StringRes int stringId, Runnable startAction) {
		mBinding.loadingLabel.setText(stringId);

		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(400);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation2) {
				AlphaAnimation loadingAnimation = new AlphaAnimation(0.0f, 1.0f);
				loadingAnimation.setFillAfter(true);
				loadingAnimation.setDuration(400);
				loadingAnimation.setStartOffset(200);
				loadingAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation3) {
						mBinding.appBar.setVisibility(View.GONE);
						startAction.run();
					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});

				mBinding.animation.setVisibility(View.VISIBLE);
				mBinding.animation.startAnimation(loadingAnimation);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mBinding.content.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		mBinding.content.startAnimation(animation);
	}

	/**
	 * Reverses showLoading: as the loading view fades out, the app bar returns and the content
	 * fades back in after 200 ms; the loading view is set to GONE at the end.
	 */
	private void stopLoading() {
		mBinding.animation
				.animate()
				.alpha(0.0f)
				.setDuration(400)
				.withStartAction(() -> {
					mBinding.appBar.setVisibility(View.VISIBLE);
					mBinding.content
							.animate()
							.alpha(1.0f)
							.setDuration(400)
							.setStartDelay(200)
							.withStartAction(() -> mBinding.content.setVisibility(View.VISIBLE))
							.start();
				})
				.withEndAction(() -> mBinding.animation.setVisibility(View.GONE))
				.start();
	}

	/**
	 * The save starts once the loading view appears. It runs on the background scheduler, delivers
	 * results on the main thread and is bound to the activity lifecycle.
	 */
	private void save() {
		showLoading(com.dordavio.blueprint.R.string.schedule_saving, () -> mThermostat.saveSchedule(mSchedule)
				.compose(bindToLifecycle().forSingle())
				.subscribeOn(BackgroundScheduler.instance())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(savedSchedule -> {
					if (userCameFromControl()) {
						Intent intent = new Intent(this, ThermostatControlActivity.class);

						// Without the return flag, the control screen is started for this device;
						// with it, the control intent is handed back as the result with "return"
						// set.
						if (!mReturnOnFinish) {
							intent.putExtra("deviceUuid",
									mThermostat.getUuid().toString());
							startActivity(intent);
						} else {
							intent.putExtra("return", true);
							setResult(RESULT_OK, intent);
						}
					} else {
						setResult(RESULT_OK);
					}

					finish();
					stopLoading();
				}, throwable -> {
					throwable.printStackTrace();
					stopLoading();
					Toast.makeText(this, "The schedule could not be saved.", Toast.LENGTH_SHORT).show();
				}));
	}

	/**
	 * True when there is no calling activity, which is the case when the screen was not started
	 * for a result, or when the caller is the typical-scheduling or control screen.
	 */
	private boolean userCameFromControl() {
		ComponentName cn = getCallingActivity();
		return cn == null
				|| cn.getClassName().equals(TypicalSchedulingActivity.class.getName())
				|| cn.getClassName().equals(ThermostatControlActivity.class.getName());
	}
}
