/*
 * Builds the category rows shown in the device manager from the current site's devices. Each add
 * method looks up one device type only when a site exists, and its filter drops every device when
 * no energy bridge is present, so no bridge means an empty list. Thermostats give one row per
 * device, sorted by name, with a protocol worked out from that device. Every other type gives at
 * most one summary row with a fixed icon, name resource and protocol, and only when at least one
 * such device exists. The order of the calls in getCategoriesOfDevices sets the order of the rows.
 */
package com.dordavio.blueprint.devices.ui.manager.adapter;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.devices.ui.manager.items.DeviceItem;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.metadata.Protocol;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import java8.util.Comparators;
import java8.util.stream.StreamSupport;

public class DeviceListHelper {

    /**
     * Row order is thermostats, locks, lights, plugs, clamps, sensors, then virtual devices. The
     * list is empty when there is no site or no energy bridge.
     */
    public static CopyOnWriteArrayList<DeviceItem.Builder> getCategoriesOfDevices() {
        CopyOnWriteArrayList<DeviceItem.Builder> list = new CopyOnWriteArrayList<>();
        addThermostats(list);
        addDoorLocks(list);
        addLights(list);
        addPlugs(list);
        addClamps(list);
        addSensors(list);
        addAlexa(list);

        return list;
    }

    /**
     * Reports whether a site is loaded rather than throwing, and each add method does nothing when
     * it is false.
     */
    private static boolean assertSite() {
        return DordavioApp.getSite() != null;
    }

    private static void addThermostats(List<DeviceItem.Builder> list) {
        // A one-element array lets the lambda below write the flag, because captured locals must
        // be effectively final. It is set for each thermostat that is added.
        boolean[] containsZigbeeDevices = {false};
        if (assertSite()) {
            StreamSupport.stream(DordavioApp.getSite().getDevicesOfType(Type.THERMOSTAT))
                    .filter(device -> DordavioApp.getEnergyBridge() != null)
                    .sorted(Comparators.comparing(Device::getName))
                    .forEach(device -> {
                        DeviceItem.Builder thermostat = new DeviceItem.Builder()
                                .setDeviceType(Type.THERMOSTAT)
                                .setIcon(device.getDeviceIcon(AppState.context))
                                .setUuid(device.getUuid())
                                .setName(device.getName());

                        // Unlike the summary rows, each thermostat row takes its protocol and uuid
                        // from its own device.
                        setProtocolForDevice(thermostat, device);

                        containsZigbeeDevices[0] = true;
                        list.add(thermostat);
                    });
        }
    }

    private static void addPlugs(List<DeviceItem.Builder> list) {
        if (assertSite()) {
            StreamSupport.stream(DordavioApp.getSite().getDevicesOfType(Type.PLUG))
                    .filter(device -> DordavioApp.getEnergyBridge() != null)
                    .findFirst()
                    .ifPresentOrElse(device -> {
                                DeviceItem.Builder plugs = new DeviceItem.Builder()
                                        .setDeviceType(Type.PLUG)
                                        .setProtocol(Protocol.ZWAVE)
                                        .setIcon(R.drawable.ic_devices_plug)
                                        .setName(R.string.device_list_group_plugs);
                                list.add(plugs);
                            },
                            () -> {
                            });
        }
    }

    private static void addClamps(List<DeviceItem.Builder> list) {
        if (assertSite()) {
            // Same presence check as for plugs: one summary row for any number of clamps.
            StreamSupport.stream(DordavioApp.getSite().getDevicesOfType(Type.CLAMP))
                    .filter(device -> DordavioApp.getEnergyBridge() != null)
                    .findFirst()
                    .ifPresentOrElse(device -> {
                                DeviceItem.Builder plugs = new DeviceItem.Builder()
                                        .setDeviceType(Type.CLAMP)
                                        .setProtocol(Protocol.ZWAVE)
                                        .setIcon(R.drawable.ic_devices_clamps)
                                        .setName(R.string.device_list_group_clamps);
                                list.add(plugs);
                            },
                            () -> {
                            });
        }
    }

