/*
 * Represents one thermostat device: it keeps its setpoints, fan and operating values, hold flag
 * and supported modes, sends control requests over MQTT, and tells registered listeners when any
 * of these change. Updates come in through the ThermostatControl and DemandResponseEnlistment
 * callbacks and through parseState. Each callback first checks isEventNewerOnTopic against the
 * stored extras and only then changes fields, which keeps stale events from overwriting newer
 * ones. For supported Z-Wave models, an anonymous ZWave object caches configuration parameters on
 * disk and queries missing ones one at a time. The weekly schedule is held as a list of Rule
 * objects, loaded lazily and kept in step with RulesManager and RuleOperations.
 */
package com.dordavio.blueprint.devices.model;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.commons.messaging.BroadcastManager;
import com.dordavio.blueprint.commons.messaging.contract.Disaggregation;
import com.dordavio.blueprint.commons.rx.RxHelpers;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.streams.Streamer;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.commons.utils.DefaultHashMap;
import com.dordavio.blueprint.commons.utils.JsonHelper;
import com.dordavio.blueprint.commons.weather.TemperatureUnits;
import com.dordavio.blueprint.devices.rules.RuleOperations;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.devices.rules.nre.models.RulesManager;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.ComfortSettingItem;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.Item;
import com.dordavio.blueprint.devices.rules.scheduling.defaults.thermostat.Schedules;
import com.dordavio.blueprint.extensions.DeviceExtensions;
import com.dordavio.blueprint.files.FileWriter;
import com.dordavio.blueprint.gauss.math.Expressions;
import com.dordavio.blueprint.mqtt.Version;
import com.dordavio.blueprint.mqtt.messaging.MqttTopics;
import com.dordavio.blueprint.mqtt.nucleus.Nucleus;
import com.dordavio.blueprint.mqtt.rx.RxMqtt;
import com.dordavio.blueprint.mqttdevices.demandresponse.Enlistment;
import com.dordavio.blueprint.mqttdevices.demandresponse.EnlistmentExtensions;
import com.dordavio.blueprint.mqttdevices.demandresponse.PreEvent;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.MfgProductIdMap;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.ZWave;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.thermostat.dordavio.stat.DordavioStat;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.thermostat.remotec.ZTS110;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.thermostat.remotec.ZTS500;
import com.dordavio.blueprint.mqttdevices.device.interfaces.DemandResponseEnlistment;
import com.dordavio.blueprint.mqttdevices.device.interfaces.ThermostatControl;
import com.dordavio.blueprint.mqttdevices.device.metadata.Category;
import com.dordavio.blueprint.mqttdevices.device.metadata.Metadata;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.mqttdevices.message.DeviceMqttManager;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.FanMode;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.FanState;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingState;
import com.dordavio.blueprint.usage.old.presentation.coaching.notifications.DemandResponseNotificationFragment;
import com.dordavio.blueprint.util.SettingsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import java8.util.Objects;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The setpoint, fan and mode fields are transient, so they are rebuilt from MQTT events and state
 * rather than from Gson. The hold flag and thermostatModes are serialized under their
 * custom-attribute keys, the same keys the constructor and handleCustomAttributes read.
 */
public class Thermostat extends Sensor implements ThermostatControl, DemandResponseEnlistment
{
	/**
	 * Setpoint limits per unit, chosen by getMinSetpoint and getMaxSetpoint from isCelsius(): 7 to
	 * 32 in Celsius, 45 to 90 in Fahrenheit.
	 */
	static int MAX_SETPOINT_C = 32;
	static int MAX_SETPOINT_F = 90;
	static int MIN_SETPOINT_C = 7;
	static int MIN_SETPOINT_F = 45;

	/**
	 * The constant specifying the thermostat hold custom values key
	 */
	private static final transient String HOLD_KEY = "thermostatHold";

	/**
	 * Key for the raw list of integer mode codes, both in top-level JSON and in custom attributes.
	 */
	private static final transient String THERMOSTAT_MODES = "thermostatModes";

	/**
	 * Read through isHolding and changed by setHolding, updateHold and Gson deserialization.
	 */
	@SuppressWarnings("unused")
	@SerializedName(HOLD_KEY)
	private boolean hold;

	/**
	 * Raw mode codes as reported; getSupportedOperatingModes maps them to OperatingMode and drops
	 * codes that lookup does not recognise.
	 */
	@SerializedName(THERMOSTAT_MODES)
	private List<Integer> thermostatModes;

	/**
	 * Setpoints as last stored by the change handlers; a Celsius input is converted with
	 * celsiusToFahrenheit before it is stored, and the getters pass the stored value through
	 * toScale.
	 */
	private transient double mHeatSetpoint;
	private transient double mCoolSetpoint;
	/**
	 * Stored as raw enum values and turned back into enums on read with lookup.
	 */
	private transient int mFanModeVal;
	private transient int mFanStateVal;
	private transient int mOperatingModeVal;
	private transient int mOperatingStateVal;
	/**
	 * Guards setupListeners so that this instance registers with DeviceMqttManager only once.
	 */
	private transient boolean mListenersAdded;

	/**
	 * Set by onDeviceEnlisted and cleared by onRevert and onCancel; the pre-event and running
	 * checks are all derived from it.
	 */
	private transient Enlistment mDemandResponseEvent;
	/**
	 * Null until getSchedule, pullSchedule or saveSchedule fills it; the edit, toggle and delete
	 * methods change it in place or replace it.
	 */
	private transient List<Rule> mSchedule;
	private transient OnScheduleChangedListener mScheduleChangeListener;

	/**
	 * Created lazily by the add and remove methods; every notification first checks it for null
	 * and skips null entries.
	 */
	private transient List<OnAttributeChangedListener> mAttributeListeners;

	/**
	 * Created by setupZwaveInterface for Z-Wave devices only, so it stays null otherwise and
	 * getConfigurations returns early.
	 */
	private transient ZWave zwaveInterface;

	/**
	 * Reads hold and modes from the top-level JSON; a missing hold key counts as false, and a
	 * missing modes key leaves thermostatModes unchanged. No listeners exist yet, so updateHold
	 * notifies nobody here.
	 */
	public Thermostat(Device device, JsonObject topLevelStack)
	{
		this(device);
		updateHold(topLevelStack.has(HOLD_KEY) && topLevelStack.get(HOLD_KEY).getAsBoolean());
		updateThermostatModes(topLevelStack.has(THERMOSTAT_MODES) ? topLevelStack.getAsJsonArray(THERMOSTAT_MODES) : null);
	}

	public Thermostat(Device device)
	{
		super(device);
	}

	/**
	 * Runs from the superclass construction path; it sets the operating mode to UNKNOWN instead of
	 * the int default 0, so getOperatingMode has a defined value before any state arrives.
	 */
	@Override protected void init()
	{
		super.init();

		immediateUpdate = true;
		canBeShortcut = true;
        canBeGrouped = true;

		mOperatingModeVal = OperatingMode.UNKNOWN.getValue();

		// Requires isZWave() to be answerable at this point; onPreMap calls this again, and the
		// null check keeps a second call from creating a new interface.
		setupZwaveInterface();
	}

