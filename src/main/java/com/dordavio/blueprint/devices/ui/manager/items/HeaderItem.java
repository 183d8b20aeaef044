/*
 * A list item that holds only a title and always reports layout type HEADER through the Item base
 * class.
 */
package com.dordavio.blueprint.devices.ui.manager.items;

public class HeaderItem extends Item
{
	private final String title;

	//-----------------------------------------------------------------------------
	public HeaderItem(String headerTitle)
	{
		super(Type.HEADER);

		title = headerTitle;
	}

	//-----------------------------------------------------------------------------
	public String getTitle()
	{
		return title;
	}
}
