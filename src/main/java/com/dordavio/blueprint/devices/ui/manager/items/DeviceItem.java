/*
 * Describes one device entry of a list. A Builder collects fields one setter at a time, and
 * build() passes them to the private constructor, which copies the status set. Questions such as
 * isConnected or canBeRequested are answered by looking up Status constants in that set. The item
 * can be written to and read back from an Android Parcel, and writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order and with matching types. Of the
 * fields, only uuid has a setter.
 */
package com.dordavio.blueprint.devices.ui.manager.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.devices.ui.manager.constants.Status;
import com.dordavio.blueprint.domain.customer.assets.Asset;
import com.dordavio.blueprint.mqttdevices.device.metadata.Protocol;
import com.dordavio.blueprint.setup.pages.ha.scanner.ZwaveProvisioning;

import java.util.EnumSet;
import java.util.UUID;

public class DeviceItem extends Item implements Parcelable
{
	private final Asset.Type assetType;
	private final com.dordavio.blueprint.mqttdevices.device.metadata.Type deviceType;
	private final int itemId;
	private final int iconResourceId;
	private final String name;
	private final String cost;
	private final Protocol protocol;
	private final String setupName;
	private final String setupType;
	private final int setupIcon;
	private final String setupUrl;

	//-----------------------------------------------------------------------------
	private final EnumSet<Status> statusFlags;

	//-----------------------------------------------------------------------------
	private UUID uuid;
	/**
	 * This is a separate flag from the REQUESTED status: isRequest() returns this field, while
	 * isRequested() checks the status set.
	 */
	private boolean isRequest;
	private ZwaveProvisioning provisioning;

	//-----------------------------------------------------------------------------
	private DeviceItem(Asset.Type assetType, com.dordavio.blueprint.mqttdevices.device.metadata.Type deviceType, int itemId, UUID uuid, int iconResourceId, String name, String cost, EnumSet<Status> statusFlags, Protocol protocol, String setupName, String setupType, int setupIcon, String setupUrl, boolean isRequest, ZwaveProvisioning provisioning)
	{
		// Every device item reports layout type DEVICE, whichever constructor builds it.
		super(Type.DEVICE);

		this.assetType = assetType;
		this.deviceType = deviceType;
		this.uuid = uuid;
		this.itemId = itemId;
		this.iconResourceId = iconResourceId;
		this.name = name;
		this.cost = cost;
		// The set is copied, so the item does not share it with the Builder that built it.
		// When no flag was ever given, an empty set is stored instead of null.
		this.statusFlags = statusFlags == null ? EnumSet.noneOf(Status.class) : EnumSet.copyOf(statusFlags);
		this.protocol = protocol;
		this.setupName = setupName;
		this.setupType = setupType;
		this.setupIcon = setupIcon;
		this.setupUrl = setupUrl;
		this.isRequest = isRequest;
		this.provisioning = provisioning;
	}

	//-----------------------------------------------------------------------------
	private DeviceItem(Parcel in)
	{
		super(Type.DEVICE);

		// Fields are read in the order writeToParcel wrote them, so any change on one side must be
		// mirrored on the other, or values land in the wrong fields.
		this.assetType = (Asset.Type)in.readSerializable();
		this.deviceType = (com.dordavio.blueprint.mqttdevices.device.metadata.Type)in.readSerializable();
		this.itemId = in.readInt();
		this.uuid = (UUID)in.readSerializable();
		this.iconResourceId = in.readInt();
		this.name = in.readString();
		this.cost = in.readString();
		// The set comes back as a plain Serializable. A null or any other object falls back to an
		// empty set, so statusFlags is never null and the status checks cannot throw.
		Object status = in.readSerializable();
		if(status instanceof EnumSet)
		{
			// The cast is unchecked; writeToParcel writes the item's EnumSet<Status> field in this
			// slot.
			this.statusFlags = (EnumSet<Status>)status;
		}
		else
		{
			this.statusFlags = EnumSet.noneOf(Status.class);
		}
		this.protocol = (Protocol)in.readSerializable();
		this.setupName = in.readString();
		this.setupType = in.readString();
		this.setupIcon = in.readInt();
		this.setupUrl = in.readString();
		// The boolean travels as an int: writeToParcel writes 1 for true and 0 for false, and any
		// value other than 1 reads back as false.
		this.isRequest = in.readInt() == 1;
		// This class's loader is passed so the ZwaveProvisioning class can be found while
		// unparcelling; a null written by writeParcelable reads back as null.
		this.provisioning = in.readParcelable(DeviceItem.class.getClassLoader());
	}

	//-----------------------------------------------------------------------------
	public Asset.Type getAssetType()
	{
		return assetType;
	}

	//-----------------------------------------------------------------------------
	public com.dordavio.blueprint.mqttdevices.device.metadata.Type getDeviceType()
	{
		return deviceType;
	}

