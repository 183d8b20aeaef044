/*
 * Converts rule data in both directions between the editable rule components used by the add-rule
 * screen and the rules model of conditions and consequences. Going out,
 * getConditionsFromRuleComponents and getConsequencesFromRuleComponents read each component's
 * type, its device or device list, and its fields that use -1 as "not set". They build per-device
 * component objects through the add* helpers and wrap them in Condition or Consequence objects.
 * Coming back, getComponentsFromConditionsObject and getComponentsFromConsequencesObject walk the
 * model, choose a component type from the time or device data they find, and fill the list title
 * and value through RuleComponentUtils, using the given Context for strings. The class keeps no
 * state besides its log tag: every method is static and each call builds new objects.
 */
package com.dordavio.blueprint.devices.rules.nre;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import androidx.core.util.Pair;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.weather.TemperatureUnits;
import com.dordavio.blueprint.devices.rules.nre.models.Operator;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.devices.rules.nre.models.components.device.DeviceComponent;
import com.dordavio.blueprint.devices.rules.nre.models.components.device.DevicesComponent;
import com.dordavio.blueprint.devices.rules.nre.models.components.device.DoorLockComponent;
import com.dordavio.blueprint.devices.rules.nre.models.components.device.LightComponent;
import com.dordavio.blueprint.devices.rules.nre.models.components.device.PlugComponent;
import com.dordavio.blueprint.devices.rules.nre.models.components.device.SensorComponent;
import com.dordavio.blueprint.devices.rules.nre.models.components.device.ThermostatComponent;
import com.dordavio.blueprint.devices.rules.nre.models.components.notifications.NotificationsComponent;
import com.dordavio.blueprint.devices.rules.nre.models.components.notifications.PushNotificationComponent;
import com.dordavio.blueprint.devices.rules.nre.models.components.time.TimeComponent;
import com.dordavio.blueprint.devices.rules.nre.models.conditions.Condition;
import com.dordavio.blueprint.devices.rules.nre.models.conditions.Conditions;
import com.dordavio.blueprint.devices.rules.nre.models.consequences.Consequence;
import com.dordavio.blueprint.devices.rules.nre.models.consequences.Consequences;
import com.dordavio.blueprint.devices.rules.nre.utils.RuleComponentUtils;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.door.LockMode;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.FanMode;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 *
 * This class is responsible for converting models between the rules API
 * and the UI components (RuleComponent) currently in place. It bridges the old
 * component architecture with the new rules architecture.
 *
 * */
public class RuleConverter {
    /**
     * Tag used by every Log.d call in this class.
     */
    private static final String TAG = "RuleConverter";

    /**
     * Builds one Condition per rule component, in input order, and puts an operator-only Condition
     * ahead of them when there is more than one. For example, two components give three entries
     * [AND, first, second], one component gives only [first], and an empty list gives an empty
     * Conditions. The list must not be null, because size() is called on it first.
     */
    public static Conditions getConditionsFromRuleComponents(List<RuleComponent> ruleComponents) {

        Conditions conditions = new Conditions();

        // The AND entry is added before any operand, so it is always the first entry whenever the
        // list has two or more components.
        if (ruleComponents.size() > 1) {
            Condition operator = new Condition();
            operator.setOperator(Operator.AND);
            conditions.add(operator);
        }

        for (RuleComponent ruleComponent : ruleComponents) {
            DevicesComponent devicesComponent;
            Condition condition = new Condition();

            // A single device takes precedence. When getDevice() is set, any device list on the
            // same component is ignored, so the loop below sees exactly one device.
            List<Device> devices = new ArrayList<>();
            if (ruleComponent.getDevice() != null) {
                devices.add( ruleComponent.getDevice());
            } else if (ruleComponent.getDeviceList() != null) {
                devices.addAll( ruleComponent.getDeviceList());
            }
            // Device-backed components get a DevicesComponent with one entry per device.
            // Components with no devices are treated as simple conditions instead. A device
            // component whose type is neither thermostat nor one of the four sensor types still
            // gets a DevicesComponent, but it is left empty.
            if (devices.size() > 0) {
                devicesComponent = new DevicesComponent();

                for (Device device : devices) {

                    ThermostatComponent thermostatComponent;

                    // Each device gets a thermostat component marked as a condition. The device
                    // and its uuid are both set before addThermostat copies the setpoints, scales,
                    // mode and fan values onto it.
                    if (ruleComponent.getType() == AddRuleActivity.TYPE_CONDITION_THERMOSTAT) {
                        thermostatComponent = new ThermostatComponent();
                        thermostatComponent.setType(Rule.Component.CONDITION);
                        thermostatComponent.setDevice(device);
                        thermostatComponent.setUuid(device.getUuid());
                        addThermostat(ruleComponent, thermostatComponent);
                        devicesComponent.add(thermostatComponent);
                    }

                    // The four sensor types share a single SensorComponent shape.
                    // addConditionSensor then picks which state and duration to record, based on
                    // the same type.
                    if (ruleComponent.getType() == AddRuleActivity.TYPE_CONDITION_SENSOR_MOTION ||
                            ruleComponent.getType() == AddRuleActivity.TYPE_CONDITION_SENSOR_MOISTURE ||
                            ruleComponent.getType() == AddRuleActivity.TYPE_CONDITION_SENSOR_OPENCLOSE ||
                            ruleComponent.getType() == AddRuleActivity.TYPE_CONDITION_SENSOR_SMOKE) {
                        SensorComponent sensorComponent = new SensorComponent();
                        sensorComponent.setType(Rule.Component.CONDITION);
                        sensorComponent.setDevice(device);
                        sensorComponent.setUuid(device.getUuid());
                        addConditionSensor(ruleComponent, sensorComponent);
                        devicesComponent.add(sensorComponent);
                    }
                }
                condition.setDevicesComponent(devicesComponent);
            } else {
                // Components without devices only gain content here for the day-and-time type. For
                // any other type the Condition below is still added, but it stays empty.
                addSimpleConditionAttributes(ruleComponent, condition);
            }

            // The Condition is appended whether or not anything was set on it, so the output has
            // exactly one entry per input component, plus the optional AND entry.
            conditions.add(condition);
        }

        return conditions;
    }

