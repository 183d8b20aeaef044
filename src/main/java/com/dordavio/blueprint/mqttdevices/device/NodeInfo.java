/*
 * Holds a device's Z-Wave node info as Gson fills it by the serialized names, with basic, generic
 * and specific kept as raw ints and the secure command class ids converted to Class constants on
 * first request.
 */
package com.dordavio.blueprint.mqttdevices.device;

import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.command.Class;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.command.CommandClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains the Z-Wave node info of the device. This includes the secure Z-Wave {@link Class}es
 * that the device supports.
 **/
public class NodeInfo {
    @SerializedName("basic")
    private int basic;
    @SerializedName("commandClasses")
    private CommandClass commandClass;
    @SerializedName("generic")
    private int generic;

    /**
     * Cache for getSecureCommandClass; stays null until that method first runs.
     */
    private List<Class> secureClasses;

    @SerializedName("secureCommandClasses")
    private List<Integer> secureCommandClass;
    @SerializedName("specific")
    private int specific;

    public int getBasic() {
        return basic;
    }

    public int getGeneric() {
        return generic;
    }

    public int getSpecific() {
        return specific;
    }

    CommandClass getCommandClass() {
        return commandClass;
    }

    List<Class> getSecureCommandClass() {
        // Built once and then cached. Ids that Class.byVal maps to null are dropped, so ids [a,
        // unknown, b] give two entries, and a missing id list gives an empty list, not null.
        if (secureClasses == null) {
            secureClasses = new ArrayList<>();
            if (secureCommandClass != null) {
                for (Integer c : secureCommandClass) {
                    Class clazz = Class.byVal(c);
                    if (clazz != null) {
                        secureClasses.add(clazz);
                    }
                }
            }
        }
        return secureClasses;
    }

}