	//-----------------------------------------------------------------------------
	public int getItemId()
	{
		return itemId;
	}

	//-----------------------------------------------------------------------------
	public Protocol getProtocol()
	{
		return protocol;
	}

	//-----------------------------------------------------------------------------
	public void setUuid(UUID uuid)
	{
		this.uuid = uuid;
	}

	//-----------------------------------------------------------------------------
	public UUID getUuid()
	{
		return uuid;
	}

	//-----------------------------------------------------------------------------
	public int getIconResourceId()
	{
		return iconResourceId;
	}

	//-----------------------------------------------------------------------------
	public String getName()
	{
		return name;
	}

	//-----------------------------------------------------------------------------
	public String getSetupName()
	{
		return setupName;
	}

	//-----------------------------------------------------------------------------
	public String getSetupType()
	{
		return setupType;
	}

	//-----------------------------------------------------------------------------
	public int getSetupIcon()
	{
		return setupIcon;
	}

	//-----------------------------------------------------------------------------
	public String getSetupUrl()
	{
		return setupUrl;
	}

	//-----------------------------------------------------------------------------
	public String getCost()
	{
		return cost;
	}

	//-----------------------------------------------------------------------------
	public EnumSet<Status> getStatusFlags()
	{
		// Returns the item's own set rather than a copy, so a caller that adds or removes flags
		// changes this item's status answers.
		return statusFlags;
	}

	//---------------------------------------------------------------------------
	public boolean isRequested()
	{
		return this.statusFlags.contains(Status.REQUESTED);
	}

	//---------------------------------------------------------------------------
	public boolean isNotYetRequested()
	{
		return this.statusFlags.contains(Status.NOT_YET_REQUESTED);
	}

	//---------------------------------------------------------------------------
	public boolean isShipped()
	{
		return this.statusFlags.contains(Status.SHIPPED);
	}

	//---------------------------------------------------------------------------
	public boolean isProcessing()
	{
		return this.statusFlags.contains(Status.PROCESSING);
	}

	//---------------------------------------------------------------------------
	public boolean hasNoMobileConnection()
	{
		return this.statusFlags.contains(Status.NO_PHONE_INTERNET);
	}

	//---------------------------------------------------------------------------
	public boolean isConnected()
	{
		return this.statusFlags.contains(Status.CONNECTED);
	}

	//---------------------------------------------------------------------------
	public boolean isDisconnected()
	{
		// Losing the phone's internet also counts as disconnected, so an item whose only flag is
		// NO_PHONE_INTERNET gives true here and false from isConnected.
		return this.statusFlags.contains(Status.DISCONNECTED) || this.statusFlags.contains(Status.NO_PHONE_INTERNET);
	}

	//---------------------------------------------------------------------------
	public boolean canBeRequested()
	{
		// An item is requestable unless it carries EB_REQUIRED, so an empty flag set gives true.
		return !this.statusFlags.contains(Status.EB_REQUIRED);
	}

	//---------------------------------------------------------------------------
	public boolean isRequest()
	{
		return this.isRequest;
	}

	//---------------------------------------------------------------------------
	public ZwaveProvisioning getZWaveProvisioning()
	{
		return provisioning;
	}

	//-----------------------------------------------------------------------------
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write order here defines the parcel layout that DeviceItem(Parcel) reads. The enums,
		// the UUID and the EnumSet go through Java serialization, while ints and strings use the
		// direct Parcel calls.
		dest.writeSerializable(this.assetType);

		dest.writeSerializable(this.deviceType);
		dest.writeInt(this.itemId);
		dest.writeSerializable(this.uuid);
		dest.writeInt(this.iconResourceId);

		dest.writeString(this.name);
		dest.writeString(this.cost);

		dest.writeSerializable(this.statusFlags);

		dest.writeSerializable(this.protocol);

		dest.writeString(this.setupName);
		dest.writeString(this.setupType);
		dest.writeInt(this.setupIcon);
		dest.writeString(this.setupUrl);

