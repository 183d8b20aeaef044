/*
 * Gson-mapped node description holding basic, generic and specific type codes, command class data
 * and a list of secure command class numbers; getSecureCommandClass turns those numbers into Class
 * values lazily and caches them.
 */
package com.dordavio.mqtt.device;

import com.google.gson.annotations.SerializedName;
import com.dordavio.mqtt.device.abstraction.zwave.command.Class;
import com.dordavio.mqtt.device.abstraction.zwave.command.CommandClass;

import java.util.ArrayList;
import java.util.List;

public class NodeInfo {
    @SerializedName("basic")
    private int basic;
    @SerializedName("commandClasses")
    private CommandClass commandClass;
    @SerializedName("generic")
    private int generic;
    private List<Class> secureClasses;
    @SerializedName("secureCommandClasses")
    private List<Integer> secureCommandClass;
    @SerializedName("specific")
    private int specific;

    public int getBasic() {
        return this.basic;
    }

    public int getGeneric() {
        return this.generic;
    }

    public int getSpecific() {
        return this.specific;
    }

    CommandClass getCommandClass() {
        return this.commandClass;
    }

    /**
     * Builds the list only on the first call and returns the same cached list afterwards, so later
     * changes to secureCommandClass are not seen. A null number list yields an empty list, and any
     * number for which Class.byVal returns null is skipped, so two numbers with one unmatched give
     * a one-element list.
     */
    List<Class> getSecureCommandClass() {
        if (this.secureClasses == null) {
            this.secureClasses = new ArrayList();
            if (this.secureCommandClass != null) {
                for (Integer val : this.secureCommandClass) {
                    Class secureClass = Class.byVal(val);
                    if (secureClass != null) {
                        this.secureClasses.add(secureClass);
                    }
                }
            }
        }
        return this.secureClasses;
    }
}
