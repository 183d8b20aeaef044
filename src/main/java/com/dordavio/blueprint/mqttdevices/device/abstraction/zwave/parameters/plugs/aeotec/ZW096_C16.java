/*
 * Maps each configurable setting of a second plug model to a Capability object, in the same shape
 * as the other plug enum in this package. Each constant builds its capability once during enum
 * initialisation, and getCapability returns that one instance. Callers can therefore pick a
 * parameter by name and read its metadata from the object. Constant names differ from the other
 * enum even where the idea overlaps: RESET_TO_FACTORY here matches FACTORY_RESET there, and both
 * wrap the same ResetToFactoryCapability class.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.plugs.aeotec;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.ResetToFactoryCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16.CurrentOverloadProtectionCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16.DeviceTagCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16.EnableAutoReportCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16.InduceAutoReportPercentCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16.InduceAutoReportWattCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16.IntervalCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16.LedBrightnessCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16.LedNightLightCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16.LedStateCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16.LockConfigurationCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16.NotificationCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16.OutputLoadCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16.PartnerIdCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16.RgbColorCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16.WhichReportCapability;

/**
 * As with any enum, values() returns these constants in declaration order, so reordering lines
 * changes both iteration order and ordinal numbers.
 */
public enum ZW096_C16 {
    WHICH_REPORT               (new WhichReportCapability()),
    INTERVAL                   (new IntervalCapability()),
    OUTPUT_LOAD                (new OutputLoadCapability()),
    PARTNER_ID                 (new PartnerIdCapability()),
    LOCK_CONFIGURATION         (new LockConfigurationCapability()),
    /**
     * Uses the zw096_c16 DeviceTagCapability, a different class from the one of the same name in
     * the dsc06106 package.
     */
    DEVICE_TAG                 (new DeviceTagCapability()),
    RESET_TO_FACTORY           (new ResetToFactoryCapability()),
    CURRENT_OVERLOAD_PROTECTION(new CurrentOverloadProtectionCapability()),
    RGB_COLOR                  (new RgbColorCapability()),
    NOTIFICATION               (new NotificationCapability()),
    LED_STATE                  (new LedStateCapability()),
    LED_NIGHT_LIGHT            (new LedNightLightCapability()),
    /**
     * This is the zw096_c16 LedBrightnessCapability, not the class of the same name in the remotec
     * zts500 package whose getNumber returns 0x0B.
     */
    LED_BRIGHTNESS             (new LedBrightnessCapability()),
    ENABLE_AUTO_REPORT         (new EnableAutoReportCapability()),
    INDUCE_AUTO_REPORT_WATT    (new InduceAutoReportWattCapability()),
    INDUCE_AUTO_REPORT_PERCENT (new InduceAutoReportPercentCapability());

    /**
     * Holds the single capability instance for this constant, and only the constructor assigns it.
     */
    private Capability capability;

    ZW096_C16(Capability c){capability = c;}

    /**
     * Returns the stored instance, not a copy, so all users of one constant work with the same
     * capability object.
     */
    public Capability getCapability(){return this.capability;}

}