    private static void addLights(List<DeviceItem.Builder> list) {
        if (assertSite()) {
            // One summary row for all indoor lights, added only if at least one exists.
            StreamSupport.stream(DordavioApp.getSite().getDevicesOfType(Type.INDOOR_LIGHTING))
                    .filter(device -> DordavioApp.getEnergyBridge() != null)
                    .findFirst()
                    .ifPresentOrElse(device -> {
                                DeviceItem.Builder lights = new DeviceItem.Builder()
                                        .setDeviceType(Type.INDOOR_LIGHTING)
                                        .setProtocol(Protocol.ZWAVE)
                                        .setIcon(R.drawable.ic_devices_light_bulb_1)
                                        .setName(R.string.device_list_group_lights);
                                list.add(lights);
                            },
                            () -> {
                            });
        }
    }

    private static void addDoorLocks(List<DeviceItem.Builder> list) {
        if (assertSite()) {
            // One summary row for all door locks, added only if at least one exists.
            StreamSupport.stream(DordavioApp.getSite().getDevicesOfType(Type.DOOR_LOCK))
                    .filter(device -> DordavioApp.getEnergyBridge() != null)
                    .findFirst()
                    .ifPresentOrElse(device -> {
                                DeviceItem.Builder locks = new DeviceItem.Builder()
                                        .setDeviceType(Type.DOOR_LOCK)
                                        .setProtocol(Protocol.ZWAVE)
                                        .setIcon(R.drawable.ic_devices_doorlock)
                                        .setName(R.string.device_list_group_locks);
                                list.add(locks);
                            },
                            () -> {
                            });
        }
    }

    private static void addAlexa(List<DeviceItem.Builder> list) {
        if (assertSite()) {
            // Reads the site's virtual devices rather than its regular devices, and marks the row
            // WIFI instead of ZWAVE.
            StreamSupport.stream(DordavioApp.getSite().getVirtualDevicesOfType(Type.ALEXA))
                    .filter(device -> DordavioApp.getEnergyBridge() != null)
                    .findFirst()
                    .ifPresentOrElse(device -> {
                                DeviceItem.Builder locks = new DeviceItem.Builder()
                                        .setDeviceType(Type.ALEXA)
                                        .setProtocol(Protocol.WIFI)
                                        .setIcon(R.drawable.ic_devices_echo)
                                        .setName(R.string.device_list_group_alexa);
                                list.add(locks);
                            },
                            () -> {
                            });
        }
    }

    private static void addSensors(List<DeviceItem.Builder> list) {
        if (assertSite()) {
            StreamSupport.stream(DordavioApp.getSite().getDevicesOfType(Type.SENSOR))
                    .filter(device -> DordavioApp.getEnergyBridge() != null)
                    .findFirst()
                    .ifPresentOrElse(device -> {
                                DeviceItem.Builder locks = new DeviceItem.Builder()
                                        .setDeviceType(Type.SENSOR)
                                        .setProtocol(Protocol.ZWAVE)
                                        .setIcon(R.drawable.ic_devices_sensor_motion)
                                        .setUuid(device.getUuid())
                                        .setName(R.string.device_list_group_sensors);
                                list.add(locks);
                            },
                            () -> {

                            });
        }
    }

    /**
     * Checks run in order, so a device passing the first check is ZIGBEE whatever the second
     * returns. A device passing neither check gets ZWAVE.
     */
    private static void setProtocolForDevice(DeviceItem.Builder builder, Device device) {
        if (device.isZigbee()) {
            builder.setProtocol(Protocol.ZIGBEE);
        } else if (device.isEcobee()) {
            builder.setProtocol(Protocol.WIFI);
        } else {
            builder.setProtocol(Protocol.ZWAVE);
        }
    }

}
