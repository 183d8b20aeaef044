package com.dordavio.blueprint.mqttdevices.device.metadata;

/**
 * The radio a home-automation device joins the energy bridge through.
 */
public enum Protocol {
	ZWAVE("Z-Wave"),
	ZIGBEE("Zigbee"),
	WIFI("Wi-Fi");

	private final String name;

	Protocol(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
