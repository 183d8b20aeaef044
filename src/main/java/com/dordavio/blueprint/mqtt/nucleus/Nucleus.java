/*
 * Holds the connected hub's firmware version and answers feature questions by comparing it against
 * thresholds from Versions. The version lives in a static field, so setVersion on the singleton
 * changes what every static check returns; until it is called, the version is INITIAL_RELEASE.
 * Each check is true when the current version compares equal to or above its threshold through
 * Version.compareTo. Several checks only delegate to another, so they share one threshold.
 */
package com.dordavio.blueprint.mqtt.nucleus;

import com.dordavio.blueprint.mqtt.Version;

public class Nucleus {
    private static Nucleus sInstance;
    private static Version mVersion = Versions.INITIAL_RELEASE.get();

    /**
     * Creates the instance on first call; it has no instance fields of its own, since the version
     * is held statically.
     */
    public static Nucleus getInstance() {
        if (null == sInstance) {
            sInstance = new Nucleus();
        }
        return sInstance;
    }

    public void setVersion(Version version) {
        mVersion = version;
    }

    public Version getVersion() {
        return mVersion;
    }

    public static boolean hasCompressionSupport() {
        return compareTo(Versions.COMPRESSION_SUPPORT.get());
    }

    public static boolean hasSynchronizationSupport() {
        return hasCompressionSupport();
    }

    /**
     * Same test as the compareTo helper, written inline: true at or above the OTA threshold.
     */
    public static boolean hasOtaSupport() {
        return mVersion.compareTo(Versions.OTA_SUPPORT.get()) >= 0;
    }

    public static boolean hasDeviceManagementSupport() {
        return compareTo(Versions.DEVICE_MANAGEMENT_BETA.get());
    }

    public static boolean hasRulesEngineSupport() {
        return compareTo(Versions.RULES_ENGINE_BETA.get());
    }

    public static boolean hasBleResetSupport() {
        return compareTo(Versions.BLE_FACTORY_RESET.get());
    }

    public static boolean hasWifiLookupSupport() {
        return hasBleResetSupport();
    }

    public static boolean hasDeviceMetadataSupport() {
        return compareTo(Versions.DEVICE_METADATA.get());
    }

    public static boolean hasRequestableZigbeeDiagnostics() {
        return hasDeviceMetadataSupport();
    }

    public static boolean hasConfigurableMeteringInterval() {
        return hasDeviceMetadataSupport();
    }

    public static boolean hasBlePollingModeCharacteristic() {
        return compareTo(Versions.BLE_POLLING_MODE.get());
    }

    public static boolean hasSecureDeviceSupport() {
        return hasBlePollingModeCharacteristic();
    }

    public static boolean hasGroupsApiSupport() {
        return compareTo(Versions.GROUPS_API.get());
    }

    public static boolean hasGroupNameMetadata() {
        return compareTo(Versions.GROUPS_METADATA.get());
    }
    
    public static boolean hasDeviceStateSupport() {
        return compareTo(Versions.DEVICE_STATE.get());
    }

    public static boolean hasRetainedMessagesBeenPurged() {
        return compareTo(Versions.RETAINED_MESSAGE_PURGE.get());
    }

    /**
     * Uses the retained-message-purge threshold, so it always returns the same answer as
     * hasRetainedMessagesBeenPurged.
     */
    public static boolean hasEnergyMeteringEndpoints() {
        return compareTo(Versions.RETAINED_MESSAGE_PURGE.get());
    }

    public static boolean hasClearEnergyMeteringEndpoint() {
        return compareTo(Versions.CLEAR_DEVICE_METERING.get());
    }

    public static boolean hasDayOneSchedulingSupport() {
        return compareTo(Versions.DAY_ONE_SCHEDULING.get());
    }

    public static boolean hasThermostatHoldSupport() {
        return hasDayOneSchedulingSupport();
    }

    public static boolean hasSmartActionsSupport() {
        return compareTo(Versions.SMART_ACTIONS.get());
    }

    public static boolean hasZipGatewaySupport() {
        return compareTo(Versions.ZIP_GATEWAY.get());
    }
    
    public static boolean hasEcobeeSupport() {
        return compareTo(Versions.ECOBEE_INITIAL.get());
    }
    
    public static boolean hasAuxModeEnablement() {
        return compareTo(Versions.AUX_MODE_ENABLED.get());
    }

    public static boolean hasDemandResponseEligibilityEnablement() {
        return compareTo(Versions.DR_ELIGIBILITY.get());
    }

    /**
     * True when the current version is at or above ver; because mVersion is dereferenced here,
     * setting a null version makes every check throw.
     */
    private static boolean compareTo(Version ver) {
        return mVersion.compareTo(ver) >= 0;
    }
}
