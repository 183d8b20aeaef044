/*
 * Lists the configuration parameters of one plug model and pairs each enum constant with a
 * Capability object. Each constructor call builds one capability instance when the enum class is
 * first initialised. getCapability hands that same instance back to every caller, so the enum
 * works as a fixed lookup table from a symbolic name to parameter metadata. In the Capability
 * subclasses shown elsewhere, that metadata is a parameter number from getNumber and a size in
 * bytes from getSize.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.plugs.aeotec;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.ResetToFactoryCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106.BlinkingBehaviorCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106.DefaultGroupReportsCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106.DefaultGroupTimeCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106.DeviceTagCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106.EnableWattageReportCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106.NotificationStatusCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106.ReportTypeCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106.ReportTypeG1Capability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106.ReportTypeG2Capability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106.ReportTypeG3Capability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106.SendIntervalG1Capability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106.SendIntervalG2Capability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106.SendIntervalG3Capability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106.WattageThresholdCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106.WattageThresholdPercentCapability;

/**
 * Declaration order sets the results of values() and ordinal(), so inserting or moving a constant
 * shifts the position of every later one.
 */
public enum DSC06106 {
    REPORT_TYPE                (new ReportTypeCapability()),
    BLINKEN_LIGHTS             (new BlinkingBehaviorCapability()),
    NOTIFICATION_STATUS        (new NotificationStatusCapability()),
    ENABLE_WATTAGE_REPORT      (new EnableWattageReportCapability()),
    WATTAGE_THRESHOLD          (new WattageThresholdCapability()),
    WATTAGE_THRESHOLD_PERCENT  (new WattageThresholdPercentCapability()),
    DEFAULT_GROUP_REPORTS      (new DefaultGroupReportsCapability()),
    REPORT_TYPE_G1             (new ReportTypeG1Capability()),
    REPORT_TYPE_G2             (new ReportTypeG2Capability()),
    REPORT_TYPE_G3             (new ReportTypeG3Capability()),
    DEFAULT_GROUP_TIME         (new DefaultGroupTimeCapability()),
    SEND_INTERVAL_G1           (new SendIntervalG1Capability()),
    SEND_INTERVAL_G2           (new SendIntervalG2Capability()),
    SEND_INTERVAL_G3           (new SendIntervalG3Capability()),
    /**
     * This DeviceTagCapability comes from the dsc06106 package, not the class of the same name
     * used by the other plug enum.
     */
    DEVICE_TAG                 (new DeviceTagCapability()),
    /**
     * The factory-reset capability comes from the shared aeotec package rather than the
     * model-specific one, and the same class also backs the other plug enum.
     */
    FACTORY_RESET              (new ResetToFactoryCapability());

    /**
     * Set once for each constant by the constructor, and no code in this enum replaces it
     * afterwards.
     */
    private Capability capability;

    DSC06106(Capability c){capability = c;}

    /**
     * Returns the stored instance rather than building a new one, so all callers of one constant
     * share one capability object.
     */
    public Capability getCapability()
    {
        return this.capability;
    }

}