    /**
     * Fills a TimeComponent only for the day-and-time type and attaches it to the condition. Days
     * are copied when present. Then at most one time form is chosen from the start and end
     * strings: a start with an end becomes a span, "sunrise" or "sunset" become those flags with
     * offset 0, and any other start goes to setAt. For example, "08:00" to "17:00" gives the span
     * ["08:00", "17:00"], while "07:30" alone gives setAt("07:30").
     */
    public static void addSimpleConditionAttributes(RuleComponent ruleComponent, Condition condition) {
        if (ruleComponent.getType() == AddRuleActivity.TYPE_CONDITION_DAY_AND_TIME) {
            TimeComponent timeComponent = new TimeComponent();

            if (ruleComponent.getConditionDays() != null) {
                timeComponent.setDays(ruleComponent.getConditionDays());
            }

            //a start with an end is a span, a start alone is sunrise, sunset or a fixed time
            if (ruleComponent.getConditionTimeStart() != null) {


                // The end time is only read when a start exists. An end without a start produces
                // no time setting at all, and the TimeComponent is left with only its days.
                if (ruleComponent.getConditionTimeEnd() != null) {
                    String[] timeSpan = new String[] {ruleComponent.getConditionTimeStart(), ruleComponent.getConditionTimeEnd()};
                    timeComponent.setSpan(timeSpan);
                } else {
                    // The match is exact and case-sensitive. A start such as "10 before sunrise",
                    // which getComponentsFromConditionsObject builds for offsets, matches neither
                    // keyword and is passed to setAt unchanged.
                    if (ruleComponent.getConditionTimeStart().equals("sunrise")) {
                        timeComponent.setSunrise(true, 0);
                    } else if (ruleComponent.getConditionTimeStart().equals("sunset")) {
                        timeComponent.setSunset(true, 0);
                    } else {
                        timeComponent.setAt(ruleComponent.getConditionTimeStart());
                    }
                }
            }


            // toJson() is built on every day-and-time conversion just for this debug line, so it
            // runs even when debug logging is not shown.
            Log.d(TAG, "addSimpleConditionAttributes: time = "  + timeComponent.toJson().toString());

            condition.setTimeComponent(timeComponent);
        }
    }
    /**
     * Copies thermostat settings onto either a condition or a consequence component; both
     * converters call it. Every numeric field uses -1 as "not set" and is skipped in that case.
     * Scale ints go through TemperatureUnits.lookup. The mode string is mapped to an
     * OperatingMode, and an unknown string leaves the mode unset. The fan flags pick AUTO_MEDIUM
     * or LOW, or leave the fan unset when neither flag is true.
     */
    public static void addThermostat(RuleComponent ruleComponent, ThermostatComponent thermostatComponent) {


        if (ruleComponent.getDeviceThermostatHeatPoint() != -1) {
            thermostatComponent.setHeatSetpoint(ruleComponent.getDeviceThermostatHeatPoint());
        }

        if (ruleComponent.getDeviceThermostatHeatScale() != -1) {
            thermostatComponent.setHeatScale(TemperatureUnits.lookup(ruleComponent.getDeviceThermostatHeatScale()));
        }

        if (ruleComponent.getDeviceThermostatCoolPoint() != -1) {
            thermostatComponent.setCoolSetpoint(ruleComponent.getDeviceThermostatCoolPoint());
        }

        if (ruleComponent.getDeviceThermostatCoolScale() != -1) {
            thermostatComponent.setCoolScale(TemperatureUnits.lookup(ruleComponent.getDeviceThermostatCoolScale()));
        }

        // The null check is needed because a Java switch on a null String throws
        // NullPointerException. Strings outside the five cases fall through without setting a
        // mode.
        if (ruleComponent.getDeviceThermostatModeSet() != null) {
            switch (ruleComponent.getDeviceThermostatModeSet()) {
                case "off":
                    thermostatComponent.setOperatingMode(OperatingMode.OFF);
                    break;
                case "auto":
                    thermostatComponent.setOperatingMode(OperatingMode.AUTO);
                    break;
                case "cool":
                    thermostatComponent.setOperatingMode(OperatingMode.COOL);
                    break;
                case "heat":
                    thermostatComponent.setOperatingMode(OperatingMode.HEAT);
                    break;
                // This string is the same one getThermostatConsequences writes back for MOIST, so
                // the mode survives a round trip through both converters.
                case "thermostat_mode_humidity":
                    thermostatComponent.setOperatingMode(OperatingMode.MOIST);
                    break;
            }
        }

        // The auto flag is tested first. If both flags are true, the result is AUTO_MEDIUM, and
        // the "on" flag is only used when auto is false.
        if (ruleComponent.getDeviceThermostatFanAuto()) {
            thermostatComponent.setFanMode(FanMode.AUTO_MEDIUM);
        } else if (ruleComponent.getDeviceThermostatFanOn()) {
            thermostatComponent.setFanMode(FanMode.LOW);
        }
    }

    /**
     * Only consequence components get a value; a door lock used as a condition is left untouched.
     * The raw lock state int is stored as the component value, and getDoorLockConsequences later
     * compares that value against the LockMode ids when converting back.
     */
    public static void addDoorLock(RuleComponent ruleComponent, DoorLockComponent doorLockComponent) {
        if (!doorLockComponent.isCondition() && ruleComponent.getDeviceDoorLockState() != -1) {
            Log.d(TAG, "addDoorLock: device light lock mode = " + ruleComponent.getDeviceDoorLockState());
            doorLockComponent.setValue(ruleComponent.getDeviceDoorLockState());
        }
    }

    /**
     * Sets a light value only for consequences, based on the mode string. "on" with a brightness
     * uses that brightness, "on" with brightness -1 uses 255, and "off" uses 0. A null or other
     * mode sets nothing. For example, "on" with brightness 40 gives value 40, which
     * getLightConsequences later groups as dimmed because 0 < 40 < 100.
     */
    public static void addLight(RuleComponent ruleComponent, LightComponent lightComponent) {
        if (!lightComponent.isCondition() && ruleComponent.getDeviceLightMode() != null) {
            if (ruleComponent.getDeviceLightMode().equals("on")) {
                Log.d(TAG, "addLight: device light brightness = " + ruleComponent.getDeviceLightBrightness());
                if (ruleComponent.getDeviceLightBrightness() != -1) {
                    lightComponent.setValue(ruleComponent.getDeviceLightBrightness());

                    Log.d(TAG, "addLight: set light value to " + ruleComponent.getDeviceLightBrightness());
                } else {
                    lightComponent.setValue(255);
                }
            } else if (ruleComponent.getDeviceLightMode().equals("off")) {
                lightComponent.setValue(0);
            }
        }
    }

