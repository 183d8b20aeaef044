/*
 * Base class for list entries: each entry records a Type when it is constructed and exposes it
 * through getLayoutType. Type pairs each kind of entry with a fixed int, and byVal maps such an
 * int back to its constant, giving null when none matches.
 */
package com.dordavio.blueprint.devices.ui.manager.items;

public class Item
{
	private Type type;

	//-----------------------------------------------------------------------------
	public Item(Type headerType)
	{
		type = headerType;
	}

	//-----------------------------------------------------------------------------
	public Type getLayoutType()
	{
		return type;
	}

	//-----------------------------------------------------------------------------
	public enum Type
	{
		HEADER(0),
		DEVICE(1),
		SHOP(2),
		ADD_GENERIC(3);

		private int val;

		//-----------------------------------------------------------------------------
		public int val()
		{
			return val;
		}

		//-----------------------------------------------------------------------------
		Type(int val)
		{
			this.val = val;
		}

		//-----------------------------------------------------------------------------
		public Type byVal(int id)
		{
			// A linear scan over all constants. byVal is an instance method, but it uses nothing
			// of the constant it is called on.
			for (Type type : Type.values())
			{
				if (type.val() == id)
				{
					return type;
				}
			}
			return null;
		}
	}
}
