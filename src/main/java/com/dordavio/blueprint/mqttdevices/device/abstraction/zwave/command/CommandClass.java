/*
 * Holds a command class record read by Gson, whose data integers are turned into Class values on
 * demand.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.command;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommandClass {

  @SerializedName("data")
  private List<Integer> data;

  private String type;
  private List<Class> classes;

  public String getType() {
    return type;
  }

  public List<Integer> getData() {
    return data;
  }

  private List<Class> setupClassList() {
    classes = new ArrayList<>();
    for (Integer integer : data) {
      Class c = Class.byVal(integer);
      if(c != null) classes.add(c);
    }
    return classes;
  }

  /**
   * Builds the list on the first call and caches it. Integers for which Class.byVal returns null
   * are dropped, and an empty result is still cached, because only a null list triggers a rebuild.
   */
  public List<Class> getClasses() {
    return classes == null ? setupClassList() : classes;
  }

}