    /**
     * Any on duration other than -1, including 0, makes the plug value 255. An off duration is
     * only consulted when no on duration is set, and gives 0. With neither set, the value stays
     * unset. No brightness is read here, so a plug that was shown as dimmed, with on duration 0
     * and a brightness, goes back out as 255.
     */
    public static void addPlug(RuleComponent ruleComponent, PlugComponent plugComponent) {
        if (ruleComponent.getDeviceOnDuration() != -1) {
            plugComponent.setValue(255);
        } else if (ruleComponent.getDeviceOffDuration() != -1) {
            plugComponent.setValue(0);
        }
    }

    /**
     * For each sensor type, the first state in a fixed order whose number is not -1 is recorded
     * with setInfo. The order is motion before inactive, dry before wet, open before close, and
     * smoke before carbon monoxide. If both numbers in a pair are set, only the first is kept, and
     * with neither set the sensor carries no info. Other types are ignored.
     */
    public static void addConditionSensor(RuleComponent ruleComponent, SensorComponent sensorComponent) {
        switch (ruleComponent.getType()) {
            case AddRuleActivity.TYPE_CONDITION_SENSOR_MOTION:
                if (ruleComponent.getDeviceMotionDuration() != -1) {
                    sensorComponent.setInfo("motion", ruleComponent.getDeviceMotionDuration());
                } else if (ruleComponent.getDeviceInactiveDuration() != -1) {
                    sensorComponent.setInfo("inactive", ruleComponent.getDeviceInactiveDuration());
                }
                break;

            case AddRuleActivity.TYPE_CONDITION_SENSOR_MOISTURE:
                if (ruleComponent.getDeviceDryDuration() != -1) {
                    sensorComponent.setInfo("dry", ruleComponent.getDeviceDryDuration());
                } else if (ruleComponent.getDeviceWetDuration() != -1) {
                    sensorComponent.setInfo("wet", ruleComponent.getDeviceWetDuration());
                }
                break;
            case AddRuleActivity.TYPE_CONDITION_SENSOR_OPENCLOSE:
                if (ruleComponent.getDeviceOpenDuration() != -1) {
                    sensorComponent.setInfo("open", ruleComponent.getDeviceOpenDuration());
                } else if (ruleComponent.getDeviceCloseDuration() != -1) {
                    sensorComponent.setInfo("close", ruleComponent.getDeviceCloseDuration());
                }
                break;
            case AddRuleActivity.TYPE_CONDITION_SENSOR_SMOKE:
                // For smoke, the stored detected numbers are passed as the setInfo number, in the
                // same slot that the other sensor types use for a duration.
                if (ruleComponent.getDeviceSmokeDetected() != -1) {
                    sensorComponent.setInfo("smoke", ruleComponent.getDeviceSmokeDetected());
                } else if (ruleComponent.getDeviceCarbonMonoxideDetected() != -1) {
                    sensorComponent.setInfo("carbon_monoxide", ruleComponent.getDeviceCarbonMonoxideDetected());
                }
                break;
        }
    }

    /**
     * Each component without devices becomes its own Consequence, in input order. All
     * device-backed components across the whole list are merged into one Consequence with a shared
     * DevicesComponent and a combined device list, which is appended last. For example, [push,
     * lights with two devices, plug with one device] gives [push consequence, one device
     * consequence holding three device components].
     */
    public static Consequences getConsequencesFromRuleComponents(List<RuleComponent> ruleComponents) {
        Consequences consequences = new Consequences();
        Consequence consequence = new Consequence();
        List<Device> devices = new ArrayList<>();
        DevicesComponent devicesComponent = new DevicesComponent();

        for (RuleComponent ruleComponent : ruleComponents) {

            // Unlike the conditions path, an empty device list here counts as "no devices", so
            // such a component is sent to the simple-attribute branch.
            if ((ruleComponent.getDeviceList() != null && !ruleComponent.getDeviceList().isEmpty()) || ruleComponent.getDevice() != null) {
                List<Device> devicesTemp = new ArrayList<>();
                if (ruleComponent.getDevice() != null) {
                    // devices collects every device for the shared consequence's setDevices call,
                    // while devicesTemp holds only this component's devices for the loop below. As
                    // in the conditions path, a single device takes precedence over the list.
                    devices.add(ruleComponent.getDevice());
                    devicesTemp.add(ruleComponent.getDevice());
                } else if (ruleComponent.getDeviceList() != null) {
                    devices.addAll(ruleComponent.getDeviceList());
                    devicesTemp.addAll(ruleComponent.getDeviceList());
                }

                for (Device tempDevice : devicesTemp) {
                    LightComponent lightComponent;
                    PlugComponent plugComponent;
                    ThermostatComponent thermostatComponent;
                    DoorLockComponent doorLockComponent;

                    // Only the four action types create device components. A device-backed
                    // component of any other type still adds its devices to the shared device
                    // list, so that list can be longer than the DevicesComponent.
                    switch (ruleComponent.getType()) {
                        case AddRuleActivity.TYPE_ACTION_LIGHTS:
                            lightComponent = new LightComponent();
                            lightComponent.setType(Rule.Component.CONSEQUENCE);
                            lightComponent.setDevice(tempDevice);
                            lightComponent.setUuid(tempDevice.getUuid());
                            // The component type is set to CONSEQUENCE before addLight runs,
                            // because addLight skips components that report isCondition. The same
                            // order matters for addDoorLock below.
                            addLight(ruleComponent, lightComponent);
                            devicesComponent.add(lightComponent);
                            break;
                        case AddRuleActivity.TYPE_ACTION_PLUGS:
                            plugComponent = new PlugComponent();
                            plugComponent.setType(Rule.Component.CONSEQUENCE);
                            plugComponent.setDevice(tempDevice);
                            plugComponent.setUuid(tempDevice.getUuid());
                            addPlug(ruleComponent, plugComponent);
                            devicesComponent.add(plugComponent);
                            break;
                        case AddRuleActivity.TYPE_ACTION_THERMOSTAT:
                            thermostatComponent = new ThermostatComponent();
                            thermostatComponent.setType(Rule.Component.CONSEQUENCE);
                            thermostatComponent.setDevice(tempDevice);
                            thermostatComponent.setUuid(tempDevice.getUuid());
                            addThermostat(ruleComponent, thermostatComponent);
                            devicesComponent.add(thermostatComponent);
                            break;
                        case AddRuleActivity.TYPE_ACTION_DOOR_LOCKS:
                            doorLockComponent = new DoorLockComponent();
                            doorLockComponent.setType(Rule.Component.CONSEQUENCE);
                            doorLockComponent.setDevice(tempDevice);
                            doorLockComponent.setUuid(tempDevice.getUuid());
                            addDoorLock(ruleComponent, doorLockComponent);
                            devicesComponent.add(doorLockComponent);
                            break;
                    }
                }
            } else {
                // Every component without devices gets a separate Consequence. Only the push
                // notification type gains content; any other type is added empty.
                Consequence consequenceItem = new Consequence();
                addSimpleConsequenceAttributes(ruleComponent, consequenceItem);
                consequences.add(consequenceItem);
            }
        }

        // The shared device consequence is created up front but only added when at least one
        // device was seen, so a list with no device-backed components yields only the simple
        // consequences.
        if (devices.size() > 0) {
            consequence.setDevicesComponent(devicesComponent);
            consequence.setDevices(devices);
            consequences.add(consequence);
        }

        return consequences;
    }
    /**
     * Wraps a single push notification in a NotificationsComponent, and only for the push
     * notification type. The title is passed to the builder whether or not it is null; the body is
     * only set when it is non-null.
     */
    private static void addSimpleConsequenceAttributes(RuleComponent ruleComponent, Consequence consequence) {

        if (ruleComponent.getType() == AddRuleActivity.TYPE_ACTION_PUSH_NOTIFICATION) {
            NotificationsComponent notificationsComponent = new NotificationsComponent();
            PushNotificationComponent.Builder builder = new PushNotificationComponent.Builder();
            builder.setTitle(ruleComponent.getPushNotificationTitle());
            if (ruleComponent.getPushNotificationMessage() != null) {
                builder.setBody(ruleComponent.getPushNotificationMessage());
            }

            notificationsComponent.add(builder.build());
            consequence.setNotificationsComponent(notificationsComponent);
        }
    }

