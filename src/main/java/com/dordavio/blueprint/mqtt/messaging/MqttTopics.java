/*
 * Builds MQTT topic strings for the device broker. Each nested enum holds a relative topic
 * template, and its deriveUrl puts "device/<broker id>/" in front of it, adds a kind segment
 * (request/ or event/, or nothing for legacy and wildcard topics) and, where the template has a
 * %s, fills in the given id. The broker id is read from the shared MqttManager on every call. If
 * that id is null when a topic is built, the prefix becomes "device/null", which replaceBrokerUuid
 * later rewrites with the current id.
 */
package com.dordavio.blueprint.mqtt.messaging;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only a namespace for the nested enums and the static helper; it holds no state of its own.
 */
public class MqttTopics {

    /**
     * Topics placed directly under the broker prefix. Only Session has a %s slot, and deriveUrl
     * fills it with a session token.
     */
    enum Legacy {
        @Deprecated
        Session("response/%s"),

        Announce("announce"),

        @Deprecated
        InstantDemand("demand"),

        @Deprecated
        Summation("summation"),

        WiFi("wifi/status");

        /**
         * Relative template; any %s in it is filled by deriveUrl.
         */
        private String topic;

        Legacy(String t) {
            topic = t;
        }

        public String deriveUrl(String sessionToken) {
            // Only the prefix goes through this first format, so the topic's own %s survives for
            // the second one. A null broker id turns into the text "null" here.
            String base = String.format(Locale.US, "device/%s/", MqttManager.sharedManager().getBrokerUuid()).concat(topic);
            // String.format ignores surplus arguments, so topics without %s come back unchanged.
            // With broker id B and token T, Session gives device/B/response/T and Announce gives
            // device/B/announce.
            return String.format(Locale.US, base, sessionToken);
        }

    }

    /**
     * Topics the app publishes requests on, below device/<broker id>/request/. A %s slot takes the
     * UUID passed to deriveUrl.
     */
    @SuppressWarnings("unused")
    public enum Request {

        Announce("announce"),

        MinuteSummation("metering/summation/minute"),

        Inclusion("ha_device/include"),
        Exclusion("ha_device/exclude"),

        ForceRemoveZWaveDevice("ha_device/%s/exclude"),

        UpdateMultiLevelSensor("ha_device/%s/multilevel_sensor/update"),

        SetThermostatMode("ha_device/%s/thermostat_mode/set"),
        UpdateThermostatMode("ha_device/%s/thermostat_mode/update"),
        UpdateThermostatState("ha_device/%s/thermostat_state/update"),
        SetThermostatHeatSetpoint("ha_device/%s/thermostat_setpoint/heat/set"),
        UpdateThermostatHeatSetpoint("ha_device/%s/thermostat_setpoint/heat/update"),
        SetThermostatCoolSetpoint("ha_device/%s/thermostat_setpoint/cool/set"),
        UpdateThermostatCoolSetpoint("ha_device/%s/thermostat_setpoint/cool/update"),
        SetThermostatFanMode("ha_device/%s/thermostat_fan_mode/set"),
        UpdateThermostatFanMode("ha_device/%s/thermostat_fan_mode/update"),
        UpdateThermostatFanState("ha_device/%s/thermostat_fan_state/update"),

        UpdateBatteryLevel("ha_device/%s/battery_level/update"),
        @Deprecated SetAssociationGroup("ha_device/%s/association/set"),
        DemandResponseEnlistedDevices("demand_response/enlisted_devices"),

        SetBasic("ha_device/%s/basic/set"),
        UpdateBasic("ha_device/%s/basic/update"),

        SetMultiLevelSwitch("ha_device/%s/multilevel_switch/set"),
        UpdateMultiLevelSwitch("ha_device/%s/multilevel_switch/update"),

        SetColorSwitch("ha_device/%s/color_switch/set"),
        UpdateColorSwitch("ha_device/%s/color_switch/update"),

        SetBinarySwitch("ha_device/%s/binary_switch/set"),
        UpdateBinarySwitch("ha_device/%s/binary_switch/update"),

        DeviceList("ha_device/device_list"),

	    SetMetering("ha_device/%s/meter/set"),
	    UpdateMetering("ha_device/%s/meter/update"),

        SetConfiguration("ha_device/%s/configuration/set"),
        GetConfiguration("ha_device/%s/configuration/get"),

        DeleteRule("rules/delete"),
        DisableRule("rules/disable"),
        DiscoverRules("rules/discover"),
        EnableRule("rules/enable"),
        GetRules("rules/get"),
        PostRule("rules/post"),
        UpdateRule("rules/update"),

        SetTimeZone("timezone/set"),
        GetTimeZone("timezone/get"),

        CurrentWifi("wifi/current"),

        ZigbeeDiagnostics("diagnostics/zigbee"),

