/*
 * Enumerates device categories, each with a numeric internal id and a display name; Gson maps the
 * annotated constants by that display name, and lookup turns a name string back into its constant.
 */
package com.dordavio.blueprint.mqttdevices.device.metadata;

import com.google.gson.annotations.SerializedName;

public enum Category {
	/**
	 * With no SerializedName here, Gson writes and reads this constant under its enum name VIRTUAL
	 * instead of "Virtual".
	 */
	VIRTUAL(-1, "Virtual"),
	@SerializedName("Meter")
	METER(1, "Meter"),
	@SerializedName("Lighting")
	LIGHTING(2, "Lighting"),
	@SerializedName("HVAC")
	HVAC(3, "HVAC"),
	@SerializedName("Appliances")
	APPLIANCES(4, "Appliances"),
	@SerializedName("Other")
	OTHER(5, "Other"),
	@SerializedName("Sensor")
	SENSOR(6, "Sensor"),
	@SerializedName("Alarm")
	ALARM(7, "Alarm"),
	@SerializedName("ConnectedHome")
	CONNECTED_HOME(8, "ConnectedHome");

	private int internalId;
	private String name;

	Category(int internalId, String name) {
		this.internalId = internalId;
		this.name = name;
	}

	public int getInternalId() {
		return internalId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Matches the display name exactly and with case; an unknown or null name returns null.
	 */
	public static Category lookup(String name) {
		Category[] cats = Category.values();
		for (Category cat : cats) {
			if (cat.getName().equals(name)) {
				return cat;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return getName();
	}

}