    /**
     * Rebuilds editor components from the conditions model. Each Condition yields at most one
     * RuleComponent. A time component takes precedence over devices, and a Condition with neither
     * produces no entry. The Context supplies the localized title for day-and-time entries and is
     * passed to RuleComponentUtils for the list text.
     */
    public static ArrayList<RuleComponent> getComponentsFromConditionsObject(Context context, Conditions conditions) {
        ArrayList<RuleComponent> components = new ArrayList<>();
        List<Condition> conditionsInternal = conditions.get();


        for (Condition condition : conditionsInternal) {
            TimeComponent timeComponent = condition.getTimeComponent();

            if (timeComponent != null) {
                RuleComponent temp = new RuleComponent();

                Log.d(TAG, "getComponentsFromConditionsObject: dayTime Condition");

                temp.setCategory(RuleComponent.CATEGORY_CONDITION);
                temp.setType(AddRuleActivity.TYPE_CONDITION_DAY_AND_TIME);
                temp.setUiTitleInList(context.getString(R.string.add_rule_day_and_time));

                // The days are copied as they are, including null, so a condition with no days
                // gives a component with no days.
                temp.setConditionDays(condition.getTimeComponent().getDays());

                // Only the first non-null time form is used, in this order: span, then at, then
                // sunrise, then sunset. A span is read as exactly two entries, start then end,
                // matching how addSimpleConditionAttributes builds it.
                if (condition.getTimeComponent().getSpan() != null) {
                    temp.setConditionTimeStart(condition.getTimeComponent().getSpan()[0]);
                    temp.setConditionTimeEnd(condition.getTimeComponent().getSpan()[1]);
                } else if (condition.getTimeComponent().getAt() != null) {
                    temp.setConditionTimeStart(condition.getTimeComponent().getAt());
                } else if (condition.getTimeComponent().getSunrise() != null) {
                    Pair<Boolean, Integer> sunriseData = condition.getTimeComponent().getSunrise();

                    // The sunrise flag must be Boolean true; null or false leaves the start unset.
                    // A null offset counts as 0. For example, an offset of -15 gives "15 before
                    // sunrise", 20 gives "20 after sunrise", and 0 gives the plain "sunrise" that
                    // addSimpleConditionAttributes recognises.
                    if (sunriseData.first != null && sunriseData.first) {
                        int offset = 0;
                        if (sunriseData.second != null) {
                            offset = sunriseData.second;
                        }

                        if (offset < 0) {
                            temp.setConditionTimeStart(Math.abs(offset) + " before sunrise");
                        } else if (offset > 0) {
                            temp.setConditionTimeStart(offset + " after sunrise");
                        } else {
                            temp.setConditionTimeStart("sunrise");
                        }
                    }
                } else if (condition.getTimeComponent().getSunset() != null) {
                    Pair<Boolean, Integer> sunsetData = condition.getTimeComponent().getSunset();

                    // The sunset branch uses the same rules as sunrise. For example, an offset of
                    // -30 gives "30 before sunset" and a null offset gives "sunset".
                    if (sunsetData.first != null && sunsetData.first) {
                        int offset = 0;
                        if (sunsetData.second != null) {
                            offset = sunsetData.second;
                        }

                        if (offset < 0) {
                            temp.setConditionTimeStart(Math.abs(offset) + " before sunset");
                        } else if (offset > 0) {
                            temp.setConditionTimeStart(offset + " after sunset");
                        } else {
                            temp.setConditionTimeStart("sunset");
                        }
                    }
                }

                // The list value is computed only after the days and start are filled, because the
                // helper reads them back from temp.
                temp.setUiValueInList(RuleComponentUtils.getConditionDayTimeListValue(temp, context));

                components.add(temp);
            } else if (condition.getDevicesComponent() != null) {
                RuleComponent temp = new RuleComponent();
                List<Device> devices = new ArrayList<>();

                // Every device from the condition is collected for the device list. The component
                // kind, however, is decided only from the first entry, so the list is expected to
                // hold at least one device component; get(0) on an empty list throws
                // IndexOutOfBoundsException.
                for (DeviceComponent component : condition.getDevicesComponent().get()) {
                    devices.add(component.getDevice());
                }

                DeviceComponent deviceComponent = condition.getDevicesComponent().get().get(0);
                // The light, plug and thermostat branches only log. Their RuleComponent still gets
                // a device list and a title below, but no category, type or list value.
                if (deviceComponent instanceof LightComponent) {
                    Log.d(TAG, "getComponentsFromConditionsObject: Light Condition");
                } else if (deviceComponent instanceof PlugComponent) {
                    PlugComponent plugComponent = (PlugComponent) condition.getDevicesComponent().get().get(0);

                    Log.d(TAG, "getComponentsFromConditionsObject: Plug Condition");
                } else if (deviceComponent instanceof ThermostatComponent) {
                    ThermostatComponent thermostatComponent = (ThermostatComponent) condition.getDevicesComponent().get().get(0);

                    Log.d(TAG, "getComponentsFromConditionsObject: Thermostat Condition");
                } else if (deviceComponent instanceof SensorComponent) {
                    SensorComponent sensorComponent = (SensorComponent) condition.getDevicesComponent().get().get(0);


                    temp.setCategory(RuleComponent.CATEGORY_CONDITION);

                    // The sensor kind is chosen from the first device's Type, not from the
                    // SensorComponent itself. A Type outside the four handled here leaves the type
                    // unset while the category is already CONDITION.
                    if (devices.get(0).getType() == Type.MOTION) {
                        Log.d(TAG, "getComponentsFromConditionsObject: Motion Condition");
                        temp.setType(AddRuleActivity.TYPE_CONDITION_SENSOR_MOTION);

                        // The list value is only built when a state exists. A state string other
                        // than the two expected ones still builds the value, but with neither
                        // duration set.
                        if (sensorComponent.getState() != null) {
                            if (sensorComponent.getState().equals("motion")) {
                                // The duration goes back into the same field that
                                // addConditionSensor reads, so a motion condition survives a round
                                // trip through both converters.
                                temp.setDeviceMotionDuration(sensorComponent.getDuration());
                            } else if (sensorComponent.getState().equals("inactive")) {
                                temp.setDeviceInactiveDuration(sensorComponent.getDuration());
                            }
                            temp.setUiValueInList(RuleComponentUtils.getConditionSensorMotionValue(temp, context));
                        }


                    } else if (devices.get(0).getType() == Type.WATER) {
                        Log.d(TAG, "getComponentsFromConditionsObject: Moisture Condition");
                        temp.setType(AddRuleActivity.TYPE_CONDITION_SENSOR_MOISTURE);

                        if (sensorComponent.getState() != null) {
                            if (sensorComponent.getState().equals("wet")) {
                                temp.setDeviceWetDuration(sensorComponent.getDuration());
                            } else if (sensorComponent.getState().equals("dry")) {
                                temp.setDeviceDryDuration(sensorComponent.getDuration());
                            }
                            temp.setUiValueInList(RuleComponentUtils.getConditionSensorMoistureValue(temp, context));
                        }

                    } else if (devices.get(0).getType() == Type.OPENCLOSE) {
                        Log.d(TAG, "getComponentsFromConditionsObject: OpenClose Condition");
                        temp.setType(AddRuleActivity.TYPE_CONDITION_SENSOR_OPENCLOSE);

                        if (sensorComponent.getState() != null) {
                            if (sensorComponent.getState().equals("open")) {
                                temp.setDeviceOpenDuration(sensorComponent.getDuration());
                            } else if (sensorComponent.getState().equals("close")) {
                                temp.setDeviceCloseDuration(sensorComponent.getDuration());
                            }
                            temp.setUiValueInList(RuleComponentUtils.getConditionSensorOpenCloseValue(temp, context));
                        }

                    } else if (devices.get(0).getType() == Type.SMOKE) {
                        Log.d(TAG, "getComponentsFromConditionsObject: Smoke Condition");
                        temp.setType(AddRuleActivity.TYPE_CONDITION_SENSOR_SMOKE);

                        if (sensorComponent.getState() != null) {
                            if (sensorComponent.getState().equals("smoke")) {
                                // Smoke and carbon monoxide store the sensor's duration into the
                                // detected fields, which mirrors addConditionSensor sending those
                                // fields as the number.
                                temp.setDeviceSmokeDetected(sensorComponent.getDuration());
                            } else if (sensorComponent.getState().equals("carbon_monoxide")) {
                                temp.setDeviceCarbonMonoxideDetected(sensorComponent.getDuration());
                            }
                            temp.setUiValueInList(RuleComponentUtils.getConditionSensorSmokeValue(temp, context));
                        }
                    }
                }

                // The device list must be set before the title is computed, because
                // getDeviceNamesForRuleComponent builds the title from temp's devices.
                temp.setDeviceList(devices);
                temp.setUiTitleInList(RuleComponentUtils.getDeviceNamesForRuleComponent(context, temp));
                components.add(temp);
            }
        }

        return components;
    }

