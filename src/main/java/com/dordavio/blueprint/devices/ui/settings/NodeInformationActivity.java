/*
 * Shows a read-only list of technical details for one device, chosen by the device_uuid string
 * extra and looked up on the current site. onCreate resolves the device and finishes the screen
 * with a toast when it cannot, then sets up the toolbar and an empty SettingsAdapter. onResume
 * rebuilds every row from the device's current state. Each row is a Bundle with type, title and
 * summary keys, and which rows appear depends on the device category,
 * Nucleus.hasZipGatewaySupport() and whether the device is an Ecobee. Tapping one of four titled
 * rows copies its summary; every other callback does nothing.
 */
package com.dordavio.blueprint.devices.ui.settings;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.streams.Streamer;
import com.dordavio.blueprint.commons.utils.ArrayUtil;
import com.dordavio.blueprint.databinding.ActivitySettingsListBinding;
import com.dordavio.blueprint.devices.ui.settings.adapter.SettingsAdapter;
import com.dordavio.blueprint.devices.ui.settings.items.Item;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.extensions.ViewExtensions;
import com.dordavio.blueprint.mqtt.nucleus.Nucleus;
import com.dordavio.blueprint.mqttdevices.device.Category;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.abstraction.ecobee.Ecobee;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.thermostat.dordavio.stat.HardwareSupport;
import com.dordavio.blueprint.mqttdevices.device.metadata.Metadata;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class NodeInformationActivity extends CustomerAwareActivity implements
		SettingsAdapter.OnItemClickListener {

	private static final String LOG_TAG = NodeInformationActivity.class.getSimpleName();

	private ActivitySettingsListBinding mBinding;

	private SettingsAdapter mAdapter;

	private UUID mDeviceUuid;

	private Device mDevice;

	private ClipboardManager mClippy;

	//-----------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mBinding = DataBindingUtil.setContentView(this, R.layout.activity_settings_list);

		mClippy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		//prevent handling of a null-intent
		Bundle args = null;
		// A missing intent and missing extras both end in the "Must provide device UUID" error
		// below.
		if(getIntent() != null)
		{
			args = getIntent().getExtras();
		}

		String error = null;

		// When isBeingDestroyed() is true the device checks are skipped, but the toolbar and
		// adapter are still set up after this block.
		if (!isBeingDestroyed()) {

			//check the arguments
			if (args == null || args.getString("device_uuid") == null) {
				error = "Must provide device UUID";
			} else {

				// UUID.fromString throws IllegalArgumentException for text that is not in UUID
				// form.
				mDeviceUuid = UUID.fromString(args.getString("device_uuid"));
				Site site = DordavioApp.getSite();
				if(site != null)
				{
					mDevice = site.getDeviceWithUuid(mDeviceUuid);
				}
				else
				{
					error = "Unable to locate device with UUID=" + mDeviceUuid;
				}
			}

			// This also covers a site that exists but has no device with that UUID. When the site
			// is missing, it overwrites the earlier message with the same text.
			if (mDevice == null) {
				error = "Unable to locate device with UUID=" + mDeviceUuid;
			}

			//show the error and bail if needed
			if (error != null) {
				// finish() only schedules the close; onCreate still runs to its end, so the
				// toolbar and adapter below are created either way.
				Log.e(LOG_TAG, error);
				Toast.makeText(this, "Unable to setup settings for device", Toast.LENGTH_SHORT).show();
				this.finish();
			}
		}

		mBinding.toolbar.setTitle("Node Information");
		mBinding.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
		mBinding.toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
		mBinding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
		mBinding.toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
		// The navigation arrow closes this screen.
		mBinding.toolbar.setNavigationOnClickListener(view -> finish());

		// The adapter starts with no rows. setupInfo fills it on every onResume, so returning to
		// the screen shows the device's latest values.
		mAdapter = new SettingsAdapter(this, new ArrayList<Bundle>(), this);
		mAdapter.setTitleTextSize(14);
		mAdapter.setSummaryTextSize(12);

		mBinding.items.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		mBinding.items.setAdapter(mAdapter);
	}

	//-----------------------------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		setupInfo();
	}

	//-----------------------------------------------------------------------------
	private void setupInfo() {

		// Each row's type key picks the adapter layout, and its title and summary keys hold the
		// two text lines; rows are shown in the order they are added.
		List<Bundle> rows = new ArrayList<>();
		Bundle row;

		//current UUID
		row = new Bundle();
		// READ_ONLY_CLIPPY rows are the ones onSettingClicked may copy, and only when their title
		// matches one of four string resources.
		row.putInt("type", Item.LayoutType.READ_ONLY_CLIPPY.getTypeId());
		row.putString("title", getString(R.string.device_settings_uuid));
		row.putString("summary", mDevice.getUuid().toString());
		rows.add(row);

		//node ID (z-wave specific)
		if (mDevice.getNodeId() != null && mDevice.getCategory() == Category.zwave) {

			// The node ID row appears only for Z-Wave devices with a non-null node ID.
			row = new Bundle();
			row.putInt("type", Item.LayoutType.READ_ONLY_CLIPPY.getTypeId());
			row.putString("title", getString(R.string.device_settings_node_id));
			row.putString("summary", String.valueOf(mDevice.getNodeId()));
			rows.add(row);
		}

		//manufacture / product ID
		row = new Bundle();
		row.putInt("type", Item.LayoutType.READ_ONLY_CLIPPY.getTypeId());
		row.putString("title", "Manufacturer/Product");
		row.putString("summary", getMfgProductIdSummary());
		rows.add(row);

		//primary device type
		row = new Bundle();
		row.putInt("type", Item.LayoutType.READ_ONLY_CLIPPY.getTypeId());
		row.putString("title", getString(R.string.device_settings_primary_type));
		row.putString("summary", String.valueOf(mDevice.getPrimaryType()));
		rows.add(row);

		// Without ZipGateway support, only the network state row is added here. With it, the
		// detailed rows below are added instead.
		if(!Nucleus.hasZipGatewaySupport())
		{
			//network state
			row = new Bundle();
			row.putInt("type", Item.LayoutType.READ_ONLY_CLIPPY.getTypeId());
			row.putString("title", getString(R.string.device_settings_network_state));
			// The summary is the enum name followed by its numeric value in parentheses, so a
			// state whose name() is A and getVal() is 4 shows as "A (4)".
			row.putString("summary", mDevice.getNetworkState().name().concat(" (").concat(String.valueOf(mDevice.getNetworkState().getVal())).concat(")"));
			rows.add(row);
		}
		else //more detailed info for ZipGateway world
		{
			row = new Bundle();
			// READ_ONLY rows are never copied on tap, since onSettingClicked only acts on
			// READ_ONLY_CLIPPY.
			row.putInt("type", Item.LayoutType.READ_ONLY.getTypeId());
			row.putString("title", "Failed");
			row.putString("summary", mDevice.isFailed() ? "Device is in a failed state" : "Device is currently functional");
			rows.add(row);

			// The FLiRS, listening and sleeping rows are shown only for Z-Wave devices.
			if(mDevice.getCategory() == Category.zwave) {

				row = new Bundle();
				row.putInt("type", Item.LayoutType.READ_ONLY.getTypeId());
				row.putString("title", "FliRS (Frequently Listening Receiver Slave)");
				row.putString("summary", mDevice.isFlirs() ? "Device is a FLiRS node" : "Device is not a FLiRS node");
				rows.add(row);

				row = new Bundle();
				row.putInt("type", Item.LayoutType.READ_ONLY.getTypeId());
				row.putString("title", "Listening");
				row.putString("summary", mDevice.isListening() ? "Device is listening" : "Device is not listening");
				rows.add(row);

				row = new Bundle();
				row.putInt("type", Item.LayoutType.READ_ONLY.getTypeId());
				row.putString("title", "Sleeping");
				row.putString("summary", mDevice.isSleeping() ? "Device is asleep" : "Device is not sleeping");
				rows.add(row);
			}

			// For an Ecobee, the two revision rows are skipped when null, while the Identifier and
			// Registered rows are always added.
			if(mDevice instanceof Ecobee) {
				if (((Ecobee) mDevice).getRevision() != null) {
					row = new Bundle();
					row.putInt("type", Item.LayoutType.READ_ONLY.getTypeId());
					row.putString("title", "Thermostat Revision");
					row.putString("summary", ((Ecobee) mDevice).getRevision());
					rows.add(row);
				}

				if (((Ecobee) mDevice).getRuntimeRevision() != null) {
					row = new Bundle();
					row.putInt("type", Item.LayoutType.READ_ONLY.getTypeId());
					row.putString("title", "Runtime Revision");
					row.putString("summary", ((Ecobee) mDevice).getRuntimeRevision());
					rows.add(row);
				}

				row = new Bundle();
				row.putInt("type", Item.LayoutType.READ_ONLY.getTypeId());
				row.putString("title", "Identifier");
				row.putString("summary", ((Ecobee) mDevice).getIdentifier());
				rows.add(row);

				row = new Bundle();
				row.putInt("type", Item.LayoutType.READ_ONLY.getTypeId());
				row.putString("title", "Registered");
				row.putString("summary", ((Ecobee) mDevice).isRegistered() ? "true" : "false");
				rows.add(row);
			}

			// A hardware version of 0 or less hides both this row and the features row.
			if (mDevice.getHardwareVersion() > 0) {
				row = new Bundle();
				row.putInt("type", Item.LayoutType.READ_ONLY_CLIPPY.getTypeId());
				row.putString("title", "Hardware Version");
				row.putString("summary", String.valueOf(mDevice.getHardwareVersion()));
				rows.add(row);

				// Only Dordavio thermostats get the features row. The version is cast to int for
				// the HardwareSupport lookup, and feature names are joined without spaces, as in
				// "A,B".
				if(mDevice.isDordavioDevice() && mDevice.getType() == Type.THERMOSTAT) {
					row = new Bundle();
					row.putInt("type", Item.LayoutType.READ_ONLY_CLIPPY.getTypeId());
					row.putString("title", "Hardware Features");

					//join stream of HWFeatures into a comma separated list of names
					row.putString("summary", StreamSupport.stream(
							HardwareSupport.getSupportFeaturesForRevision((int) mDevice.getHardwareVersion()))
							.map(feat -> feat.name())
							.collect(Collectors.joining(",")));

					rows.add(row);
				}

			}

			// The Z-Wave firmware row is shown only when a firmware version string is present.
			if (mDevice.getFirmwareVersion() != null) {
				row = new Bundle();
				row.putInt("type", Item.LayoutType.READ_ONLY_CLIPPY.getTypeId());
				row.putString("title", "Z-Wave Firmware Version");
				row.putString("summary", mDevice.getFirmwareVersion());
				rows.add(row);
			}

			if(mDevice.getExtendedFirmwareVersions() != null)
			{
				// The extended versions are boxed by ArrayUtil.toObject, turned into Long values
				// through Streamer.convertToList and joined with commas, so versions 3 and 12 show
				// as "3,12".
				row = new Bundle();
				row.putInt("type", Item.LayoutType.READ_ONLY_CLIPPY.getTypeId());
				row.putString("title", "Firmware Versions");

				//join firmware versions into a comma separated list
				row.putString("summary", StreamSupport.stream(
						Streamer.convertToList(
							ArrayUtil.toObject(mDevice.getExtendedFirmwareVersions()),
									value -> new Long((long) value)
						))
						.map(item -> String.valueOf(item))
						.collect(Collectors.joining(",")));

				rows.add(row);
			}
		}

		// The whole list is rebuilt on each call and handed over at once, so no Bundle from an
		// earlier pass is reused.
		mAdapter.setItems(rows);
	}

	//-----------------------------------------------------------------------------
	private String getMfgProductIdSummary() {

		// The manufacturer comes from metadata first, with the device's manufacturer name as
		// fallback. The product comes from metadata only.
		String manufacturer = null;
		String product = null;

		//try to get a better MFG
		Metadata meta = mDevice.getMetadata();
		if (meta != null && mDevice.getMetadata().getManufacturer() != null)
			manufacturer = mDevice.getMetadata().getManufacturer();

		// The fallback runs only when metadata gave no manufacturer and the device reports one.
		if (manufacturer == null && mDevice.getManufacturer() != null)
			manufacturer = mDevice.getManufacturerName();

		if (mDevice.getMetadata() != null && mDevice.getMetadata().getProduct() != null)
			product = mDevice.getMetadata().getProduct();

		// Missing parts get placeholders with different case: no manufacturer with product P gives
		// "Unknown, P", and manufacturer M with no product gives "M, unknown".
		String ret = String.format(
				Locale.getDefault(), "%s, %s",
				manufacturer == null ? "Unknown" : manufacturer,
				product == null ? "unknown" : product
		);

		return ret;
	}

	//-----------------------------------------------------------------------------
	@Override
	public void onInterfaceUpdated() {

	}

	//-----------------------------------------------------------------------------
	@Override
	public boolean onSettingClicked(Bundle settingBundle) {

		//only support clipboard for R/O items
		Item.LayoutType type = Item.LayoutType.byId(settingBundle.getInt("type"));
		// A null type from byId means the tap is ignored.
		if (type != null) {
			switch (type) {
				case READ_ONLY_CLIPPY:
					String title = settingBundle.getString("title");
					if (title != null) {

						//only support clipboard for specific items
						final boolean isUuid = title.equals(getString(R.string.device_settings_uuid)),
								isNodeId = title.equals(getString(R.string.device_settings_node_id)),
								isPrimaryType = title.equals(getString(R.string.device_settings_primary_type)),
								isNetworkState = title.equals(getString(R.string.device_settings_network_state));

						// Titles are compared with the localized strings, so only the UUID, node
						// ID, primary type and network state rows copy. The Manufacturer/Product,
						// hardware and firmware rows are READ_ONLY_CLIPPY too, but they are not
						// copied.
						if (isUuid || isNodeId || isPrimaryType || isNetworkState) {
							ViewExtensions.copyTextToClipboard(this, settingBundle.getString("summary"), "text", title);
						}
					}
					break;
				default:
					break;
			}
		}
		// Always returns false, whether or not anything was copied.
		return false;
	}

	//-----------------------------------------------------------------------------
	@Override
	public boolean onSettingLongClicked(Bundle settingBundle) {
		// Long taps, switch changes and spinner picks are not handled on this screen, and each of
		// these callbacks returns false.
		return false;
	}

	//-----------------------------------------------------------------------------
	@Override
	public boolean onCheckedChange(Bundle settingBundle, boolean isChecked) {
		return false;
	}

	//-----------------------------------------------------------------------------
	@Override
	public boolean onSpinnerItemSelected(Bundle settingBundle, int position) {
		return false;
	}
}
