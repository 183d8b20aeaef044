/*
 * Lists the states a device item can carry, each tied to a display text that getDescription
 * returns. DeviceItem keeps a set of these constants and answers its status questions by testing
 * whether the set contains them.
 */
package com.dordavio.blueprint.devices.ui.manager.constants;

import java.io.Serializable;

public enum Status implements Serializable
{
	EB_REQUIRED("Energy Bridge required"),
	NOT_YET_REQUESTED("not yet requested"),
	REQUESTED("Requested"),
	PROCESSING("Processing Request"),
	SHIPPED("Shipped"),
	CONNECTED("Connected"),
	DISCONNECTED("Disconnected"),
	NO_PHONE_INTERNET("Enable mobile Internet Connection");

	int flag;
	String desc;

	//-----------------------------------------------------------------------------
	public String getDescription()
	{
		return desc;
	}

	//-----------------------------------------------------------------------------
	private Status(String desc)
	{
		this.desc = desc;
	}
}