    /**
     *
     * This method will split up the consequences (by device) into RuleComponents
     * (by type), in order to display the subitems correctly.
     *
     * @param context
     * @param consequences object from API for action/consequences
     * @return RuleComponent list built from the consequences
     */
    public static ArrayList<RuleComponent> getComponentsFromConsequencesObject(Context context, Consequences consequences) {
        ArrayList<RuleComponent> components = new ArrayList<>();
        List<Consequence> rawConsequences = consequences.get();

        // A consequence with devices is only converted through its devices. Its notifications are
        // read only when it has no DevicesComponent.
        for (Consequence consequence : rawConsequences) {
            if (consequence.getDevicesComponent() != null) {
                List<DeviceComponent> lightsComponents = new ArrayList<>();
                List<DeviceComponent> plugsComponents = new ArrayList<>();
                List<DeviceComponent> thermostatsComponent = new ArrayList<>();
                List<DeviceComponent> doorLocksComponents = new ArrayList<>();

                // Device components without a Device are dropped. The rest are bucketed by the
                // device's Type, not by component class. Types other than indoor or outdoor
                // lighting, plug, thermostat and door lock produce no editor component.
                StreamSupport.stream(consequence.getDevicesComponent().get())
                        .filter(deviceComponent -> deviceComponent.getDevice() != null)
                        .forEachOrdered(deviceComponent -> {
                            if (deviceComponent.getDevice().getType() == Type.INDOOR_LIGHTING ||
                                    deviceComponent.getDevice().getType() == Type.OUTDOOR_LIGHTING) {
                                lightsComponents.add(deviceComponent);
                            } else if (deviceComponent.getDevice().getType() == Type.PLUG) {
                                plugsComponents.add(deviceComponent);
                            } else if (deviceComponent.getDevice().getType() == Type.THERMOSTAT) {
                                thermostatsComponent.add(deviceComponent);
                            } else if (deviceComponent.getDevice().getType() == Type.DOOR_LOCK) {
                                doorLocksComponents.add(deviceComponent);
                            }
                        });

                Log.d(TAG, "getComponents: devices size = " + consequence.getDevicesComponent().get().size());
                Log.d(TAG, "getComponents: lights size = " + lightsComponents.size());
                Log.d(TAG, "getComponents: plugs size = " + plugsComponents.size());
                Log.d(TAG, "getComponents: tstat size = " + thermostatsComponent.size());
                Log.d(TAG, "getComponents: door locks size = " + doorLocksComponents.size());

                // The output order for each consequence is fixed: lights, then plugs, thermostats
                // and door locks. An empty bucket adds nothing, because each helper returns an
                // empty list for empty input.
                components.addAll(getLightConsequences(context, lightsComponents));
                components.addAll(getPlugConsequences(context, plugsComponents));
                components.addAll(getThermostatConsequences(context, thermostatsComponent));
                components.addAll(getDoorLockConsequences(context, doorLocksComponents));
            } else if (consequence.getNotificationsComponent() != null) {
                // Only PushNotificationComponent instances become components; any other
                // notification type is skipped.
                StreamSupport.stream(consequence.getNotificationsComponent().getComponents()).forEach(notificationComponent -> {
                    if (notificationComponent instanceof PushNotificationComponent) {
                        PushNotificationComponent pushComponent = (PushNotificationComponent) notificationComponent;
                        RuleComponent tempComponent = new RuleComponent();
                        tempComponent.setCategory(RuleComponent.CATEGORY_ACTION);
                        tempComponent.setType(AddRuleActivity.TYPE_ACTION_PUSH_NOTIFICATION);

                        // The summary starts as "title: X" and gains ", message: Y" only when a
                        // body exists. For example, title "Alert" with body "Door open" gives
                        // "title: Alert, message: Door open". A null title is formatted by %s as
                        // the text "null".
                        String summary = String.format(Locale.getDefault(), "title: %s", pushComponent.getTitle());

                        //Push Notification
                        tempComponent.setPushNotificationTitle(pushComponent.getTitle());

                        if (pushComponent.getBody() != null) {
                            tempComponent.setPushNotificationMessage(pushComponent.getBody());
                            summary = summary.concat(String.format(Locale.getDefault(), ", message: %s", pushComponent.getBody()));
                        }

                        // This list title is a fixed English literal, unlike the resource string
                        // used for day-and-time conditions.
                        tempComponent.setUiTitleInList("Push Notification");
                        tempComponent.setUiValueInList(summary);

                        components.add(tempComponent);
                    }
                });
            }
        }

        return components;
    }

