package com.dordavio.blueprint.devices;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.commons.logger.Logger;
import com.dordavio.blueprint.devices.model.Clamp;
import com.dordavio.blueprint.devices.model.DoorLock;
import com.dordavio.blueprint.devices.model.EcobeeThermostat;
import com.dordavio.blueprint.devices.model.Light;
import com.dordavio.blueprint.devices.model.MoistureSensor;
import com.dordavio.blueprint.devices.model.MotionSensor;
import com.dordavio.blueprint.devices.model.OpenCloseSensor;
import com.dordavio.blueprint.devices.model.Plug;
import com.dordavio.blueprint.devices.model.SinopeThermostat;
import com.dordavio.blueprint.devices.model.SmokeSensor;
import com.dordavio.blueprint.devices.model.StelproKiThermostat;
import com.dordavio.blueprint.devices.model.Thermostat;
import com.dordavio.blueprint.devices.model.meter.amr.ElectricMeterHat;
import com.dordavio.blueprint.devices.model.meter.amr.GasSniffer;
import com.dordavio.blueprint.devices.ui.manager.items.DeviceItem;
import com.dordavio.blueprint.devices.ui.manager.items.Item;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.metadata.Category;
import com.dordavio.blueprint.mqttdevices.device.metadata.Metadata;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.mqttdevices.device.serializer.MetadataTypeSerializer;

import java8.util.Objects;
import java8.util.stream.StreamSupport;

/**
 * Turns raw IoT device JSON into the most specific Device model. It tries metadata type first,
 * then primary type, then the DeviceItem's type, and the first non-null result wins.
 */
public class DeviceFactory {
    private static final String LOG_TAG = DeviceFactory.class.getSimpleName();
    private static final boolean DEBUG = true;
    private static final boolean PRETTY_PRINT_JSON = false;

    public static Device decode(DeviceItem deviceItem, JsonObject json) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Metadata goes through MetadataTypeSerializer instead of default Gson reflection, so its
        // type field can drive the switch in decodeFromMetadata.
        gsonBuilder.registerTypeAdapter(Metadata.class, new MetadataTypeSerializer());
        Gson gson = gsonBuilder.create();
        Device device = gson.fromJson(json.toString(), Device.class);

        logd("\n=========================================\n");
        logd("Decode started for " + device.getUuid());

        // getting metadata from Iot
        Device fromMetadata = decodeFromMetadata(device, json);
        if (fromMetadata != null) {
            // On the metadata path the PowerCore match runs before the item's name and type are
            // applied; on the primary type path below it runs after them.
            handleMatch(device, fromMetadata);

            if (deviceItem != null) {
                updateMetadataFromDeviceItem(deviceItem, fromMetadata);
            }

            return fromMetadata;
        }


        // using info passed down
        Device fromPrimaryType = decodeFromPrimaryType(device, json);
        if (fromPrimaryType != null) {
            if (deviceItem != null) {
                updateMetadataFromDeviceItem(deviceItem, fromPrimaryType);
            }

            handleMatch(device, fromPrimaryType);

            return fromPrimaryType;

        }


        // Last resort, only possible when a DeviceItem was given. This path never calls
        // handleMatch, so the result carries no PowerCore metrics, external device id or device
        // id.
        if (deviceItem != null) {
            Device fromDeviceItem = deviceItemToDevice(deviceItem, device);

            if (fromDeviceItem != null) {
                return fromDeviceItem;
            }
        }


        // Callers must handle a null return. Every failure is also sent to Crashlytics as a
        // non-fatal exception.
        loge("No device was able to be created for " + device.getUuid());

        // The raw dump is only logged when DEBUG is on and pretty printing is off, and then in its
        // compact form.
        if (DEBUG && !PRETTY_PRINT_JSON) {
            loge("device:" + device.toString(false));
        }

        FirebaseCrashlytics.getInstance().recordException(new FailedDeviceFactoryConstruction(device));

