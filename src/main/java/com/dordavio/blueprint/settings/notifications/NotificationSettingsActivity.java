/*
 * Shows the switches for one notification settings group passed in the intent extra
 * "settings_group", under a toolbar with a back arrow. The fragment gets only the group's title
 * and looks the group up again through NotificationCenter by that name. Sections become categories
 * of switches; nested groups become rows whose summary counts enabled settings. Switch changes are
 * written into the Setting objects kept in mSettingMap, and the whole map goes to
 * NotificationCenter.updatePreferences when the fragment detaches.
 */
package com.dordavio.blueprint.settings.notifications;

import android.content.Context;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.identification.IdentificationLoader;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.databinding.FragmentSettingsContainerBinding;
import com.dordavio.blueprint.domain.customer.settings.Setting;
import com.dordavio.blueprint.domain.customer.settings.SettingsGroup;
import com.dordavio.blueprint.notifications.NotificationCenter;
import com.dordavio.blueprint.widgetsnew.widget.preference.PreferenceCategory;
import com.dordavio.blueprint.widgetsnew.widget.preference.SwitchPreferenceCompat;

import java.util.HashMap;

import java8.util.stream.StreamSupport;

/**
 * Notification settings for customer.
 */
public class NotificationSettingsActivity extends CustomerAwareActivity {