    //***************//
    //   CONVERTER   //
    //***************//

    private static List<RuleComponent> getDoorLockConsequences(Context context, List<DeviceComponent> consequences) {

        // Groups door lock consequences into at most two components, one for secured and one for
        // unsecured, each holding all matching devices. Values matching neither LockMode id, or a
        // null value, are dropped. An empty input returns an empty list.
        List<RuleComponent> components = new ArrayList<>();

        if (consequences.size() > 0) {

            //Secure
            {
                List<DeviceComponent> doorLocksSecuredComponents = StreamSupport.stream(consequences)
                        .filter(deviceComponent -> deviceComponent.getValue() != null)
                        .filter(deviceComponent -> deviceComponent.getValue() == LockMode.SECURED.getId())
                        .collect(Collectors.toList());

                if (doorLocksSecuredComponents.size() > 0) {
                    RuleComponent ruleComponent = new RuleComponent();
                    // This appends to the list returned by getDeviceList() on a new RuleComponent,
                    // so it relies on that list already existing and being mutable.
                    ruleComponent.getDeviceList().addAll(StreamSupport.stream(doorLocksSecuredComponents)
                            .map(DeviceComponent::getDevice)
                            .collect(Collectors.toList()));
                    ruleComponent.setCategory(RuleComponent.CATEGORY_ACTION);
                    ruleComponent.setType(AddRuleActivity.TYPE_ACTION_DOOR_LOCKS);
                    // The state is set to the LockMode id so that getActionDoorLocksValue can show
                    // it and addDoorLock can send the same value back out.
                    ruleComponent.setDeviceDoorLockState(LockMode.SECURED.getId());
                    ruleComponent.setUiValueInList(RuleComponentUtils.getActionDoorLocksValue(ruleComponent));
                    ruleComponent.setUiTitleInList(RuleComponentUtils.getDeviceNamesForRuleComponent(context, ruleComponent));
                    components.add(ruleComponent);
                }
            }

            //Unsecured
            {
                List<DeviceComponent> doorLocksUnsecuredComponents = StreamSupport.stream(consequences)
                        .filter(deviceComponent -> deviceComponent.getValue() != null)
                        .filter(deviceComponent -> deviceComponent.getValue() == LockMode.UNSECURED.getId())
                        .collect(Collectors.toList());


                if (doorLocksUnsecuredComponents.size() > 0) {
                    RuleComponent ruleComponent = new RuleComponent();
                    ruleComponent.getDeviceList().addAll(StreamSupport.stream(doorLocksUnsecuredComponents)
                            .map(DeviceComponent::getDevice)
                            .collect(Collectors.toList()));
                    ruleComponent.setCategory(RuleComponent.CATEGORY_ACTION);
                    ruleComponent.setType(AddRuleActivity.TYPE_ACTION_DOOR_LOCKS);
                    ruleComponent.setDeviceDoorLockState(LockMode.UNSECURED.getId());
                    ruleComponent.setUiValueInList(RuleComponentUtils.getActionDoorLocksValue(ruleComponent));
                    ruleComponent.setUiTitleInList(RuleComponentUtils.getDeviceNamesForRuleComponent(context, ruleComponent));
                    components.add(ruleComponent);
                }
            }
        }
        return components;
    }