        return null;
    }


    /**
     * Without a DeviceItem the item-based fallback is skipped, so only metadata and primary type
     * can produce a device.
     */
    public static Device decode(JsonObject json) {
        return decode(null, json);
    }


    /**
     * Does not require all information to be present for a device, it just will do the best with what information is present
     *
     * Called first, looks for different metadata types to detect which device type it is
     *
     * @param device created via gson parsing from {@link #decode(JsonObject)}
     * @param json the raw device json
     *
     * @return device or null
     */
    private static Device decodeFromMetadata(Device device, JsonObject json) {
        if (device.getMetadata() != null) {
            logd("Device has metadata.... Checking type");
            Metadata metadata = device.getMetadata();

            if (metadata.getType() != null) {
                switch (metadata.getType()) {
                    case INDOOR_LIGHTING:
                    case OUTDOOR_LIGHTING:
                        logd("Returning a Light");
                        return new Light(device);
                    case PLUG:
                        logd("Returning a Plug");
                        return new Plug(device);
                    case WATER:
                        logd("Returning a MoistureSensor");
                        return new MoistureSensor(device);
                    case MOTION:
                        logd("Returning a MotionSensor");
                        return new MotionSensor(device);
                    case OPENCLOSE:
                        logd("Returning a OpenCloseSensor");
                        return new OpenCloseSensor(device);
                    case DOOR_LOCK:
                        logd("Returning a DoorLock");
                        return new DoorLock(device);
                    case SMOKE:
                        logd("Returning a SmokeSensor");
                        return new SmokeSensor(device);
                    case THERMOSTAT:
                        // handle different types of thermostats
                        if (metadata.getManufacturer() != null) {
                            // The manufacturer checks are case-sensitive substring matches and the
                            // first hit wins. A null or unmatched manufacturer gets the generic
                            // Thermostat.
                            if (metadata.getManufacturer().contains("Sinope")) {
                                logd("Returning a Sinope Thermostat");
                                return new SinopeThermostat(device, json);
                            }
                            if (metadata.getManufacturer().contains("Ecobee")) {
                                logd("Returning an Ecobee Thermostat");
                                return new EcobeeThermostat(device, json);
                            }
                            if (metadata.getManufacturer().contains("Stelpro")) {
                                logd("Returning a Stelpro Thermostat");
                                return new StelproKiThermostat(device, json);
                            }
                        }
                        logd("Returning a Thermostat");
                        return new Thermostat(device, json);
                    case CLAMP:
                        logd("Returning a Clamp");
                        return new Clamp(device);
                    case ELECTRIC_METER:
                        logd("Returning ElectricMeterHat");
                        return new ElectricMeterHat(device, json);
                    case GAS_METER_AMR:
                        logd("Returning GasSniffer");
                        return new GasSniffer(device, json);
                    default:
                        break;
                }
            } else if (device.getLoadType() != null) {
                logd("Returning a Plug based on presence of loadType");
                Plug returnPlug = new Plug(device);
                returnPlug.setType(Type.PLUG);
                returnPlug.setDisplayCategory(Category.OTHER, false);
                returnPlug.populateMetadata(true);
                return returnPlug;
            }
        }

        return null;
    }

    /**
     * Does not require all information to be present for a device, it just will do the best with what information is present
     *
     * Called second, Looks for different primaryTypes to detect which type of device it is
     *
     * @param device created via gson parsing from {@link #decode(JsonObject)}
     * @param json the raw device json
     *
     * @return device or null
     */
    private static Device decodeFromPrimaryType(Device device, JsonObject json) {
        logd("UUID correlation unsuccessful.... Trying primaryType");

        // getPrimaryType() must not be null here, because switching on a null enum throws
        // NullPointerException. THERMOSTAT and DOOR_LOCK always return; every other primary type
        // falls through to the category check below.
        switch (device.getPrimaryType()) {
            case THERMOSTAT:
                if (device.getCategory() == com.dordavio.blueprint.mqttdevices.device.Category.ecobee) {
                    logd("Returning an Ecobee Thermostat");
                    return new EcobeeThermostat(device, json);
                }
                if (device.getCategory() == com.dordavio.blueprint.mqttdevices.device.Category.zigbee_ha) {
                    logd("Returning a Sinope Thermostat");
                    return new SinopeThermostat(device, json);
                }
                logd("Returning a Thermostat");
                return new Thermostat(device, json);
            case DOOR_LOCK:
                logd("Returning a DoorLock");
                return new DoorLock(device);
        }

        // Any device in the amr category that got this far becomes a GasSniffer, whatever its
        // primary type.
        if (device.getCategory() == com.dordavio.blueprint.mqttdevices.device.Category.amr) {
            logd("Returning GasSniffer");
            return new GasSniffer(device, json);
        }


        return null;
    }


    /**
     * Updates metadata with info from the {@link DeviceItem}.
     * 
     * @param deviceItem that was passed through the callback
     * @param device being worked on creating
     */
    private static void updateMetadataFromDeviceItem(DeviceItem deviceItem, Device device) {
        logd("Updating metadata from DeviceItem");
        // Metadata must already be non-null, since its category and type are read below. Category
        // and type from the item are only used when the device has none, so values decoded from
        // metadata win. The name, however, is always replaced unless the item is a generic add.
        Metadata metadata = device.getMetadata();

        // only set the name if it's not a generic add device
        if (deviceItem.getLayoutType() != Item.Type.ADD_GENERIC) {
            logd("setting name");
            device.setName(deviceItem.getName());
        }

        if (device.canChangeIcon()) {
            logd("setting icon");
            device.setDeviceIcon(device.convertIconToIOS(device.getDefaultIconName()));
        }

        if (metadata.getCategory() == null) {
            logd("setting category");
            device.setDisplayCategory(deviceItem.getDeviceType().getCategoryOfType());
        }

        if (metadata.getType() == null) {
            logd("setting type");
            device.setType(deviceItem.getDeviceType());
        }

        device.setMetadata(metadata);
    }


    /**
     * Creates a {@link Device} from a {@link DeviceItem}
     * 
     * @param deviceItem from manage devices
     * @param device created by gson parsing from {@link #decode(JsonObject)}
     * 
     * @return device or null
     */
    private static Device deviceItemToDevice(DeviceItem deviceItem, Device device) {
        switch (deviceItem.getDeviceType()) {
            // Keeps the parsed device as it is, but it still gets name, icon, category and type
            // from the item below. Other types return null without touching the device.
            case SECONDARY_CONTROLLER:
                // keeps the parsed device as it is
                break;
            case INDOOR_LIGHTING:
            case OUTDOOR_LIGHTING:
                device = new Light(device);
                break;
            case THERMOSTAT:
                device = new Thermostat(device);
                break;
            case PLUG:
                device = new Plug(device);
                break;
            case SMOKE:
                device = new SmokeSensor(device);
                break;
            case WATER:
                device = new MoistureSensor(device);
                break;
            case MOTION:
                device = new MotionSensor(device);
                break;
            case OPENCLOSE:
                device = new OpenCloseSensor(device);
                break;
            case DOOR_LOCK:
                device = new DoorLock(device);
                break;
            case CLAMP:
                device = new Clamp(device);
                break;
            default:
                return null;
        }

        if (device != null) {
            updateMetadataFromDeviceItem(deviceItem, device);
        }

        return device;
    }


    /**
     * Searches the site's virtual devices for one with the same uuid
     * 
     * @param device that has happened to respond from the IoT API
     * 
     * @return a Powercore Device or null
     */
    private static com.dordavio.blueprint.domain.customer.devices.Device matchDeviceFromPowerCore(Device device) {
        if (DordavioApp.getSite() != null) {
            // Returns the first virtual device whose uuid equals this device's uuid. Null entries
            // and null uuids are skipped, and a null device uuid never matches. There is no match
            // when no site is loaded.
            return StreamSupport.stream(DordavioApp.getSite().getVirtualDevices())
                                .filter(Objects::nonNull)
                                .filter(virtualDevice -> virtualDevice.getUuid() != null)
                                .filter(matchedDevice -> matchedDevice.getUuid().equals(device.getUuid()))
                                .findFirst()
                                .orElse(null);
        }

        return null;
    }


    /**
     * Calls the match with PowerCore.
     *
     * Called from the metadata and primary type paths of {@link #decode(DeviceItem, JsonObject)} once a {@link Device} was created.
     * This will run the {@link #matchDeviceFromPowerCore(Device)} method and fill in the metrics, external device id and device id.
     *
     * @param device from iot
     * @param matchedDevice generated from {@link #decodeFromMetadata(Device, JsonObject)} or {@link #decodeFromPrimaryType(Device, JsonObject)}
     */
    private static void handleMatch(Device device, Device matchedDevice) {
        logd("Handling " + matchedDevice.getName() + ". Attempting to match to PowerCore....");
        com.dordavio.blueprint.domain.customer.devices.Device pwDevice = matchDeviceFromPowerCore(device);

        // With no match the created device keeps whatever metrics and ids it was parsed with.
        if (pwDevice != null) {
            logd("Match found! Filling in PC info");
            matchedDevice.setMetrics(pwDevice.getMetrics());
            matchedDevice.setExternalDeviceId(pwDevice.getExternalDeviceID());
            matchedDevice.setDeviceId(pwDevice.getDeviceId());
        }
    }


    private static void logd(String msg) {
        DordavioApp.getLogger().logFor(Logger.Filter.FACTORY)
          .setLogLevel(Log.DEBUG)
          .setTag(LOG_TAG)
          .log(msg);
    }

    private static void loge(String msg) {
        DordavioApp.getLogger().logFor(Logger.Filter.FACTORY)
          .setLogLevel(Log.ERROR)
          .setTag(LOG_TAG)
          .log(msg);
    }


    private static void loge(String msg, Throwable throwable) {
        DordavioApp.getLogger().logFor(Logger.Filter.FACTORY)
          .setLogLevel(Log.ERROR)
          .setException(throwable)
          .setTag(LOG_TAG)
          .log(msg);
    }
}