	/**
	 * A payload that is null or empty is dropped and never reaches the superclass. Only a meta/set
	 * message whose path maps to auxModeEnabled is handled here; JSON errors and every other topic
	 * fall through to super.onMessageArrived.
	 */
	@Override public void onMessageArrived(String topic, MqttMessage message)
	{

		if (message.getPayload() != null && message.getPayload().length != 0)
		{
			boolean handled = false;
			//region Try to handle out here
			try
			{
				JSONObject payload = new JSONObject(new String(message.getPayload()));

				if (topic.contains("meta/set"))
				{
					logd("meta.set - " + payload.toString());
					String attributeForPath = Metadata.getAttributeForPath(payload.getString("path"));
					switch (attributeForPath)
					{
						case "auxModeEnabled":
							// The one-argument setter passes justSetMetadata as true, so if
							// canUpdateMetadata() allows it the received value is also written
							// back with justSetMetaData.
							setAuxModeEnabled(payload.getBoolean("value"));
							handled = true;
							break;
					}

					// The metadata listener fires only when this method handled the message
					// itself; otherwise super deals with notification.
					if (handled && mMetadataListener != null)
					{
						mMetadataListener.onDeviceUpdated();
					}
				}

			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			//endregion

			if (!handled)
			{
				super.onMessageArrived(topic, message);
			}
		}
	}

	/**
	 * The superclass type wins when it is set; THERMOSTAT is only the fallback.
	 */
	@Override public Type getType()
	{
        if (super.getType() != null) return super.getType();
		return Type.THERMOSTAT;
	}

	@Override public Category getDisplayCategory()
	{
		if (super.getDisplayCategory() != null)
		{
			return super.getDisplayCategory();
		} else
		{
			return Category.HVAC;
		}
	}

	/**
	 * Builds the list of parameter numbers from the capability enum of the matched model, stores
	 * its size as the expected parameter count, and then either loads from disk or queries the
	 * device. With clearCache false, 12 expected parameters and 12 on disk, nothing is sent and
	 * onParameterQueryComplete(false) just tells listeners; with 8 on disk, all 12 are queried
	 * again.
	 */
	@Override public void getConfigurations(boolean clearCache)
	{
		if (MfgProductIdMap.isSupportedDevice(this))
		{
            MfgProductIdMap.SupportedDevice deviceMatch = MfgProductIdMap.getMatch(this);
			List<Integer> parameters = null;
			switch (deviceMatch)
			{
				case Dordavio_Stat:
					parameters = StreamSupport.stream(Arrays.asList(DordavioStat.values()))
											  .map(DordavioStat::getCapability)
										      .map(Capability::getNumber)
											  .collect(Collectors.toList());
					break;
				case Remotec_ZTS500:
					parameters = StreamSupport.stream(Arrays.asList(ZTS500.values()))
											  .map(ZTS500::getCapability)
											  .map(Capability::getNumber)
											  .collect(Collectors.toList());
					break;
				case Remotec_ZTS110:
					parameters = StreamSupport.stream(Arrays.asList(ZTS110.values()))
											  .map(ZTS110::getCapability)
											  .map(Capability::getNumber)
											  .collect(Collectors.toList());
					break;
			}

			// For a matched model outside the three cases, parameters stays null and the method
			// returns without touching the cache.
			if (parameters != null && zwaveInterface != null)
			{
				zwaveInterface.setParameterCount(parameters.size());
			} else
			{
				return;
			}

			// This call also loads the cached values into configurations; it returns -1 when no
			// file exists or the file cannot be parsed, which is below any real count and so
			// forces a query.
			int diskCount = zwaveInterface.getConfigurationsFromDisk();

			logd("diskCount=[" + diskCount + "], parameterCount=[" + getParameterCount() + "], force=[" + clearCache + "]");

			// A parameter count of -1 means the count was never set; clearCache forces a query
			// whatever is cached.
			if (diskCount < getParameterCount() || getParameterCount() == -1 || clearCache)
			{
				// Fire-and-forget: the Completable is subscribed on the background scheduler and
				// no error handler is given.
				zwaveInterface.getCapabilities(parameters)
							  .subscribeOn(BackgroundScheduler.instance())
							  .subscribe();
			} else
			{
				zwaveInterface.onParameterQueryComplete(false);
			}
		}
	}

	/**
	 * The ZWave implementation reads and writes the superclass fields parameterCount, parameters,
	 * configurations and configurationFailAttempts, so this instance and the interface share one
	 * set of data.
	 */
	@SuppressWarnings("SpellCheckingInspection")
	private void setupZwaveInterface()
	{
		if (isZWave() && zwaveInterface == null)
		{
			setZwaveInterface(zwaveInterface = new ZWave()
			{
				@Override public String getParameterFileName()
				{
					// One parameters.json per device, in a directory named by its UUID.
					return Thermostat.this.getUuid().toString().concat("/").concat("parameters.json");
				}

				@Override public void setParameterCount(int count)
				{
					// The count is kept under key 0 of the sparse array, and getParameterCount
					// returns -1 when nothing has been put.
					parameterCount.put(0, count);
				}

				@Override public int getParameterCount()
				{
					return parameterCount.get(0, -1);
				}

				@Override public List<Integer> getParameters()
				{
					return parameters;
				}

				// Replaces the contents of the shared list rather than the list reference, so
				// anyone holding the list sees the new values.
				@Override public void setParameters(List<Integer> parameters)
				{
					Thermostat.this.parameters.clear();
					Thermostat.this.parameters.addAll(parameters);
				}

				@Override public SparseIntArray getConfiguration()
				{
					return configurations;
				}

				@Override public SparseIntArray getConfigurationFailAttempts()
				{
					return configurationFailAttempts;
				}

				// Delegates back to the thermostat, so a refresh asked for through the interface
				// follows the same cache-or-query rules.
				@Override public void getConfigurations(boolean clearCache)
				{
					Thermostat.this.getConfigurations(clearCache);
				}

				/**
				 * Attempt to read previously stored data from disk
				 *
				 * @return parameter count stored on disk
				 */
				@Override public int getConfigurationsFromDisk()
				{
					// Each stored object goes through handleParameterQueryResponse, the same
					// handler that live query results use, so disk data and device replies fill
					// configurations the same way.
					JsonElement data = FileWriter.getDataAsJson(getParameterFileName());
					if (data != null)
					{
						try
						{
							JSONArray rawParams = new JSONArray(data.toString());
							for (int i = 0; i < rawParams.length(); i++)
							{
								JSONObject param = rawParams.getJSONObject(i);
								if (param != null)
								{
									handleParameterQueryResponse(param);
								}
							}
							// The value returned is the size of configurations after loading,
							// which also counts entries that were already in memory before the
							// file was read.
							int diskParams = configurations.size();
							logd(diskParams + " parameters on disk");
							return diskParams;
						} catch (JSONException e)
						{
							loge("Unable to handle cached configurations", e);
						}

					} else
					{
						loge("No configuration parameters found on disk");
					}
					return -1;
				}

				@Override public void updateConfigurationCapability(Capability type, int value)
				{
					// The new value is stored, persisted to disk and announced to listeners in
					// that order.
					configurations.put(type.getNumber(), value);
					save();

					informConfigUpdateListeners();
				}

				@Override public void onParameterQueryComplete(boolean doPersist)
				{
					logd("onParameterQueryComplete() called with: save = [" + doPersist + "]");
					// Persistence is skipped when the values came from disk; refresh listeners are
					// told either way, and then the failure-attempt counts are reset.
					if (doPersist)
					{
						save();
					}
					informConfigUpdateListeners();
					informRefreshListeners();

					configurationFailAttempts.clear();
				}

				@Override public Completable getCapabilities(List<Integer> capabilities)
				{
					// The first capability list requested becomes the stored parameter list if
					// none is set.
					if (getParameters() == null)
					{
						setParameters(capabilities);
					}
					// An empty list completes at once, without requests and without calling
					// onParameterQueryComplete.
					if ((capabilities.size() - 1) < 0)
					{
						return Completable.complete();
					}

					// concatMap sends the parameter requests one after another, never in parallel.
					// Each failed request is retried up to three more times and then turned into
					// an empty response, so one bad parameter does not stop the rest. The filter
					// runs handleParameterQueryResponse on every reply for its side effect, and
					// completion persists the results.
					return Observable.from(capabilities)
									 .concatMap(number -> {
										 HashMap<String, Object> data = new HashMap<>();
										 data.put("parameter_number", number);

										 return get(MqttTopics.Request.GetConfiguration.deriveUrl(getUuid()), data)
												 .retry(3) // does this just need to be implemented ONLY for the final one?
												 .onErrorReturn(throwable -> RxMqtt.emptyResponse())
												 .subscribeOn(BackgroundScheduler.instance())
												 .toObservable();
									 })
									 .filter(o -> handleParameterQueryResponse(o.getResponse()))
									 .toCompletable()
									 .doOnCompleted(() -> onParameterQueryComplete(true));
				}

				// Writes configurations as an array of objects with parameter_number and value,
				// the format getConfigurationsFromDisk reads back; write errors are only printed.
				private void save()
				{
					if (configurations != null)
					{
						logd("Saving configurations to disk");
						JSONArray data = new JSONArray();
						for (int i = 0; i < configurations.size(); i++)
						{
							int type = configurations.keyAt(i);
							int value = configurations.valueAt(i);
							JSONObject typeVal = new JSONObject();
							try
							{
								typeVal.put("parameter_number", type);
								typeVal.put("value", value);
								data.put(typeVal);
							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
						FileWriter.saveData(getParameterFileName(), data.toString())
								  .subscribe(RxHelpers.ignored0(), e -> e.printStackTrace());
					}
				}

				// A stored value of -1 is treated as missing and gives a null second element; the
				// first element is always the capability number.
				@Override public Pair<Integer, Double> getValueForCapability(Capability capability)
				{
					int theTempUnit = configurations.get(capability.getNumber(), -1);
					return Pair.create(capability.getNumber(),
									   theTempUnit != -1 ? Double.valueOf(theTempUnit) : null);
				}
			});
		}
	}

	/**
	 * True for exactly the three models whose parameter lists getConfigurations knows how to
	 * build.
	 */
	@Override public boolean supportsConfigurationChange()
	{

		MfgProductIdMap.SupportedDevice deviceMatch = getMfgProductIdMatch();

		return deviceMatch != null
				&&
				(deviceMatch == MfgProductIdMap.SupportedDevice.Dordavio_Stat
						||
						deviceMatch == MfgProductIdMap.SupportedDevice.Remotec_ZTS500
						||
						deviceMatch == MfgProductIdMap.SupportedDevice.Remotec_ZTS110);
	}

	@Override public String getName()
	{
		// An empty stored name falls back to a default label chosen by isDordavioDevice().
		// getNameInternal returns the raw name.
		return TextUtils.isEmpty(getNameInternal())
				? (isDordavioDevice() ? "Dordavio Thermostat" : "Thermostat")
				: super.getName();
	}

	/**
	 * Package-private access to the superclass name, without the default label that getName adds.
	 */
	String getNameInternal()
	{
		return super.getName();
	}

    @Override
    public void setName(String name) {
        // After a rename the site's device list categories are rebuilt, when a site exists.
        super.setName(name);
		if (DordavioApp.getSite() != null)
		{
			DordavioApp.getSite().updateDeviceListCategories();
		}
    }

    /**
     * Dordavio devices offer one icon; others may pick between the square and round thermostat
     * icons.
     */
    @Override
	public int[] getPossibleIcons()
	{
		return isDordavioDevice()
				? new int[] { R.drawable.ic_devices_pwly_stat}
				: new int[] { R.drawable.ic_devices_stat, R.drawable.ic_devices_stat_round};
	}

	@Override
	public int getShortcutIcon()
	{
		return isDordavioDevice()
				?  R.drawable.launcher_shortcut_pwly_thermostat
				:  R.drawable.launcher_shortcut_thermostat;
	}

	/**
	 * Dordavio devices are checked first, so a device that is both Dordavio and Ecobee gets the
	 * Dordavio icon.
	 */
	@Override
	public String getDefaultIconName()
	{
		if (isDordavioDevice())
		{
			return "ic_devices_pwly_stat";
		} else if (isEcobee())
		{
			return "ic_devices_stat_round";
		} else {
			return "ic_devices_stat";
		}
	}

	@Override public String getFirmwareVersion()
	{
		// For isDordavioDevice() thermostats, the firmware string is passed through Version before
		// it is returned.
		if (isDordavioDevice() && super.getFirmwareVersion() != null)
		{
			//if the device is a dordavio thermostat,
			//and if the firmware version is not null
			String firmwareVersion = super.getFirmwareVersion();
			return new Version(firmwareVersion).toString();
		} else
		{
			return super.getFirmwareVersion();
		}
	}

	/**
	 * Registration runs once per instance; destroy unregisters from the same two managers by UUID.
	 */
	@Override public void setupListeners()
	{
		super.setupListeners();

		if (!mListenersAdded)
		{
			mListenersAdded = true;

			logd("Setting up thermostat control");
			DeviceMqttManager.addThermostatControlListener(this, getUuid());
			logd("Setting up thermostat demand response enlistment");
			DeviceMqttManager.addDemandResponseEnlistmentListener(this, getUuid());
		}
	}

	@Override public void destroy()
	{
		super.destroy();
		DeviceMqttManager.removeThermostatControlListener(getUuid());
		DeviceMqttManager.removeDemandResponseEnlistmentListener(getUuid());
	}

	/**
	 * The same listener is never added twice. Adding a listener can start data gathering. If the
	 * nucleus lacks device-management support, listeners are always set up, and update() is called
	 * when there is no device-state support either. On a newer nucleus this happens only when
	 * validateAttrs finds missing values.
	 */
	public void addOnControlAspectChangedListener(OnAttributeChangedListener listener)
	{
		if (mAttributeListeners == null)
		{
			mAttributeListeners = new ArrayList<>();
		}
		if (!mAttributeListeners.contains(listener))
		{
			mAttributeListeners.add(listener);
		}
		// A null listener is stored in the list, but it triggers no setup here, and notifications
		// skip it.
		if (listener != null)
		{
			if (!Nucleus.hasDeviceManagementSupport())
			{
				//Nucleus without device management support: set up the thermostat manually
				Log.d(getLogTag(), "Nucleus predates device management support, setting up thermostat manually");
				setupListeners();
				if (!Nucleus.hasDeviceStateSupport())
				{
					update();
				}
			} else if (!validateAttrs())
			{
				//Newer nucleus. Use state if possible, otherwise resort to interrogation
				logd("Missing/invalid attributes. Interrogating...");
				setupListeners();
				if (!Nucleus.hasDeviceStateSupport())
				{
					update();
				}
			}
		}
	}

	/**
	 * Creates the list if needed so that removal never fails on a null list.
	 */
	public void removeOnControlAspectChangedListener(OnAttributeChangedListener listener)
	{
		if (mAttributeListeners == null)
		{
			mAttributeListeners = new ArrayList<>();
		}
		mAttributeListeners.remove(listener);
	}

	public OnScheduleChangedListener getOnScheduleChangedListener()
	{
		return mScheduleChangeListener;
	}

	public void setOnScheduleChangeListener(OnScheduleChangedListener listener)
	{
		mScheduleChangeListener = listener;
	}

	@Override boolean internalIsCelsius()
	{
		return super.internalIsCelsius();
	}

	@Override public boolean isCelsius()
	{
		return super.isCelsius();
	}

	/**
	 * A setpoint of exactly 0 counts as missing, as does any enum lookup that returned null; one
	 * such value makes the thermostat interrogate or read state again.
	 */
	private boolean validateAttrs()
	{
		return getHeatSetpoint() != 0
				&& getCoolSetpoint() != 0
				&& getFanMode() != null
				&& getFanState() != null
				&& getOperatingMode() != null
				&& getOperatingState() != null;
	}

	public double getHeatSetpoint()
	{
		return toScale(mHeatSetpoint);
	}

	/**
	 * In demo mode nothing is sent; an empty response is returned instead
	 */
	@Override public Single<RxMqtt.Response> set(String topic, HashMap<String, Object> data)
	{
		// Every setter in this class sends through here, so demo mode turns them all into empty
		// responses. Their doOnEach handlers still run, so local state still changes in demo mode.
		if (!SettingsHelper.isDemo())
		{
			return super.set(topic, data);
		} else
		{
			return Single.just(RxMqtt.emptyResponse());
		}
	}

	/**
	 * Limits follow the display unit from isCelsius, not the unit of the value that setTemp sends.
	 */
	public int getMinSetpoint()
	{
		return isCelsius() ? MIN_SETPOINT_C : MIN_SETPOINT_F;
	}

	public int getMaxSetpoint()
	{
		return isCelsius() ? MAX_SETPOINT_C : MAX_SETPOINT_F;
	}

	public Single<RxMqtt.Response> setHeatSetpoint(double setpoint)
	{
		return setTemp(setpoint, MqttTopics.Request.SetThermostatHeatSetpoint.deriveUrl(getUuid()));
	}

	public Single<RxMqtt.Response> setCoolSetpoint(double setpoint)
	{
		return setTemp(setpoint, MqttTopics.Request.SetThermostatCoolSetpoint.deriveUrl(getUuid()));
	}

	/**
	 * The unit is guessed from the number: below 40 is sent as Celsius, above 40 as Fahrenheit.
	 * For example, 22 goes out with the Celsius scale id and 72 with the Fahrenheit one. At
	 * exactly 40 the scale is Fahrenheit and the flag given to toScale is false.
	 */
	private Single<RxMqtt.Response> setTemp(double setpoint, String topic)
	{
		boolean isCelsius = setpoint < 40;
		double origTmpValue = setpoint;

		double value = toScale(origTmpValue, setpoint > 40);
		int temperatureScale = (isCelsius
				? TemperatureUnits.CELSIUS
				: TemperatureUnits.FAHRENHEIT).getId();

		HashMap<String, Object> data = new HashMap<>();
		data.put("value", value);
		data.put("scale", temperatureScale);

		// doOnEach fires on both success and error, so the matching local change handler runs even
		// when the request fails. The topic is the request URL, and its cool/set or heat/set part
		// picks the handler.
		return set(topic, data)
				.doOnEach(stringNotification -> {
					if (topic.contains("cool/set"))
					{
						onCoolSetpointChanged(topic, value, temperatureScale, getExtras());
					} else if (topic.contains("heat/set"))
					{
						onHeatSetpointChanged(topic, value, temperatureScale, getExtras());
					}
				});
	}

	public double getCoolSetpoint()
	{
		return toScale(mCoolSetpoint);
	}

	/**
	 * The filter followed by anyMatch(true) gives true when at least one heat-type mode (HEAT,
	 * AUXILIARY or ENERGY_SAVE_HEAT) is supported.
	 */
	public final boolean supportsHeat()
	{
		return StreamSupport.stream(getSupportedOperatingModes())
							.filter(operatingMode -> operatingMode == OperatingMode.HEAT
									|| operatingMode == OperatingMode.AUXILIARY
									|| operatingMode == OperatingMode.ENERGY_SAVE_HEAT)
							.anyMatch(operatingMode -> true);

	}

	public final boolean supportsCool()
	{
		return StreamSupport.stream(getSupportedOperatingModes())
				.filter(operatingMode -> operatingMode == OperatingMode.COOL
						|| operatingMode == OperatingMode.ENERGY_SAVE_COOL)
				.anyMatch(operatingMode -> true);
	}

	/**
	 * Devices that are not Dordavio devices are assumed to support auto; Dordavio devices need the
	 * V3 check.
	 */
	public boolean supportsAuto()
	{
		//Only check if that is a V3 device because V3 devices are those which supports the modes
		if (isDordavioDevice())
		{
			return DeviceExtensions.isV3DordavioThermostat(this);
		}
		return true;
	}

	/**
	 * The null check is defensive, since getSupportedOperatingModes returns an empty list when no
	 * modes are known.
	 */
	public boolean supportsAux()
	{
		return getSupportedOperatingModes() != null &&
				getSupportedOperatingModes().contains(OperatingMode.AUXILIARY);
	}

	public boolean isAuxModeEnabled()
	{
		return supportsAux() && getMetadata().getAuxModeEnabled();
	}

	/**
	 * Does nothing when aux is not supported. With justSetMetadata false, only the local metadata
	 * changes and nothing is sent.
	 */
	public void setAuxModeEnabled(boolean auxModeEnabled, boolean justSetMetadata)
	{
		if (supportsAux())
		{
			getMetadata().setAuxModeEnabled(auxModeEnabled);
			if (canUpdateMetadata() && justSetMetadata)
			{
				justSetMetaData(Metadata.getPathForAttribute("auxModeEnabled"), auxModeEnabled);
			}
		}
	}

	public void setAuxModeEnabled(boolean auxModeEnabled)
	{
		setAuxModeEnabled(auxModeEnabled, true);
	}

	/**
	 * Builds a new list on every call: codes are mapped through lookup, unknown codes are dropped,
	 * and AUTO is kept only when supportsAuto allows it.
	 */
	public List<OperatingMode> getSupportedOperatingModes()
	{
		if (thermostatModes == null)
		{
			return new ArrayList<>();
		}

		return StreamSupport.stream(thermostatModes)
				.map(OperatingMode::lookup)
				.filter(Objects::nonNull)
				.filter(operatingMode -> {
					if (operatingMode == OperatingMode.AUTO) return supportsAuto();
					return true;
				})
				.collect(Collectors.toList());
	}

	public OperatingMode getOperatingMode()
	{
		return OperatingMode.lookup(mOperatingModeVal);
	}

	public Single<RxMqtt.Response> setOperatingMode(OperatingMode mode)
	{
		HashMap<String, Object> data = new HashMap<>();
		data.put("mode", mode.getValue());

		// The topic passed to the local handler is thermostat_mode, the same key parseState uses,
		// so isEventNewerOnTopic compares it with state updates for that attribute.
		return set(MqttTopics.Request.SetThermostatMode.deriveUrl(getUuid()), data)
				.doOnEach(stringNotification -> onOperatingModeChanged("thermostat_mode", mode, getExtras()));
	}

	public OperatingState getOperatingState()
	{
		return OperatingState.lookup(mOperatingStateVal);
	}

	/**
	 * An active heating or cooling state comes first; otherwise the selected mode chooses the
	 * icon. AUXILIARY mode and any other mode return -1, meaning no icon.
	 */
	public int getOperatingStateIndicator()
	{
		switch (getOperatingState())
		{
			case HEATING:
			case AUX_HEATING:
			case SECOND_STAGE_HEAT:
			case SECOND_STAGE_AUX_HEAT:
			case THIRD_STAGE_AUX_HEAT:
				return R.drawable.ic_hvac_card_heating;
			case COOLING:
			case SECOND_STAGE_COOL:
				return R.drawable.ic_hvac_card_cooling;
			default:
			{
				switch (getOperatingMode())
				{
					case HEAT:
						return R.drawable.ic_hvac_card_heat;
					case COOL:
						return R.drawable.ic_hvac_card_cool;
					default:
						return -1;
				}
			}
		}
	}

	/**
	 * Uses the same order as the icon method, but here the AUXILIARY mode is described as heat,
	 * and an unmatched mode gives an empty string.
	 */
	public String getOperatingStateDescriptor()
	{
		switch (getOperatingState())
		{
			case HEATING:
				return AppState.context.getString(R.string.heating);
			case AUX_HEATING:
				return AppState.context.getString(R.string.aux_heating);
			case SECOND_STAGE_HEAT:
				return AppState.context.getString(R.string.heating_two);
			case SECOND_STAGE_AUX_HEAT:
				return AppState.context.getString(R.string.aux_heating_two);
			case THIRD_STAGE_AUX_HEAT:
				return AppState.context.getString(R.string.aux_heating_three);
			case COOLING:
				return AppState.context.getString(R.string.cooling);
			case SECOND_STAGE_COOL:
				return AppState.context.getString(R.string.cooling_two);
			default:
				switch (getOperatingMode())
				{
					case HEAT:
					case AUXILIARY:
						return AppState.context.getString(R.string.heat);
					case COOL:
						return AppState.context.getString(R.string.cool);
					case AUTO:
						return AppState.context.getString(R.string.auto);
					default:
						return "";
				}
		}
	}

	/**
	 * True when the current state is one of the five heating stages, including the auxiliary ones.
	 */
	public boolean isHeating()
	{
		return StreamSupport.stream(Arrays.asList(OperatingState.HEATING,
												  OperatingState.AUX_HEATING,
												  OperatingState.SECOND_STAGE_HEAT,
												  OperatingState.SECOND_STAGE_AUX_HEAT,
												  OperatingState.THIRD_STAGE_AUX_HEAT))
							.filter(operatingState -> operatingState == getOperatingState())
							.anyMatch(operatingState -> true);

	}

	public boolean isEnergySavings()
	{
		return getOperatingMode() == OperatingMode.ENERGY_SAVE_HEAT
				|| getOperatingMode() == OperatingMode.ENERGY_SAVE_COOL;
	}

	public boolean isCooling()
	{
		return StreamSupport.stream(Arrays.asList(OperatingState.COOLING, OperatingState.SECOND_STAGE_COOL))
				 .filter(operatingState -> operatingState == getOperatingState())
				 .anyMatch(operatingState -> true);

	}

	/**
	 * Any state that is neither heating nor cooling counts as idle, including a null or unknown
	 * state.
	 */
	public boolean isIdle()
	{
		return !isHeating() && !isCooling();
	}

	/**
	 * Only the three AUTO fan modes count; any other mode, or a null one, gives false.
	 */
	public boolean isFanAuto()
	{
		return StreamSupport.stream(Arrays.asList(FanMode.AUTO_LOW, FanMode.AUTO_MEDIUM, FanMode.AUTO_HIGH))
				.filter(fanMode -> fanMode == getFanMode())
				.anyMatch(fanMode -> true);
	}

	public FanMode getFanMode()
	{
		return FanMode.lookup(mFanModeVal);
	}

	/**
	 * As with the other setters, the local fan-mode handler runs through doOnEach whether or not
	 * the request succeeds.
	 */
	public Single<RxMqtt.Response> setFanMode(FanMode mode)
	{
		HashMap<String, Object> data = new HashMap<>();
		data.put("mode", mode.getValue());

		return set(MqttTopics.Request.SetThermostatFanMode.deriveUrl(getUuid()), data)
				.doOnEach(stringNotification -> onFanModeChanged("thermostat_fan_mode", mode, getExtras()));
	}

	public FanState getFanState()
	{
		return FanState.lookup(mFanStateVal);
	}

	public Enlistment getDemandResponseEvent()
	{
		return mDemandResponseEvent;
	}

	public boolean isInPreEvent()
	{
		return EnlistmentExtensions.isEnlistmentInPreEvent(getDemandResponseEvent());
	}

	public boolean isDrEventRunning()
	{
		return EnlistmentExtensions.isEnlistmentEventRunning(getDemandResponseEvent());
	}

	public PreEvent whichPreEvent()
	{
		return EnlistmentExtensions.whichPreEvent(getDemandResponseEvent());
	}

    /**
     * Returns the local flag, which setHolding changes before the device has confirmed anything.
     */
    public boolean isHolding()
    {
        return hold;
    }

    /**
     * The flag is set locally before the request, and listeners are not notified from here. The
     * request goes to a topic derived with no UUID, with the device UUID in the payload. Errors
     * are swallowed, so a failed request leaves the local flag as set.
     */
    public void setHolding(boolean status)
    {
        hold = status;
        HashMap<String, Object> data = new HashMap<>();
        data.put("uuid", getUuid().toString());
        data.put("hold", status);

        set(MqttTopics.Request.SetThermostatHold.deriveUrl(null), data).toCompletable().onErrorComplete().subscribe();
    }

	/**
	 * Adds the name and hash code so that log lines from different thermostat instances can be
	 * told apart.
	 */
	@Override
	public String getLogTag() {
		return Thermostat.class.getSimpleName().concat("::").concat(getName()).concat("(").concat(String.valueOf(hashCode())).concat(")");
	}

	/**
	 * Events older than the stored extras for this topic are ignored. The change check compares
	 * the incoming value, before any conversion, with the stored one. A Celsius value is converted
	 * on the background scheduler and applied on the main thread, so the field updates later than
	 * the call returns. Other scales are stored as they come.
	 */
	@Override public void onHeatSetpointChanged(String topic, double setpoint, int scale, DefaultHashMap<String, Object> extras)
	{
		if (isEventNewerOnTopic(topic, extras))
		{
			updateExtras(extras);
			TemperatureUnits unit = TemperatureUnits.lookup(scale);

			if (mHeatSetpoint != setpoint)
			{
				if (unit == TemperatureUnits.CELSIUS)
				{
					Expressions.Temperature.celsiusToFahrenheit(setpoint)
							.subscribeOn(BackgroundScheduler.instance())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(d -> {
								logd("heat setpoint changed: " + d);
								mHeatSetpoint = d;
								if (mAttributeListeners != null)
								{
									// Listener callbacks are posted to mHandler, so they run after
									// this method returns and read the setpoint through
									// getHeatSetpoint at that time.
									StreamSupport.stream(mAttributeListeners)
											.filter(Objects::nonNull)
											.forEach(listener -> mHandler.post(() -> listener.onHeatSetpointChanged(getHeatSetpoint())));
								}
								broadcastChange();
							}, e -> e.printStackTrace());
				} else
				{
					logd("heat setpoint changed: " + setpoint);
					mHeatSetpoint = setpoint;
					if (mAttributeListeners != null)
					{
						StreamSupport.stream(mAttributeListeners)
								.filter(Objects::nonNull)
								.forEach(listener -> mHandler.post(() -> listener.onHeatSetpointChanged(getHeatSetpoint())));
					}
					broadcastChange();
				}
			}
		}
	}

	/**
	 * Follows the same steps as onHeatSetpointChanged, for the cool setpoint.
	 */
	@Override public void onCoolSetpointChanged(String topic, double setpoint, int scale, DefaultHashMap<String, Object> extras)
	{
		if (isEventNewerOnTopic(topic, extras))
		{
			updateExtras(extras);
			TemperatureUnits unit = TemperatureUnits.lookup(scale);

			if (mCoolSetpoint != setpoint)
			{
				if (unit == TemperatureUnits.CELSIUS)
				{
					Expressions.Temperature.celsiusToFahrenheit(setpoint)
							.subscribeOn(BackgroundScheduler.instance())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(d -> {
								logd("cool setpoint changed: " + d);
								mCoolSetpoint = d;
								if (mAttributeListeners != null)
								{
									StreamSupport.stream(mAttributeListeners)
											.filter(Objects::nonNull)
											.forEach(listener -> mHandler.post(() -> listener.onCoolSetpointChanged(getCoolSetpoint())));
								}
								broadcastChange();
							}, e -> e.printStackTrace());
				} else
				{
					logd("cool setpoint changed: " + setpoint);
					mCoolSetpoint =  setpoint;
					if (mAttributeListeners != null)
					{
						StreamSupport.stream(mAttributeListeners)
								.filter(Objects::nonNull)
								.forEach(listener -> mHandler.post(() -> listener.onCoolSetpointChanged(getCoolSetpoint())));
					}
					broadcastChange();
				}
			}
		}
	}

	/**
	 * Listeners are told only when the mode value changes, but the value is stored and
	 * broadcastChange runs for every accepted event.
	 */
	@Override public void onFanModeChanged(String topic, FanMode mode, DefaultHashMap<String, Object> extras)
	{
		if (isEventNewerOnTopic(topic, extras))
		{
			logd("fan mode changed: " + mode);
			updateExtras(extras);

			if (mode.getValue() != mFanModeVal)
			{
				if (mAttributeListeners != null)
				{
					StreamSupport.stream(mAttributeListeners)
							.filter(Objects::nonNull)
							.forEach(listener -> mHandler.post(() -> listener.onFanModeChanged(mode)));
				}
			}
			// The enum is stored as its value so that getFanMode goes back through lookup.
			mFanModeVal = mode.getValue();

			broadcastChange();
		}
	}

	/**
	 * Uses the same rule as the fan-mode handler: listeners on change, broadcast for every
	 * accepted event.
	 */
	@Override public void onFanStateChanged(String topic, FanState state, DefaultHashMap<String, Object> extras)
	{
		if (isEventNewerOnTopic(topic, extras))
		{
			logd("fan state changed: " + state);
			updateExtras(extras);

			if (state.getValue() != mFanStateVal)
			{
				if (mAttributeListeners != null)
				{
					StreamSupport.stream(mAttributeListeners)
							.filter(Objects::nonNull)
							.forEach(listener -> mHandler.post(() -> listener.onFanStateChanged(state)));
				}
			}
			mFanStateVal = state.getValue();

			broadcastChange();
		}
	}

	/**
	 * Unlike the fan handlers, the stored value and the broadcast both change only when the mode
	 * differs from the stored one.
	 */
	@Override public void onOperatingModeChanged(String topic, OperatingMode mode, DefaultHashMap<String, Object> extras)
	{
		if (isEventNewerOnTopic(topic, extras))
		{
			logd("op mode changed: " + mode);
			updateExtras(extras);

			if (mode.getValue() != mOperatingModeVal)
			{
				if (mAttributeListeners != null)
				{
					StreamSupport.stream(mAttributeListeners)
							.filter(Objects::nonNull)
							.forEach(listener -> mHandler.post(() -> listener.onOperatingModeChanged(mode)));
				}
				mOperatingModeVal = mode.getValue();

				broadcastChange();
			}
		}
	}

	/**
	 * Listeners are told only on change; the stored value and the broadcast update for every
	 * accepted event.
	 */
	@Override public void onOperatingStateChanged(String topic, OperatingState state, DefaultHashMap<String, Object> extras)
	{
		if (isEventNewerOnTopic(topic, extras))
		{
			logd("op state changed: " + state);
			updateExtras(extras);

			if (state.getValue() != mOperatingStateVal)
			{
				if (mAttributeListeners != null)
				{
					StreamSupport.stream(mAttributeListeners)
							.filter(Objects::nonNull)
							.forEach(listener -> mHandler.post(() -> listener.onOperatingStateChanged(state)));
				}
			}
			mOperatingStateVal = state.getValue();

			broadcastChange();
		}
	}

	/**
	 * A Celsius reading is converted by blocking on the background scheduler; if the conversion
	 * emits nothing, the raw reading is stored. Ambient listeners are told on every accepted
	 * event, even with no change.
	 */
	@Override public void onAmbientTemperatureChanged(String topic, double temp, int scale, DefaultHashMap<String, Object> extras)
	{
		if (isEventNewerOnTopic(topic, extras))
		{
			updateExtras(extras);
			TemperatureUnits unit = TemperatureUnits.lookup(scale);

			if (unit == TemperatureUnits.CELSIUS)
			{
				mAmbientTemp = Expressions.Temperature.celsiusToFahrenheit(temp)
						.subscribeOn(BackgroundScheduler.instance())
						.toBlocking().firstOrDefault(temp);
			} else
			{
				mAmbientTemp = temp;
			}

			logd("ambient temp change: " + mAmbientTemp + ", scale: " + scale);
			informListenersOfAmbientTempChange(getAmbientTemp());
		}
	}

	/**
	 * An enlistment belongs to this device when its UUID string equals the device UUID; a
	 * malformed string makes UUID.fromString throw.
	 */
	private boolean isOurDrEvent(Enlistment enlistment)
	{
		return enlistment != null && UUID.fromString(enlistment.getUuid()).equals(getUuid());
	}

	/**
	 * Sends the enlistment UUID and the state id on the app broadcast channel for demand-response
	 * status.
	 */
	private void broadcastDrEventStatusChange(Enlistment enlistment, DemandResponseNotificationFragment.State state)
	{
		Bundle bundle = new Bundle();
		bundle.putString("event_uuid", enlistment.getUuid());
		bundle.putInt("state", state.getId());
		BroadcastManager.broadcast(Disaggregation.DEMAND_RESPONSE_EVENT_STATUS_CHANGED, bundle);
	}

	/**
	 * Enlistments for other devices are ignored. The enlistment is stored first, because
	 * isDrEventRunning reads the stored field; the IN_PROGRESS broadcast goes out only while the
	 * event is running.
	 */
	@Override public void onDeviceEnlisted(Enlistment enlistment)
	{
		if (isOurDrEvent(enlistment))
		{
			mDemandResponseEvent = enlistment;
			if (isDrEventRunning())
			{
				broadcastDrEventStatusChange(enlistment, DemandResponseNotificationFragment.State.IN_PROGRESS);
			}
			if (mAttributeListeners != null)
			{
				StreamSupport.stream(mAttributeListeners)
						.filter(Objects::nonNull)
						.forEach(listener -> mHandler.post(() -> listener.onDeviceEnlisted(enlistment)));
			}
		}
	}

	/**
	 * Revert and cancel both clear the stored enlistment and broadcast EXPIRED; they differ only
	 * in the listener callback.
	 */
	@Override public void onRevert(Enlistment enlistment)
	{
		if (isOurDrEvent(enlistment))
		{
			mDemandResponseEvent = null;
			broadcastDrEventStatusChange(enlistment, DemandResponseNotificationFragment.State.EXPIRED);
			if (mAttributeListeners != null)
			{
				StreamSupport.stream(mAttributeListeners)
						.filter(Objects::nonNull)
						.forEach(listener -> mHandler.post(() -> listener.onEnlistmentRevert()));
			}
		}
	}

	@Override public void onCancel(Enlistment enlistment)
	{
		if (isOurDrEvent(enlistment))
		{
			mDemandResponseEvent = null;
			broadcastDrEventStatusChange(enlistment, DemandResponseNotificationFragment.State.EXPIRED);
			if (mAttributeListeners != null)
			{
				StreamSupport.stream(mAttributeListeners)
						.filter(Objects::nonNull)
						.forEach(listener -> mHandler.post(() -> listener.onEnlistmentCancel()));
			}
		}
	}

	/**
	 * Errors are passed on without the device check the other enlistment callbacks use.
	 */
	@Override public void onError(com.dordavio.blueprint.mqttdevices.demandresponse.Error error)
	{
		if (mAttributeListeners != null)
		{
			StreamSupport.stream(mAttributeListeners)
					.filter(Objects::nonNull)
					.forEach(listener -> mHandler.post(() -> listener.onDemandResponseError(error)));
		}
	}

	/**
	 * Handle hold change MQTT events
	 */
	@Override
	public void onHoldChanged(String topic, boolean isHolding, DefaultHashMap<String, Object> attrMap)
	{
		// Events older than the stored extras for the topic are ignored, as with the other change
		// handlers.
		if (isEventNewerOnTopic(topic, attrMap))
		{
			updateExtras(attrMap);
			updateHold(isHolding);
		}
	}

	/**
	 * Notifies listeners on every call, even when the value has not changed.
	 */
	private void updateHold(boolean hold)
	{
		this.hold = hold;
		if (mAttributeListeners != null)
		{
			StreamSupport.stream(mAttributeListeners)
					.filter(Objects::nonNull)
					.forEach(listener -> mHandler.post(() -> listener.onHoldChanged(hold)));
		}
	}

	/**
	 * A null array leaves the current modes untouched, so modes missing from an update keep their
	 * old list while hold is reset to false.
	 */
	private void updateThermostatModes(JsonArray modes)
	{
		if (modes != null)
		{
			try
			{
				thermostatModes = JsonHelper.toList(new JSONArray(modes.toString()));
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * The early return happens when the device is disabled by subscription and a schedule listener
	 * is set; the result or error of a fetch reaches only the schedule listener.
	 */
	public void pullSchedule()
	{
		if (isDisabledBySubscription()
				&& mScheduleChangeListener != null) {
			mScheduleChangeListener.onError(new Throwable("Thermostat disabled by Subscription"));
			return;
		}

		RuleOperations.getThermostatSchedule(this)
				.subscribe(rules -> {
					mSchedule = rules;
					if (mScheduleChangeListener != null)
					{
						mScheduleChangeListener.onScheduleRetrieved(rules);
					}
				}, error -> {
					if (mScheduleChangeListener != null)
					{
						mScheduleChangeListener.onError(error);
					}
					error.printStackTrace();
				});
	}

	/**
	 * Loads lazily, first from memory, then from RulesManager. If both are empty it starts
	 * pullSchedule and returns the current value, which may still be null; the fetched list
	 * arrives through the schedule listener.
	 */
	public List<Rule> getSchedule()
	{
		if (mSchedule == null)
		{
			mSchedule = RulesManager.getInstance().getScheduleForDevice(getUuid());

			if (mSchedule == null)
			{
				pullSchedule();
			}
		}
		return mSchedule;
	}

	public List<Rule> getScheduleForDay(int dayOfWeek)
	{
		return getScheduleForDay(DateUtil.Weekday.lookupByJoda(dayOfWeek));
	}

	/**
	 * Combines flattenSchedule with the day filter for a schedule grouped by day.
	 */
	public List<Rule> flattenAndgetScheduleForDayFrom(List<List<Rule>> schedule, int dayOfWeek)
	{
		return getScheduleForDayFrom(flattenSchedule(schedule), dayOfWeek);
	}

	public List<Rule> getScheduleForDayFrom(List<Rule> schedule, int dayOfWeek)
	{
		return getScheduleForDayFrom(schedule, DateUtil.Weekday.lookupByJoda(dayOfWeek));
	}

	/**
	 * A null schedule gives an empty list. Each condition is checked against the first day in its
	 * time component, so a rule whose matching day is later in that array is left out. A rule with
	 * two matching conditions is added twice.
	 */
	public List<Rule> getScheduleForDayFrom(List<Rule> schedule, DateUtil.Weekday weekday)
	{
		List<Rule> list = new ArrayList<>();
		if (schedule != null)
		{
			StreamSupport.stream(schedule)
					.forEach(rule -> StreamSupport.stream(rule.getConditions().get())
										.forEach(condition -> {
											if (condition != null
													&& condition.getTimeComponent() != null
													&& weekday.getPosition() == condition.getTimeComponent().getDays()[0])
											{
												list.add(rule);
											}
										}));

		}
		return list;
	}

	public List<Rule> getScheduleForDay(DateUtil.Weekday day)
	{
		return getScheduleForDayFrom(getSchedule(), day);
	}

	/**
	 * Get a single rule from the thermostat's schedule set
	 *
	 * @param uuid uuid of the rule to look up
	 */
	public ComfortSettingItem getIndividualSchedule(UUID uuid)
	{
		// Searches only the list already in memory and does not load it; a missing rule is passed
		// on as null to ruleToComfortSetting.
		if (mSchedule != null && uuid != null)
		{
			Rule individualSchedule = StreamSupport.stream(mSchedule)
													.filter(Objects::nonNull)
													.filter(rule -> rule.getUuid() != null)
													.filter(rule -> rule.getUuid().equals(uuid))
													.findFirst().orElse(null);

			return Schedules.ruleToComfortSetting(individualSchedule);
		}
		return null;
	}

	/**
	 * Find the rule that corresponds to the ComfortSettingItem present in the schedule for
	 * the current thermostat, modify the rule, and notify any listeners
	 *
	 * @param item Item to be toggled
	 * @param dayOfWeek day of the week the item needs to be toggled on
	 * @param enabled enable or disable the rule
	 */
	public void toggleSchedule(ComfortSettingItem item, int dayOfWeek, boolean enabled)
	{
		// The rule built here is used only for its UUID, to find the matching rule already in the
		// schedule.
		Rule rule = Schedules.createRuleFromComfortSetting(item, dayOfWeek, this);

		Rule ruleInSchedule = StreamSupport.stream(mSchedule)
										   .filter(Objects::nonNull)
										   .filter(r2 -> r2.getUuid().equals(rule.getUuid()))
										   .findFirst().orElse(null);

		if (ruleInSchedule != null)
		{
			// The in-memory rule changes and listeners are told before the remote toggle is sent,
			// so the UI shows the change at once.
			ruleInSchedule.setActive(enabled);

			if (mScheduleChangeListener != null)
			{
				mScheduleChangeListener.onScheduleEdited(Schedules.getComfortSettingsFromRuleList(getScheduleForDay(dayOfWeek)));
			}

			RuleOperations.toggleRule(AppState.context, ruleInSchedule, enabled, getUuid());
		}
	}

	/**
	 * Find the rule that corresponds to the ComfortSettingItem present in the schedule for the
	 * current thermostat, delete it from the schedule, and notify any listeners
	 *
	 * @param comfortSettingItem the item to be deleted
	 * @param dayOfWeek day of the week from which the item needs to be deleted
	 */
	public void deleteSchedule(ComfortSettingItem comfortSettingItem, int dayOfWeek)
	{
		// The item is looked up among the day's items by UUID, and every item is cast to
		// ComfortSettingItem.
		List<Item> dayScheduleItems = Schedules.getComfortSettingsFromRuleList(getScheduleForDay(dayOfWeek));
		ComfortSettingItem foundItem = StreamSupport.stream(dayScheduleItems)
													.map(item -> item)
													.map(item -> (ComfortSettingItem)item)
													.filter(item -> comfortSettingItem.getUuid().equals(item.getUuid()))
													.findFirst().orElse(null);
		Rule rule = Schedules.createRuleFromComfortSetting(foundItem, dayOfWeek, this);

		if (mSchedule != null)
		{
			Rule ruleInSchedule = StreamSupport.stream(mSchedule)
											   .filter(Objects::nonNull)
											   .filter(r2 -> r2.getUuid().equals(rule.getUuid()))
											   .findFirst().orElse(null);

			if (ruleInSchedule != null)
			{
				// The rule is removed locally before the remote delete; if the delete fails, the
				// error handler adds it back to the end of the list.
				mSchedule.remove(ruleInSchedule);
			}

			// The edited callback fires only when the item was actually found in that day's list.
			if (dayScheduleItems.remove(foundItem))
			{
				if (mScheduleChangeListener != null)
				{
					mScheduleChangeListener.onScheduleEdited(dayScheduleItems);
				}
			}

			// The saved callback receives the whole schedule after the delete succeeds.
			RuleOperations.deleteRule(AppState.context, ruleInSchedule)
						  .subscribeOn(BackgroundScheduler.instance())
						  .subscribe(success -> {
							  if (mScheduleChangeListener != null)
							  {
								  mScheduleChangeListener.onScheduleSaved(mSchedule);
							  }
						  }, e -> {
							  e.printStackTrace();
							  if (mSchedule != null)
							  {
								  mSchedule.add(ruleInSchedule);
							  }
						  });
		}
	}

	/**
	 * As the schedule list passed is divided by the days of the week, we need a separate
	 * list of Rule, which we need to POST to the nucleus.
	 * <p/>
	 * Flatten the List<List<Rule>> into a flat List<Rule>
	 *
	 * @param schedule complete list of rules divided by the days of the week
	 */
	private List<Rule> flattenSchedule(List<List<Rule>> schedule)
	{
		return StreamSupport.stream(schedule)
				.flatMap(collection -> StreamSupport.stream(collection))
				.collect(Collectors.toList());
	}

	/**
	 * Takes the List<List<Rule>> which is part of the Schedule item, constructs
	 * a flat List<Rule> and puts/posts it to the nucleus through
	 * {@link RuleOperations#postThermostatSchedule(List, UUID)}
	 *
	 * @param schedule all the rules associated with weekly schedule
	 */
	public Single<List<Rule>> saveSchedule(List<List<Rule>> schedule)
	{
		List<Rule> flattenedSchedule = flattenSchedule(schedule);

		// The list returned by the post replaces the in-memory schedule, so later edits work on
		// what the server sent back.
		return RuleOperations.postThermostatSchedule(flattenedSchedule, getUuid())
							 .flatMap(rules -> { mSchedule = rules;
							 					 return Single.just(rules); });
	}

	/**
	 * Edits the ComfortSettingItem in a particular day of the schedule
	 *
	 * @param comfortSettingItem the item to be edited
	 */
	public void editSchedule(ComfortSettingItem comfortSettingItem, int dayOfWeek) {
		// The fields of the day's matching item are copied over from the edited item, the edited
		// callback fires, and then the rule rebuilt from that item is sent. A null item, or an
		// item whose UUID is not in that day, does nothing.
		if (comfortSettingItem != null) {

			List<Item> dayScheduleItems = Schedules.getComfortSettingsFromRuleList(getScheduleForDay(dayOfWeek));

			if (dayScheduleItems != null) {
				ComfortSettingItem foundItem = StreamSupport.stream(dayScheduleItems)
																.map(item -> item)
																.map(item -> (ComfortSettingItem)item)
																.filter(item -> comfortSettingItem.getUuid().equals(item.getUuid()))
																.findFirst().orElse(null);

				if (foundItem != null) {

					//Update all the data of the item
					foundItem.setName(comfortSettingItem.getName());
					foundItem.setTime(comfortSettingItem.getTime());
					foundItem.setCoolTemp(comfortSettingItem.getCoolTemp());
					foundItem.setHeatTemp(comfortSettingItem.getHeatTemp());
					foundItem.setActive(comfortSettingItem.getActive());

					if (mScheduleChangeListener != null) {
						mScheduleChangeListener.onScheduleEdited(dayScheduleItems);
					}

					Rule rule = Schedules.createRuleFromComfortSetting(foundItem, dayOfWeek, this);

					// On success the rule with the same UUID is replaced in a new list, which
					// becomes both the in-memory schedule and the RulesManager copy. On error,
					// only the stack trace is printed and the local edit stays.
					RuleOperations.updateRule(AppState.context, rule.toJson().getAsJsonObject())
								  .subscribeOn(BackgroundScheduler.instance())
								  .subscribe(success -> {
									  List<Item> updatedSettings = StreamSupport.stream(dayScheduleItems)
																				.filter(item -> item instanceof ComfortSettingItem)
																				.collect(Collectors.toList());

									  // On success, the edited rule replaces its match in the
									  // schedule, which is stored both in memory and in
									  // RulesManager.
									  List<Rule> updatedRules = StreamSupport.stream(mSchedule)
																			 .map(r -> r != null && Objects.equals(r.getUuid(), rule.getUuid()) ? rule : r)
																			 .collect(Collectors.toList());
									  mSchedule = updatedRules;
									  if (mScheduleChangeListener != null) {
										  mScheduleChangeListener.onScheduleSaved(updatedRules);
									  }
									  RulesManager.getInstance().setScheduleForDevice(getUuid(), updatedRules);
								  }, error -> error.printStackTrace());
				}
			}
		}
	}

	/**
	 * The superclass handles its attributes first. A missing hold key resets hold to false, while
	 * a missing modes key keeps the previous modes.
	 */
	@Override public void handleCustomAttributes(JsonObject customVals)
	{
		super.handleCustomAttributes(customVals);
		updateHold(customVals.has(HOLD_KEY) && customVals.get(HOLD_KEY).getAsBoolean());
		updateThermostatModes(customVals.has(THERMOSTAT_MODES) ? customVals.getAsJsonArray(THERMOSTAT_MODES) : null);
	}

	/**
	 * Each state entry is turned into a change-handler call. Its extras carry rssi, timestamp and
	 * fromState, so the usual staleness check applies. An entry missing timestamp or a needed
	 * field throws, and the exception is caught for that entry alone. Unknown keys are ignored.
	 * The superclass parses its own state after these entries.
	 */
	@Override protected void parseState()
	{
		if (getState() != null)
		{
			StreamSupport.stream(getState().entrySet())
						 .forEach(entry -> {
							 try
							 {
								 String key = entry.getKey();
								 JsonObject value = entry.getValue().getAsJsonObject();
								 DefaultHashMap<String, Object> extras = new DefaultHashMap<>(null);
								 extras.put("rssi", value.has("rssi") ? value.get("rssi").getAsString() : null);
								 extras.put("timestamp", value.get("timestamp").getAsLong());
								 extras.put("fromState", true);

								 switch (key)
								 {
									 case "thermostat_setpoint.heat":
										 double heatScaledVal = value.get("scaled_value").getAsDouble();
										 int heatScale = value.get("scale").getAsInt();
										 onHeatSetpointChanged(key, heatScaledVal, heatScale, extras);
										 break;
									 case "thermostat_setpoint.cool":
										 double coolScaledVal = value.get("scaled_value").getAsDouble();
										 int coolScale = value.get("scale").getAsInt();
										 onCoolSetpointChanged(key, coolScaledVal, coolScale, extras);
										 break;
									 case "thermostat_operating_state":
										 onOperatingStateChanged(key, OperatingState.lookup(value.get("value").getAsInt()), extras);
										 break;
									 case "thermostat_mode":
										 onOperatingModeChanged(key, OperatingMode.lookup(value.get("mode").getAsInt()), extras);
										 break;
									 case "thermostat_fan_mode":
										 onFanModeChanged(key, FanMode.lookup(value.get("mode").getAsInt()), extras);
										 break;
									 // The enlistment is parsed with Gson and goes through the
									 // same device check as a live enlistment event.
									 case "demand_response":
										 onDeviceEnlisted(new Gson().fromJson(value, Enlistment.class));
										 break;
								 }
							 } catch (IllegalStateException | NullPointerException e)
							 {
								 e.printStackTrace();
							 }
						 });
		}
		super.parseState();
	}

	/**
	 * Rebuilds the Z-Wave interface after mapping; it is only created when isZWave() is true and
	 * none exists yet.
	 */
	@Override public void onPreMap()
	{
		super.onPreMap();
		setupZwaveInterface();
	}

	/**
	 * Returns true for every thermostat.
	 */
	public boolean supportsModeChanges() {
		return true;
	}

	/**
	 * Callbacks posted through mHandler by the change and enlistment handlers; onHoldChanged fires
	 * on every hold update, and most of the others fire only on changes.
	 */
	public interface OnAttributeChangedListener
	{
		void onHeatSetpointChanged(double setpoint);

		void onCoolSetpointChanged(double setpoint);

		void onFanModeChanged(FanMode mode);

		void onFanStateChanged(FanState state);

		void onOperatingModeChanged(OperatingMode mode);

		void onOperatingStateChanged(OperatingState state);

		void onDeviceEnlisted(Enlistment enlistment);

		void onEnlistmentRevert();

		void onEnlistmentCancel();

        void onHoldChanged(boolean holding);

		void onDemandResponseError(com.dordavio.blueprint.mqttdevices.demandresponse.Error error);
	}

	/**
	 * One listener per thermostat, set with setOnScheduleChangeListener; it receives fetched,
	 * locally edited and saved schedules, and fetch errors.
	 */
	public interface OnScheduleChangedListener
	{
		void onScheduleRetrieved(List<Rule> scheduleItems);
		void onScheduleEdited(List<Item> items);
		void onScheduleSaved(List<Rule> schedule);
		void onError(Throwable throwable);
	}
}