        SetPollingMode("metering/polling_mode/set"),
        GetPollingMode("metering/polling_mode/get"),
        RequestFastPollingMode("metering/request_fast_poll"),

        SetDoorLockOperation("ha_device/%s/door_lock/operation/set"),
        UpdateDoorLockOperation("ha_device/%s/door_lock/operation/set"),

        SetDeviceMetadata("ha_device/%s/meta/set"),

        GetAllDeviceStates("ha_device/state"),
        /**
         * Here the UUID goes at the end of the topic, not right after ha_device/ as in most
         * per-device requests.
         */
        GetDeviceState("ha_device/state/%s"),

        UpdateAllDevices("ha_device/update"),
        UpdateDevice("ha_device/update/%s"),

        GetGroups("ha_device/group/get_groups"),
        /**
         * Group topics put the %s slot after group/, so the UUID fills that segment.
         */
        GetGroup("ha_device/group/%s/get_group"),
        AddMemberToGroup("ha_device/group/%s/add_member"),
        RemoveMemberFromGroup("ha_device/group/%s/remove_member"),
        CreateGroup("ha_device/group/create_group"),
        DeleteGroup("ha_device/group/%s/delete_group"),
        UpdateGroup("ha_device/group/%s/update_group"),

	    GetMetering("ha_device/metering"),
        GetMeteringForDevice("ha_device/%s/metering"),

	    GetMeteringSummation("ha_device/metering/summation"),
        GetMeteringSummationForDevice("ha_device/%s/metering/summation"),

	    ResetMeteringForDevice("ha_device/%s/metering/reset"),

        GetSyncStatus("ha_device/%s/sync/status"),

	    GetHourlyMeteringForDevice("ha_device/%s/metering/hourly"),

        GetRssiForDevice("ha_device/%s/rssi"),

	    SetThermostatHold("rules/hold/tstat"),

        GetThermostatSchedule("rules/get/thermostat_schedule"),
        PostThermostatSchedule("rules/post/thermostat_schedule"),

        AuthorizeEcobee("ha_device/ecobee/authorize"),
        RevokeEcobee("ha_device/ecobee/revoke"),

	    HaDeviceSet("ha_device/%s/set"),

	    IsAppOpen("is_app_open"),

        MeteringConfigure("metering/configure"),

        HaDeviceSetSubscriptionEnabled("ha_device/subscription/enable"),

        AbortZigbeeOperation("ha_device/zigbee/abort"),
        AbortZwaveOperation("ha_device/zwave/abort"),

        GrantZWaveS2Auth("ha_device/zwave/grant"),

        AcceptZWaveDSK("ha_device/zwave/acceptDSK"),
        ;

        /**
         * Relative template, filled by deriveUrl.
         */
        private String topic;

        Request(String t) {
            topic = t;
        }

        public String deriveUrl(UUID uuid) {
            String base = String.format(Locale.US, "device/%s/request/", MqttManager.sharedManager().getBrokerUuid()).concat(topic);
            // A null UUID becomes an empty string, so a template with a slot gets an empty
            // segment. For example, SetBasic with null gives
            // device/B/request/ha_device//basic/set.
            String input = uuid == null ? "" : uuid.toString();
            // With UUID U, SetBasic gives device/B/request/ha_device/U/basic/set. Templates
            // without %s ignore the argument, so DeviceList gives
            // device/B/request/ha_device/device_list.
            return String.format(Locale.US, base, input);
        }

    }

    /**
     * Topics the broker publishes events on, below device/<broker id>/event/.
     */
    @SuppressWarnings("unused")
    public enum Event {

        InstantDemand("metering/instantaneous_demand"),

        MinuteSummation("metering/summation/minute"),

        ThermostatOperatingState("ha_device/%s/thermostat_operating_state"),
        ThermostatMode("ha_device/%s/thermostat_mode"),
        ThermostatCoolSetpoint("ha_device/%s/thermostat_setpoint/cool"),
        ThermostatHeatSetpoint("ha_device/%s/thermostat_setpoint/heat"),
        ThermostatFanMode("ha_device/%s/thermostat_fan_mode"),
        ThermostatFanState("ha_device/%s/thermostat_fan_state"),

        MultiLevelSensorTemperature("ha_device/%s/multilevel_sensor/temperature"),
        MultiLevelSensorHumidity("ha_device/%s/multilevel_sensor/humidity"),

        BatteryLevel("ha_device/%s/battery_level"),
        DemandResponseEnlistedDevices("demand_response/enlisted_devices"),

        BasicDeviceValue("ha_device/%s/basic"),

	    MultiLevelSwitch("ha_device/%s/multilevel_switch"),
        Hail("ha_device/%s/hail/hail"),
        ColorSwitch("ha_device/%s/color_switch"),

        BinarySwitch("ha_device/%s/binary_switch"),

