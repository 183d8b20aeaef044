/*
 * Matches Z-Wave devices against a fixed table of supported manufacturer and product id pairs.
 * Each SupportedDevice constant holds one pair. lookup scans the constants in declaration order
 * and returns the first with the same manufacturer and an equal product id, or null if none match.
 * isSupportedDevice and getMatch both run this scan on a Device's manufacturer and product id, so
 * getMatch scans twice when there is a match.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave;

import androidx.core.util.Pair;

import com.dordavio.blueprint.mqttdevices.device.Device;

import java.util.Arrays;
import java.util.List;

import java8.util.stream.StreamSupport;

/**
 * Known manufacturer / product id combinations of supported Z-Wave devices.
 */
public class MfgProductIdMap {

  /**
   * Both manufacturer and product id must match. Product id alone is not unique: 1 belongs to both
   * DORDAVIO and KWIKSET.
   */
  public static boolean isSupportedDevice(Device data) {
    if (SupportedDevice.lookup(data.getManufacturer(), data.getProductId()) != null) {
      return true;
    }
    return false;
  }

  /**
   * Returns the matching constant, or null when the Device's pair is not in the table. For
   * example, a Device reporting KWIKSET and 1 yields Kwikset_SmartCode_914_Deadbolt, not
   * Dordavio_Stat.
   */
  public static SupportedDevice getMatch(Device data) {
    if (MfgProductIdMap.isSupportedDevice(data)) {
      return SupportedDevice.lookup(data.getManufacturer(), data.getProductId());
    } else {
      return null;
    }
  }

  /**
   * Wraps a fresh copy of values(), so the list is fixed-size and in declaration order, and
   * changing it does not change the enum.
   */
  public static List<SupportedDevice> getSupportedDevices() {
    return Arrays.asList(SupportedDevice.values());
  }

  public enum SupportedDevice {
    Dordavio_Stat(Manufacturer.DORDAVIO, 1),
    Remotec_ZTS500(Manufacturer.REMOTEC_TECHNOLOGY_LTD, 33136),
    Remotec_ZTS110(Manufacturer.REMOTEC_TECHNOLOGY_LTD, 32817),
    Aeotec_SmartEnergySwitch(Manufacturer.AEON_LABS, 6),
    Aeotec_SmartSwitch6(Manufacturer.AEON_LABS, 96),
    Aeotec_DoorWindow_Sensor6(Manufacturer.AEON_LABS, 112),
    Aeotec_MultiSensor6(Manufacturer.AEON_LABS, 100),
    GE_45602_DimmerModule(Manufacturer.JASCO_PRODUCTS, 12336),
    GE_45606_DimmerSwitch(Manufacturer.JASCO_PRODUCTS, 12848),
    GE_12730_FanControlSwitch(Manufacturer.JASCO_PRODUCTS, 12340),
    GE_14287_FanControlSwitch(Manufacturer.JASCO_PRODUCTS, 12593),
    GE_12724_DimmerSwitch(Manufacturer.JASCO_PRODUCTS, 12337),
    GE_12729_DimmerSwitch(Manufacturer.JASCO_PRODUCTS, 12339),
    /**
     * Has the same pair, JASCO_PRODUCTS and 12343, as GE_14292_ToggleSwitch below. Because lookup
     * takes the first match, that pair always resolves to this constant.
     */
    GE_28166_DimmerPlug(Manufacturer.JASCO_PRODUCTS, 12343),
    GE_45760_ToggleSwitch(Manufacturer.JASCO_PRODUCTS, 13619),
    GE_14294_DimmerSwitch(Manufacturer.JASCO_PRODUCTS, 12344),
    GE_14292_ToggleSwitch(Manufacturer.JASCO_PRODUCTS, 12343),
    Jasco_14318_InWall_SmartSwitch(Manufacturer.JASCO_PRODUCTS, 12592),
    Kwikset_SmartCode_914_Deadbolt(Manufacturer.KWIKSET, 1),
    Kwikset_SmartCode_910_Deadbolt(Manufacturer.KWIKSET, 568),
    Aeotec_ZW095_Home_Energy_Meter_Gen5(Manufacturer.AEON_LABS, 95),
    Intermatic_HA03WD_Lamp_Module(Manufacturer.INTERMATIC, 3),
    GE_14284_Outdoor_Smart_Switch(Manufacturer.JASCO_PRODUCTS, 12338),
    Jasco_OutdoorSmartSwitch_HighAmp(Manufacturer.JASCO_PRODUCTS, 16388),

    //Dragon Tech Devices
    Dragon_12339_LightSwitch(Manufacturer.DRAGON_TECH_INDUSTRIAL_LTD, 12339);

    Manufacturer mfg;
    int productId;

    SupportedDevice(Manufacturer mfg, int productId) {
      this.mfg = mfg;
      this.productId = productId;
    }

    public Manufacturer getManufacturer() {
      return this.mfg;
    }

    public int getProductId() {
      return this.productId;
    }

    /**
     * Scans every constant on each call. Manufacturer is compared with ==, so it must be the same
     * instance the constant holds. Returns null instead of throwing when nothing matches.
     */
    static SupportedDevice lookup(Manufacturer manufacturer, int productId) {
      return StreamSupport.stream(Arrays.asList(SupportedDevice.values()))
          .filter(device -> device.getManufacturer() == manufacturer &&
              device.getProductId() == productId)
          .findFirst().orElse(null);
    }

    /**
     * The Integer in second is unboxed for the call, so a null second throws NullPointerException.
     */
    static SupportedDevice lookup(Pair<Manufacturer, Integer> pair) {
      return lookup(pair.first, pair.second);
    }
  }

}