		dest.writeInt(isRequest ? 1 : 0);
		// Flag 0 asks for no special write behaviour, and a null provisioning is written as null.
		dest.writeParcelable(provisioning, 0);
	}

	//-----------------------------------------------------------------------------
	@Override
	public int describeContents()
	{
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	//-----------------------------------------------------------------------------
	public static final Creator<DeviceItem> CREATOR = new Creator<DeviceItem>()
	{
		@Override
		public DeviceItem createFromParcel(Parcel in)
		{
			// Rebuilds an item with the Parcel constructor, which reads back what writeToParcel
			// wrote.
			return new DeviceItem(in);
		}

		@Override
		public DeviceItem[] newArray(int size)
		{
			return new DeviceItem[size];
		}
	};

	//-----------------------------------------------------------------------------
	public static class Builder
	{
		/**
		 * Fields not set before build() keep Java defaults: null references, 0 for ints and false.
		 * The item receives them as they are, except that a null flag set becomes an empty set.
		 */
		private Asset.Type assetType;
		private com.dordavio.blueprint.mqttdevices.device.metadata.Type deviceType;
		private int itemId;
		private UUID uuid;
		private int iconResourceId;
		private String name;
		private String cost;
		private EnumSet<Status> statusFlags;
		private Protocol protocol;
		private String setupName;
		private String setupType;
		private int setupIcon;
		private String setupUrl;
		private boolean isRequest;
		private ZwaveProvisioning provisioning;

		//-----------------------------------------------------------------------------
		public Builder setAssetType(Asset.Type assetType)
		{
			this.assetType = assetType;
			return this;
		}

		//-----------------------------------------------------------------------------
		public Builder setDeviceType(com.dordavio.blueprint.mqttdevices.device.metadata.Type deviceType)
		{
			this.deviceType = deviceType;
			return this;
		}

		//-----------------------------------------------------------------------------
		public Builder setItemId(int itemId)
		{
			this.itemId = itemId;
			return this;
		}

		//-----------------------------------------------------------------------------
		public Builder setUuid(UUID uuid)
		{
			this.uuid = uuid;
			return this;
		}

		//-----------------------------------------------------------------------------
		public Builder setIcon(int iconResourceId)
		{
			this.iconResourceId = iconResourceId;
			return this;
		}

		//-----------------------------------------------------------------------------
		public Builder setName(int strResId)
		{
			// The string resource is resolved at once through AppState.context, which must already
			// be set when this is called.
			this.name = AppState.context.getString(strResId);
			return this;
		}

		//-----------------------------------------------------------------------------
		public Builder setName(String name)
		{
			this.name = name;
			return this;
		}

		//-----------------------------------------------------------------------------
		public Builder setCost(String cost)
		{
			this.cost = cost;
			return this;
		}

		//-----------------------------------------------------------------------------
		public Builder setStatusFlags(EnumSet<Status> flags)
		{
			// Stores the caller's set itself, not a copy, so later addStatusFlag calls on this
			// builder also change that caller-owned set. Passing null makes the next addStatusFlag
			// start a fresh empty set.
			statusFlags = flags;
			return this;
		}

		//-----------------------------------------------------------------------------
		public Builder addStatusFlag(Status flag)
		{
			// The set is created lazily, so addStatusFlag works without a prior setStatusFlags.
			if (statusFlags == null)
			{
				statusFlags = EnumSet.noneOf(Status.class);
			}

			// CONNECTED and DISCONNECTED replace each other. With {SHIPPED, DISCONNECTED} already
			// set, adding CONNECTED removes DISCONNECTED and leaves {SHIPPED, CONNECTED}. Other
			// flags simply accumulate, and adding a flag twice has no extra effect.
			if (statusFlags.contains(Status.DISCONNECTED) && flag == Status.CONNECTED)
			{
				statusFlags.remove(Status.DISCONNECTED);
			}
			else if (statusFlags.contains(Status.CONNECTED) && flag == Status.DISCONNECTED)
			{
				statusFlags.remove(Status.CONNECTED);
			}
			statusFlags.add(flag);

			return this;
		}

		//-----------------------------------------------------------------------------
		public Builder setProtocol(Protocol protocol)
		{
			this.protocol = protocol;
			return this;
		}

		//-----------------------------------------------------------------------------
		public Builder setSetupName(String name)
		{
			this.setupName = name;
			return this;
		}

		//-----------------------------------------------------------------------------
		public Builder setSetupType(String type)
		{
			this.setupType = type;
			return this;
		}

		//-----------------------------------------------------------------------------
		public Builder setSetupIcon(int icon)
		{
			this.setupIcon = icon;
			return this;
		}

		//-----------------------------------------------------------------------------
		public Builder setSetupUrl(String url)
		{
			this.setupUrl = url;
			return this;
		}

		//-----------------------------------------------------------------------------
		public Builder setIsRequest(boolean isRequest)
		{
			this.isRequest = isRequest;
			return this;
		}

		//-----------------------------------------------------------------------------
		public Builder setZWaveProvisioning(ZwaveProvisioning provisioning)
		{
			this.provisioning = provisioning;
			return this;
		}

		//-----------------------------------------------------------------------------
		public DeviceItem build()
		{
			// The item copies the builder's flag set, so further addStatusFlag calls on this
			// builder do not change the built item.
			return new DeviceItem(assetType, deviceType, itemId, uuid, iconResourceId, name, cost, statusFlags, protocol, setupName, setupType, setupIcon, setupUrl, isRequest, provisioning);
		}
	}
}