    /**
     * Unlike lights, plugs and locks, thermostats are not grouped. Each device component becomes
     * its own RuleComponent with its own setpoints, scales, fan and mode.
     */
    private static List<RuleComponent> getThermostatConsequences(Context context, List<DeviceComponent> thermostatDeviceComponents) {
        List<RuleComponent> components = new ArrayList<>();

        if (thermostatDeviceComponents.size() > 0) {
            StreamSupport.stream(thermostatDeviceComponents).forEach(deviceComponent -> {
                RuleComponent tempThermostat = new RuleComponent();
                tempThermostat.setDevice(deviceComponent.getDevice());
                // The cast assumes every component whose device Type is THERMOSTAT is a
                // ThermostatComponent; any other class here throws ClassCastException.
                ThermostatComponent thermostatComponent = (ThermostatComponent) deviceComponent;

                tempThermostat.setCategory(RuleComponent.CATEGORY_ACTION);
                tempThermostat.setType(AddRuleActivity.TYPE_ACTION_THERMOSTAT);

                //Set Temperature values
                if (thermostatComponent.getHeatSetpoint() != null) {
                    tempThermostat.setDeviceThermostatHeatPoint(thermostatComponent.getHeatSetpoint());
                }

                if (thermostatComponent.getHeatScale() != null) {
                    tempThermostat.setDeviceThermostatHeatScale(thermostatComponent.getHeatScale());
                }

                if (thermostatComponent.getCoolSetpoint() != null) {
                    tempThermostat.setDeviceThermostatCoolPoint(thermostatComponent.getCoolSetpoint());
                }

                if (thermostatComponent.getCoolScale() != null) {
                    tempThermostat.setDeviceThermostatCoolScale(thermostatComponent.getCoolScale());
                }

                //Set Fan Mode values
                if (thermostatComponent.getFanMode() != null) {
                    if (thermostatComponent.getFanMode() == FanMode.AUTO_HIGH ||
                            thermostatComponent.getFanMode() == FanMode.AUTO_MEDIUM ||
                            thermostatComponent.getFanMode() == FanMode.AUTO_LOW) {

                        tempThermostat.setDeviceThermostatFanToAuto(false);
                    } else {
                        tempThermostat.setDeviceThermostatFanToOff(false);
                    }
                }

                //Set Mode values
                if (thermostatComponent.getOpMode() != null) {

                    // The null check is needed because a switch on a null enum throws
                    // NullPointerException. The modes map back to exactly the strings that
                    // addThermostat accepts, and any other OperatingMode leaves the mode unset.
                    switch (thermostatComponent.getOpMode()) {

                        case AUTO:
                            tempThermostat.setDeviceThermostatMode("auto");
                            break;

                        case COOL:
                            tempThermostat.setDeviceThermostatMode("cool");
                            break;

                        case HEAT:
                            tempThermostat.setDeviceThermostatMode("heat");
                            break;

                        case OFF:
                            tempThermostat.setDeviceThermostatMode("off");
                            break;

                        case MOIST:
                            tempThermostat.setDeviceThermostatMode("thermostat_mode_humidity");
                            break;
                    }
                }

                // The list value is computed last, after the setpoint, scale, fan and mode fields
                // are filled, because the helper reads them from tempThermostat.
                tempThermostat.setUiValueInList(RuleComponentUtils.getActionThermostatValue(tempThermostat));

                tempThermostat.setUiTitleInList(RuleComponentUtils.getDeviceNamesForRuleComponent(context, tempThermostat));

                components.add(tempThermostat);
            });
        }
        return components;
    }

    /**
     * Splits plug values into three bands: 255 is on, 1 to 99 is dimmed with one component per
     * distinct value, and 0 is off. Values from 100 to 254, or null, fall in no band and are
     * dropped. For example, the values [255, 255, 40, 40, 70, 0] give four components, in this
     * order: on with two devices, 40 with two, 70 with one, and off with one.
     */
    private static List<RuleComponent> getPlugConsequences(Context context, List<DeviceComponent> plugDeviceComponents) {
        List<RuleComponent> components = new ArrayList<>();

        if (plugDeviceComponents.size() > 0) {

            //Duration ON
            {
                // The null filter must come first, because comparing a null Integer with 255
                // unboxes it and throws NullPointerException.
                List<DeviceComponent> plugsONDeviceComponents = StreamSupport.stream(plugDeviceComponents)
                        .filter(plugsDeviceComponent -> plugsDeviceComponent.getValue() != null)
                        .filter(plugsDeviceComponent -> plugsDeviceComponent.getValue() == 255)
                        .collect(Collectors.toList());

                if (plugsONDeviceComponents.size() > 0) {

                    RuleComponent ruleComponent = new RuleComponent();
                    ruleComponent.getDeviceList().addAll(StreamSupport.stream(plugsONDeviceComponents)
                            .map(DeviceComponent::getDevice)
                            .collect(Collectors.toList()));
                    ruleComponent.setCategory(RuleComponent.CATEGORY_ACTION);
                    ruleComponent.setType(AddRuleActivity.TYPE_ACTION_PLUGS);
                    // An on duration of 0 is enough to mark the plug as on, since addPlug treats
                    // any on duration other than -1 as value 255.
                    ruleComponent.setDeviceOnDuration(0);
                    ruleComponent.setUiValueInList(RuleComponentUtils.getActionPlugsValue(ruleComponent));
                    ruleComponent.setUiTitleInList(RuleComponentUtils.getDeviceNamesForRuleComponent(context, ruleComponent));
                    components.add(ruleComponent);
                }
            }

            //Dimmed
            {
                List<DeviceComponent> plugsDimmedDeviceComponents = StreamSupport.stream(plugDeviceComponents)
                        .filter(plugsDeviceComponent -> plugsDeviceComponent.getValue() != null)
                        .filter(plugsDeviceComponent -> plugsDeviceComponent.getValue() > 0 && plugsDeviceComponent.getValue() < 100)
                        .collect(Collectors.toList());

                if (plugsDimmedDeviceComponents.size() > 0) {

                    //group by brightness values
                    SparseArray<List<DeviceComponent>> brightnessGroups = new SparseArray<>();

                    StreamSupport.stream(plugsDimmedDeviceComponents).forEach(deviceComponent -> {
                        List<DeviceComponent> group = brightnessGroups.get(deviceComponent.getValue());
                        if (group == null) {
                            group = new ArrayList<>();
                            brightnessGroups.put(deviceComponent.getValue(), group);

                        }

                        group.add(deviceComponent);
                    });

                    //iterate over the groups of plugs found, each group will have the same brightness values
                    for (int x = 0; x < brightnessGroups.size(); x++) {
                        int brightnessValue = brightnessGroups.keyAt(x);

                        List<DeviceComponent> deviceComponents = brightnessGroups.get(brightnessValue);

                        // Every key was put together with a non-null list, so this check never
                        // skips a group that exists.
                        if (deviceComponents != null) {
                            RuleComponent ruleComponent = new RuleComponent();
                            ruleComponent.setCategory(RuleComponent.CATEGORY_ACTION);
                            ruleComponent.setType(AddRuleActivity.TYPE_ACTION_PLUGS);
                            ruleComponent.setDeviceOnDuration(0);
                            ruleComponent.getDeviceList().addAll(StreamSupport.stream(deviceComponents)
                                    .map(DeviceComponent::getDevice)
                                    .collect(Collectors.toList()));
                            // Dimmed plugs carry the value as a brightness and use the lights text
                            // helper for their list value. addPlug does not read brightness, so
                            // converting them back out sends 255.
                            ruleComponent.setDeviceLightBrightness(brightnessValue);
                            ruleComponent.setUiValueInList(RuleComponentUtils.getActionLightsValue(ruleComponent));
                            ruleComponent.setUiTitleInList(RuleComponentUtils.getDeviceNamesForRuleComponent(context, ruleComponent));
                            components.add(ruleComponent);
                        }
                    }
                }
            }

            //Duration OFF
            {
                List<DeviceComponent> plugsOFFDeviceComponents = StreamSupport.stream(plugDeviceComponents)
                        .filter(deviceComponent -> deviceComponent.getValue() != null)
                        .filter(deviceComponent -> deviceComponent.getValue() == 0)
                        .collect(Collectors.toList());

                if (plugsOFFDeviceComponents.size() > 0) {
                    RuleComponent ruleComponent = new RuleComponent();
                    ruleComponent.getDeviceList().addAll(StreamSupport.stream(plugsOFFDeviceComponents)
                            .map(DeviceComponent::getDevice)
                            .collect(Collectors.toList()));
                    ruleComponent.setCategory(RuleComponent.CATEGORY_ACTION);
                    ruleComponent.setType(AddRuleActivity.TYPE_ACTION_PLUGS);
                    // Off is marked by an off duration of 0, which addPlug maps to value 0 when no
                    // on duration is set.
                    ruleComponent.setDeviceOffDuration(0);
                    ruleComponent.setUiValueInList(RuleComponentUtils.getActionPlugsValue(ruleComponent));
                    ruleComponent.setUiTitleInList(RuleComponentUtils.getDeviceNamesForRuleComponent(context, ruleComponent));
                    components.add(ruleComponent);
                }
            }
        }
        return components;
    }

