/*
 * Decides whether a device is supported by matching its manufacturer constant and product id
 * against a fixed table of enum entries. isSupportedDevice and getMatch both delegate to
 * SupportedDevice.lookup. That method streams over the entries and returns the first whose
 * manufacturer and product id both equal the inputs, or null. The same product id can appear under
 * different manufacturers, so both halves are needed for a match.
 */
package com.dordavio.mqtt.device.abstraction.zwave;

import android.support.v4.util.Pair;

import com.dordavio.mqtt.device.Device;

import java.util.Arrays;
import java.util.List;

import java8.util.stream.StreamSupport;

public class MfgProductIdMap {

    public static boolean isSupportedDevice(Device device) {
        return SupportedDevice.lookup(device.getManufacturer(), device.getProductId()) != null;
    }

    public static SupportedDevice getMatch(Device device) {
        // Calls lookup twice, once to test and once to fetch. Both scans stop at the same first
        // entry, so the result is the same as a single lookup, null included.
        if (isSupportedDevice(device)) {
            return SupportedDevice.lookup(device.getManufacturer(), device.getProductId());
        }
        return null;
    }

    public static List<SupportedDevice> getSupportedDevices() {
        return Arrays.asList(SupportedDevice.values());
    }

    public static enum SupportedDevice {
        Dordavio_Stat(Manufacturer.DORDAVIO, 1),
        Remotec_ZTS500(Manufacturer.REMOTEC_TECHNOLOGY_LTD, 33136),
        Remotec_ZTS110(Manufacturer.REMOTEC_TECHNOLOGY_LTD, 32817),
        Aeotec_SmartEnergySwitch(Manufacturer.AEON_LABS, 0x6),
        Aeotec_SmartSwitch6(Manufacturer.AEON_LABS, 0x60),
        Aeotec_DoorWindow_Sensor6(Manufacturer.AEON_LABS, 0x70),
        Aeotec_MultiSensor6(Manufacturer.AEON_LABS, 0x64),
        GE_45602_DimmerModule(Manufacturer.JASCO_PRODUCTS, 0x3030),
        GE_45606_DimmerSwitch(Manufacturer.JASCO_PRODUCTS, 0x3230),
        GE_12730_FanControlSwitch(Manufacturer.JASCO_PRODUCTS, 0x3034),
        GE_14287_FanControlSwitch(Manufacturer.JASCO_PRODUCTS, 0x3131),
        GE_12724_DimmerSwitch(Manufacturer.JASCO_PRODUCTS, 0x3031),
        GE_12729_DimmerSwitch(Manufacturer.JASCO_PRODUCTS, 0x3033),
        GE_28166_DimmerPlug(Manufacturer.JASCO_PRODUCTS, 0x3037),
        Jasco_14318_InWall_SmartSwitch(Manufacturer.JASCO_PRODUCTS, 0x3130),
        Kwikset_SmartCode_Deadbolt(Manufacturer.KWIKSET, 0x0001),
        Aeotec_ZW095_Home_Energy_Meter_Gen5(Manufacturer.AEON_LABS, 0x5F),
        Intermatic_HA03WD_Lamp_Module(Manufacturer.INTERMATIC, 0x3),
        Jasco_OutdoorSmartSwitch_HighAmp(Manufacturer.JASCO_PRODUCTS, 0x4004),
        /**
         * Its product id 0x3033 also appears in an earlier entry with a different manufacturer;
         * lookup tells the two apart only by the manufacturer reference.
         */
        Dragon_12339_LightSwitch(Manufacturer.DRAGON_TECH_INDUSTRIAL_LTD, 0x3033);

        Manufacturer mfg;
        int productId;

        SupportedDevice(Manufacturer mfg, int productId) {
            this.mfg = mfg;
            this.productId = productId;
        }

        public Manufacturer getManufacturer() {
            return mfg;
        }

        public int getProductId() {
            return productId;
        }

        /**
         * Compares manufacturers by reference, which is exact for enum constants. A null
         * manufacturer matches no entry because every entry has a non-null one. Among equal pairs,
         * the first declared entry wins.
         */
        static SupportedDevice lookup(Manufacturer manufacturer, int productId) {
            return StreamSupport.stream(Arrays.asList(SupportedDevice.values()))
                    .filter(device -> device.getManufacturer() == manufacturer && device.getProductId() == productId)
                    .findFirst().orElse(null);
        }

        /**
         * Unboxes the Integer half of the pair into an int, so a null second element throws
         * NullPointerException instead of returning null.
         */
        static SupportedDevice lookup(Pair<Manufacturer, Integer> pair) {
            return MfgProductIdMap.SupportedDevice.lookup(pair.a, pair.b);
        }
    }

}