        NetworkStateChange("ha_device/network_state_change"),

        DeviceElectricInstantaneous("ha_device/%s/meter/electric/instantaneous"),
        DeviceElectricSummation("ha_device/%s/meter/electric/summation"),

        WaterAlarmLeakDetectedNotification("ha_device/%s/notification/water_alarm/leak_detected"),

        WaterAlarmLevelDropDetectedNotification("ha_device/%s/notification/water_alarm/level_drop_detected"),

        SmokeAlarmDetectedNotification("ha_device/%s/notification/smoke_alarm/detected"),
        SmokeAlarmInactiveNotification("ha_device/%s/notification/smoke_alarm/inactive"),

        COAlarmDetectedNotification("ha_device/%s/notification/co_alarm/detected"),
        COAlarmInactiveNotification("ha_device/%s/notification/co_alarm/inactive"),

        UnsupportedNotification("ha_device/%s/notification/unsupported"),

        SecurityMotionDetectedNotification("ha_device/%s/notification/security/motion"),
        SecurityInactiveNotification("ha_device/%s/notification/security/inactive"),

        BinarySensor("ha_device/%s/binary_sensor"),

        SecurityAccessEntryOpen("ha_device/%s/security/access/entry/open"),
        SecurityAccessEntryClosed("ha_device/%s/security/access/entry/closed"),

        ZigbeeDiagnostics("diagnostics/zigbee"),

        DoorLockOperation("ha_device/%s/door_lock/operation"),
        DoorLockManualUnlockNotification("ha_device/%s/notification/access/lock/manual_unlock"),
        DoorLockManualLockNotification("ha_device/%s/notification/access/lock/manual_lock"),

        HaDeviceSyncStatus("ha_device/%s/sync/status"),

        GasUsage("ha_device/%s/meter/gas"),
        IncludeStatus("ha_device/include/status"),

	    ThermostatHold("ha_device/%s/thermostat_hold"),
        ;

        /**
         * Relative template, filled by deriveUrl.
         */
        private String topic;

        Event(String t) {
            topic = t;
        }

        public String deriveUrl(UUID uuid) {
            String base = String.format(Locale.US, "device/%s/event/", MqttManager.sharedManager().getBrokerUuid()).concat(topic);
            // With a null UUID the template is not formatted, so any %s stays in the result as
            // literal text: BinarySwitch gives device/B/event/ha_device/%s/binary_switch. With
            // UUID U it gives device/B/event/ha_device/U/binary_switch.
            return uuid == null ? base : String.format(Locale.US, base, uuid.toString());
        }

    }

    /**
     * Subscription filters that end in the MQTT multi-level wildcard #, which matches every topic
     * below its parent level.
     */
    enum Wildcards {

        Response("response/#"),
        Error("error/#"),
        Event("event/#"),
        HaDevice("ha_device/%s/#");

        /**
         * Relative filter; only HaDevice carries a %s slot.
         */
        private String topic;

        Wildcards(String t) {
            topic = t;
        }

        /**
         * Adds the broker prefix only, with no event/ segment: Response gives device/B/response/#.
         * HaDevice is not formatted here, so its %s stays as literal text.
         */
        public String deriveUrl() {
            return String.format(Locale.US, "device/%s/", MqttManager.sharedManager().getBrokerUuid()).concat(topic);
        }

        /**
         * Unlike the no-argument form, this puts event/ after the broker id. HaDevice with UUID U
         * gives device/B/event/ha_device/U/#, and Response gives device/B/event/response/#. A null
         * UUID leaves the template unformatted.
         */
        public String deriveUrl(UUID uuid) {
            String base = String.format(Locale.US, "device/%s/event/", MqttManager.sharedManager().getBrokerUuid())
                    .concat(topic);
            return uuid == null ? base : String.format(Locale.US, base, uuid.toString());
        }

    }

    /**
     * Replaces every "device/null" in the topic with "device/" plus the current broker id. That
     * text is what deriveUrl produces when the broker id was null at the time. A topic without it
     * comes back unchanged.
     */
    static String replaceBrokerUuid(String topic) {
		// The pattern has no regex metacharacters, so it matches the literal text.
		final Pattern pattern = Pattern.compile("device/null");
        Matcher matcher = pattern.matcher(topic);
	    // StringBuffer is used because Matcher.appendReplacement takes it on every Java version;
	    // the StringBuilder overload exists only from Java 9.
	    StringBuffer sb = new StringBuffer();
	    while (matcher.find()) {
		    // Copies the text since the previous match into sb, then writes the new prefix in
		    // place of the match.
		    matcher.appendReplacement(sb, "device/" + MqttManager.sharedManager().getBrokerUuid());
	    }
	    // Adds whatever follows the last match, or the whole topic if nothing matched.
	    matcher.appendTail(sb);
	    return sb.toString();
    }

}