    /**
     * Uses the same three bands as plugs: 255 gives mode "on" with no brightness, 1 to 99 gives
     * mode "on" with the brightness, one component per distinct value, and 0 gives mode "off".
     * Other values are dropped. For example, [255, 30, 30, 0, 150] gives on with one device, 30
     * with two, and off with one; 150 matches no band.
     */
    private static List<RuleComponent> getLightConsequences(Context context, List<DeviceComponent> lightDeviceComponents) {
        List<RuleComponent> components = new ArrayList<>();

        if (lightDeviceComponents.size() > 0) {

            //ON (full brightness)
            {
                List<DeviceComponent> lightsONDeviceComponents = StreamSupport.stream(lightDeviceComponents)
                        .filter(deviceComponent -> deviceComponent.getValue() != null)
                        .filter(deviceComponent -> deviceComponent.getValue() == 255)
                        .collect(Collectors.toList());

                // No brightness is set for full-on lights, so addLight, on its way back out, turns
                // "on" with brightness -1 into the value 255.
                if (lightsONDeviceComponents.size() > 0) {

                    RuleComponent ruleComponent = new RuleComponent();
                    ruleComponent.getDeviceList().addAll(StreamSupport.stream(lightsONDeviceComponents)
                            .map(DeviceComponent::getDevice)
                            .collect(Collectors.toList()));
                    ruleComponent.setCategory(RuleComponent.CATEGORY_ACTION);
                    ruleComponent.setType(AddRuleActivity.TYPE_ACTION_LIGHTS);
                    ruleComponent.setDeviceLightMode("on");
                    ruleComponent.setUiValueInList(RuleComponentUtils.getActionLightsValue(ruleComponent));
                    ruleComponent.setUiTitleInList(RuleComponentUtils.getDeviceNamesForRuleComponent(context, ruleComponent));
                    components.add(ruleComponent);
                }
            }

            //Dimmed
            {
                List<DeviceComponent> lightsDimmedDeviceComponents = StreamSupport.stream(lightDeviceComponents)
                        .filter(deviceComponent -> deviceComponent.getValue() != null)
                        .filter(deviceComponent -> deviceComponent.getValue() > 0 && deviceComponent.getValue() < 100)
                        .collect(Collectors.toList());

                if (lightsDimmedDeviceComponents.size() > 0) {

                    //group by brightness values
                    SparseArray<List<DeviceComponent>> brightnessGroups = new SparseArray<>();

                    StreamSupport.stream(lightsDimmedDeviceComponents).forEach(deviceComponent -> {
                        List<DeviceComponent> group = brightnessGroups.get(deviceComponent.getValue());
                        if (group == null) {
                            group = new ArrayList<>();
                            brightnessGroups.put(deviceComponent.getValue(), group);

                        }

                        group.add(deviceComponent);
                    });

                    //iterate over the groups of lights found, each group will have the same brightness values
                    for (int x = 0; x < brightnessGroups.size(); x++) {
                        int brightnessValue = brightnessGroups.keyAt(x);

                        List<DeviceComponent> deviceComponents = brightnessGroups.get(brightnessValue);

                        if (deviceComponents != null) {
                            RuleComponent ruleComponent = new RuleComponent();
                            ruleComponent.setCategory(RuleComponent.CATEGORY_ACTION);
                            ruleComponent.setType(AddRuleActivity.TYPE_ACTION_LIGHTS);
                            ruleComponent.setDeviceLightMode("on");
                            ruleComponent.getDeviceList().addAll(StreamSupport.stream(deviceComponents)
                                    .map(DeviceComponent::getDevice)
                                    .collect(Collectors.toList()));
                            // Because the mode is "on" and the brightness is the grouped value,
                            // addLight sends that same value back, so a dimmed light survives a
                            // round trip.
                            ruleComponent.setDeviceLightBrightness(brightnessValue);
                            ruleComponent.setUiValueInList(RuleComponentUtils.getActionLightsValue(ruleComponent));
                            ruleComponent.setUiTitleInList(RuleComponentUtils.getDeviceNamesForRuleComponent(context, ruleComponent));
                            components.add(ruleComponent);
                        }
                    }
                }
            }

            //Off
            {
                List<DeviceComponent> lightsOFFDeviceComponents = StreamSupport.stream(lightDeviceComponents)
                        .filter(deviceComponent -> deviceComponent.getValue() != null)
                        .filter(deviceComponent -> deviceComponent.getValue() == 0)
                        .collect(Collectors.toList());

                if (lightsOFFDeviceComponents.size() > 0) {
                    RuleComponent ruleComponent = new RuleComponent();
                    ruleComponent.getDeviceList().addAll(StreamSupport.stream(lightsOFFDeviceComponents)
                            .map(DeviceComponent::getDevice)
                            .collect(Collectors.toList()));
                    ruleComponent.setCategory(RuleComponent.CATEGORY_ACTION);
                    ruleComponent.setType(AddRuleActivity.TYPE_ACTION_LIGHTS);
                    // Mode "off" is all that addLight needs to send the value 0 back out.
                    ruleComponent.setDeviceLightMode("off");
                    ruleComponent.setUiValueInList(RuleComponentUtils.getActionLightsValue(ruleComponent));
                    ruleComponent.setUiTitleInList(RuleComponentUtils.getDeviceNamesForRuleComponent(context, ruleComponent));
                    components.add(ruleComponent);
                }
            }
        }
        return components;
    }
}