	private FragmentSettingsContainerBinding mBinding;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBinding = DataBindingUtil.setContentView(this, R.layout.fragment_settings_container);
		mBinding.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
		mBinding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
		mBinding.toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
		mBinding.toolbar.setNavigationOnClickListener(v -> finish());
		SettingsGroup group = null;
		if (getIntent() != null) {
			// The literal key matches SETTINGS_GROUP in the fragment.
			group = (SettingsGroup) getIntent().getSerializableExtra("settings_group");
			mBinding.toolbar.setTitle(group.getTitle());
		} else {
			finish();
		}
		NotificationSettingsFragment fragment = NotificationSettingsFragment.newInstance(group);
		// Runs on every onCreate, including after recreation, so a fresh fragment replaces
		// whatever sits in R.id.contents.
		getSupportFragmentManager().beginTransaction().replace(R.id.contents, fragment).commit();
	}

	public static class NotificationSettingsFragment extends PreferenceFragmentCompat implements
			androidx.preference.Preference.OnPreferenceClickListener,
			Preference.OnPreferenceChangeListener {

		/**
		 * The argument under this key holds the group's title, not the group object.
		 */
		public static final String SETTINGS_GROUP = "settings_group";
		/**
		 * Nested group rows keyed by group title; used only to decide whether a click is consumed.
		 */
		private HashMap<String, com.dordavio.blueprint.widgetsnew.widget.preference.Preference> mGroupMap;
		/**
		 * Keyed by setting key, pairing each model with its switch. A repeated key overwrites the
		 * earlier pair, so only the last one is updated and saved.
		 */
		private HashMap<String, Pair<Setting, SwitchPreferenceCompat>> mSettingMap;
		private SettingsGroup mSettingsGroup;
		private String mDeviceToken;

		public static NotificationSettingsFragment newInstance(SettingsGroup group) {
			NotificationSettingsFragment f = new NotificationSettingsFragment();
			Bundle args = new Bundle();
			// Passing only the title means the group must be retrievable from NotificationCenter
			// under that exact name.
			args.putString(SETTINGS_GROUP, group.getTitle());
			f.setArguments(args);
			return f;
		}

		@Override public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			// Without arguments nothing is built, and both maps stay null.
			if (getArguments() != null) {
				String title = getArguments().getString(SETTINGS_GROUP);
				mSettingsGroup = NotificationCenter.getInstance().getSettingsGroupByName(title);
				mGroupMap = new HashMap<>();
				mSettingMap = new HashMap<>();
				PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getContext());
				setPreferenceScreen(screen);
				// A nested group at the top level is expanded by traverseSettingsGroup onto the
				// same screen, not onto a separate page.
				StreamSupport.stream(mSettingsGroup.getGroupings()).forEach(grouping -> {
					if (grouping.getGroup() != null) {
						traverseSettingsGroup(screen, grouping.getGroup());
					} else {
						Context context = getPreferenceManager().getContext();
						PreferenceCategory category = new PreferenceCategory(context);
						// The section title serves as both key and visible title.
						category.setKey(grouping.getSection().getSectionTitle());
						category.setTitle(grouping.getSection().getSectionTitle());
						screen.addPreference(category);
						StreamSupport.stream(grouping.getSection().getSettings()).forEach(setting -> {
							SwitchPreferenceCompat switchPreference = new SwitchPreferenceCompat(context);
							switchPreference.setKey(setting.getKey());
							switchPreference.setTitle(setting.getTitle());
							switchPreference.setSummary(setting.getSubtitle());
							category.addPreference(switchPreference);
							mSettingMap.put(setting.getKey(), Pair.create(setting, switchPreference));
							switchPreference.setOnPreferenceChangeListener(this);
							// setChecked does not call the change listener, so setting the initial
							// state here does not reach onPreferenceChange.
							switchPreference.setChecked(setting.isEnabled());
						});
					}
				});
				setPreferenceScreen(screen);
			}
		}

		/**
		 * Goes one level deep: a group found inside this group becomes a single summary row and is
		 * not expanded further, while sections become categories of switches.
		 */
		private void traverseSettingsGroup(PreferenceScreen parentGroup, SettingsGroup group) {
			StreamSupport.stream(group.getGroupings()).forEach(grouping -> {
				Context context = getPreferenceManager().getContext();
				if (grouping.getGroup() != null) {
					com.dordavio.blueprint.widgetsnew.widget.preference.Preference preference =
							new com.dordavio.blueprint.widgetsnew.widget.preference.Preference(context);
					preference.setKey(grouping.getGroup().getTitle());
					preference.setTitle(grouping.getGroup().getTitle());
					// With 3 of 5 settings enabled, the summary reads "3/5 enabled".
					preference.setSummary(grouping.getGroup().getEnabledCount() + "/"
							+ grouping.getGroup().getSettingsCount() + " enabled");
					preference.setOnPreferenceClickListener(this);
					parentGroup.addPreference(preference);
					mGroupMap.put(preference.getKey(), preference);
				} else {
					PreferenceCategory category = new PreferenceCategory(context);
					category.setKey(grouping.getSection().getSectionTitle());
					category.setTitle(grouping.getSection().getSectionTitle());
					parentGroup.addPreference(category);
					StreamSupport.stream(grouping.getSection().getSettings()).forEach(setting -> {
						SwitchPreferenceCompat switchPreference = new SwitchPreferenceCompat(context);
						switchPreference.setKey(setting.getKey());
						switchPreference.setTitle(setting.getTitle());
						switchPreference.setSummary(setting.getSubtitle());
						category.addPreference(switchPreference);
						mSettingMap.put(setting.getKey(), Pair.create(setting, switchPreference));
						switchPreference.setOnPreferenceChangeListener(this);
						switchPreference.setChecked(setting.isEnabled());
					});
				}
			});
		}

		@Override public boolean onPreferenceClick(androidx.preference.Preference preference) {
			// Returning true marks the click handled for group rows; clicks on other preferences
			// are left to default handling.
			if (mGroupMap.containsKey(preference.getKey())) {
				return true;
			}
			return false;
		}

		@Override public boolean onPreferenceChange(androidx.preference.Preference preference, Object newValue) {
			if (mSettingMap.containsKey(preference.getKey())) {
				Pair<Setting, SwitchPreferenceCompat> pair = mSettingMap.get(preference.getKey());
				Setting setting = pair.first;
				SwitchPreferenceCompat switchPreference = pair.second;
				// The switch preferences pass a Boolean; keys not in the map are accepted without
				// touching any model.
				Boolean isEnabled = (Boolean) newValue;
				if (switchPreference != null) {
					// Copying the value into the Setting is what makes the choice part of the map
					// saved in onDetach.
					switchPreference.setChecked(isEnabled);
					setting.setEnabled(isEnabled);
				}
			}
			// Returning true lets the preference apply the new value.
			return true;
		}

		@Override public void onResume() {
			super.onResume();
			// Fetched once per fragment instance; errors are swallowed, so mDeviceToken stays null
			// and the next onResume tries again.
			if (mDeviceToken == null) {
				IdentificationLoader identificationLoader = new IdentificationLoader(getContext());
				identificationLoader.getAdvertisingIdentifier()
						.subscribeOn(BackgroundScheduler.instance())
						.subscribe(deviceToken -> mDeviceToken = deviceToken, throwable -> { });
			}
		}

		@Override public void onDetach() {
			super.onDetach();
			// All tracked settings are sent in one call when leaving the screen, whether or not
			// they changed.
			savePreferences();
		}

		private void savePreferences() {
			NotificationCenter.getInstance().updatePreferences(mSettingMap);
		}

	}
}
