package com.dordavio.blueprint.domain.customer.devices;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.commons.utils.Patterns;
import com.dordavio.blueprint.mqttdevices.device.LoadType;
import com.dordavio.blueprint.mqttdevices.device.metadata.Category;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.mqttdevices.device.metrics.Metric;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Devices are sent as JSON under the capitalised SerializedName keys. The description settings
 * travel as an embedded JSON string. getDescription parses that string lazily into a cached
 * Description. Each description setter changes the cached object and writes it back to the string,
 * so the two stay in step. Equality and hashing use the parsed UUID.
 */
public class Device implements Cloneable, Serializable
{
    /**
     * Holds the customer site id, not the device id; see getCustomerSiteID.
     */
    @SerializedName("CustomerSiteID")
    private int id;

    @SerializedName("DeviceID")
    private Integer deviceId;

    @SerializedName("ExternalDeviceId")
    private String externalDeviceID;

    @SerializedName("DeviceCategoryName")
    private String deviceCategory;

    @SerializedName("DeviceTypeName")
    private String deviceType;

    @SerializedName("Name")
    private String name;

    /**
     * Raw JSON text of the description, and the form that is serialized.
     */
    @SerializedName("Description")
    private String description;
    /**
     * Cache parsed from description. It is transient, so it is rebuilt after deserialization.
     */
    private transient Description descriptionPojo;

    @SerializedName("DeviceManufacturer")
    private String manufacturer;

    @SerializedName("Model")
    private String model;

    @SerializedName("Uuid")
    private String uuid;

    @SerializedName("LastSync")
    private String lastSync;

    @SerializedName("ParentDeviceID")
    private Integer parentDeviceId;

    @SerializedName("Metrics")
    private List<Metric> metrics;

    /**
     * Transient, so it is never written to JSON and the copy constructor does not carry it over.
     */
    private transient String externalMeterId;

    /**
     * Shallow copy: the metrics list is shared with the source. descriptionPojo and
     * externalMeterId are not copied, so the description is parsed again on first use.
     */
    protected Device(final Device device)
    {
        id = device.id;
        deviceId = device.deviceId;
        externalDeviceID = device.externalDeviceID;
        deviceCategory = device.deviceCategory;
        deviceType = device.deviceType;
        name = device.name;
        description = device.description;
        manufacturer = device.manufacturer;
        model = device.model;
        uuid = device.uuid;
        lastSync = device.lastSync;
        parentDeviceId = device.parentDeviceId;
        metrics = device.metrics;
    }

    /**
     * The int arguments are boxed, so deviceId and parentDeviceId are never null after this
     * constructor.
     */
    protected Device(final int id, final int deviceId, final String extDevId, final String deviceCategory, final String deviceType, final String name, final String description, final String manu,
                     final String model, final String uuid, final String lastSync, final int parentDeviceId, final List<Metric> metrics)
    {
        this.id = id;
        this.deviceId = deviceId;
        this.externalDeviceID = extDevId;
        this.deviceCategory = deviceCategory;
        this.deviceType = deviceType;
        this.name = name;
        this.description = description;
        this.manufacturer = manu;
        this.model = model;
        this.uuid = uuid;
        this.lastSync = lastSync;
        this.parentDeviceId = parentDeviceId;
        this.metrics = metrics;
    }

    /**
     * deviceId stays null, so getDeviceId returns -1. uuid must not be null.
     */
    public Device(final int sId, final String devCat, final String devType, final UUID uuid)
    {
        this.id = sId;
        this.deviceCategory = devCat;
        this.deviceType = devType;
        this.uuid = uuid.toString();
    }

    public Device(final int sId, final int devId, final String devCat, final String devType, final UUID uuid)
    {
        this.id = sId;
        this.deviceId = devId;
        this.deviceCategory = devCat;
        this.deviceType = devType;
        this.uuid = uuid.toString();
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a field-by-field copy, so the clone shares the metrics list and any
        // cached Description with the original.
        return super.clone();
    }

    public int getDeviceId()
    {
        // -1 stands for "no device id".
        return deviceId != null ? deviceId : -1;
    }

    public void setId(final int id)
    {
        // Sets deviceId; the customer site id in field id is not touched.
        this.deviceId = id;
    }

    public int getCustomerSiteID()
    {
        return id;
    }

    public void setExternalDeviceID(final String id)
    {
        this.externalDeviceID = id;
    }

    public String getExternalDeviceID()
    {
        return this.externalDeviceID;
    }

    public Category getCategory()
    {
        return Category.lookup(deviceCategory);
    }

    public void setCategory(final Category category)
    {
        this.deviceCategory = category.getName();
    }

    public Type getType()
    {
        return Type.lookup(deviceType);
    }

    public void setType(final Type type)
    {
        this.deviceType = type.getName();
    }

    public void setLastSync(final String lastSync)
    {
        this.lastSync = lastSync;
    }

    public String getLastSync()
    {
        return lastSync;
    }

    public String getName()
    {
        return name;
    }

    public void setName(final String name)
    {
        this.name = name;
    }

    /**
     * Returns the raw description JSON string, not the parsed object.
     */
    public String getDescriptionPojo()
    {
        return description;
    }

    /**
     * Parses once and caches the result. A null string yields an empty Description. Malformed JSON
     * leaves the cache null, so this returns null and tries again on the next call. For example,
     * {"i":"lamp"} gives a Description whose icon name is lamp.
     */
    public Description getDescription()
    {
        if (descriptionPojo == null)
        {
            if (description != null)
            {
                try
                {
                    descriptionPojo = new Description(new JSONObject(description));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            else descriptionPojo = new Description();
        }
        return descriptionPojo;
    }

    public void setDescription(final Description description)
    {
        this.descriptionPojo = description;
        // Writes the JSON string again with a plain Gson, using the single-letter keys, so that
        // the string matches the cached object.
        this.description = new Gson().toJson(descriptionPojo);
    }

    public UUID getUuid()
    {
        // Returns null for a missing, empty or non-matching string, so UUID.fromString is never
        // called on bad input.
        return uuid != null && !uuid.isEmpty() && Patterns.UUID.matcher(uuid).matches() ? UUID.fromString(this.uuid) : null;
    }

    public String getManufacturer()
    {
        return manufacturer;
    }

    public void setManufacturer(final String manufacturer)
    {
        this.manufacturer = manufacturer;
    }

    public String getModel()
    {
        return model;
    }

    public void setModel(final String model)
    {
        this.model = model;
    }

    public int getParentDeviceId()
    {
        // Returns -1 when no parent device id was set.
        return parentDeviceId != null ? parentDeviceId : -1;
    }

    public void setParentDeviceId(final int parentDeviceId)
    {
        this.parentDeviceId = parentDeviceId;
    }

    public boolean isDordavioDevice()
    {
        // Case-sensitive substring match on the manufacturer name.
        return manufacturer != null && manufacturer.contains("Dordavio");
    }

    public List<Metric> getMetrics()
    {
        return metrics;
    }

    public void setMetrics(final List<Metric> metrics)
    {
        this.metrics = metrics;
    }

    // overrides


    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof Device && getUuid().equals(((Device) obj).getUuid());
    }

    @Override
    public int hashCode()
    {
        final UUID u = getUuid();
        // A device with no valid UUID hashes to 0.
        return u != null ? u.hashCode() : 0;
    }

    public void setDeviceIcon(final String iconName)
    {
        // Read, change, write back. The null fallback covers stored JSON that failed to parse. It
        // replaces that JSON with a new description holding only this icon.
        Description descPojo = getDescription();
        if (descPojo == null)
        {
            descPojo = new Description();
        }
        descPojo.setIconName(iconName);
        setDescription(descPojo);
    }

    public void setPluggedInDevice(final LoadType device)
    {
        Description descPojo = getDescription();
        if (descPojo == null)
        {
            descPojo = new Description();
        }
        descPojo.setPluggedInDevice(device);
        setDescription(descPojo);
    }

    public void setControlAllowed(final boolean canControl)
    {
        Description descPojo = getDescription();
        if (descPojo == null)
        {
            descPojo = new Description();
        }
        descPojo.setControlEnabled(canControl);
        setDescription(descPojo);
    }

    public void setGroupName(String groupName)
    {
        // "unassigned" in any letter case is stored as no group.
        if (groupName != null && groupName.equalsIgnoreCase("unassigned"))
            groupName = null;

        Description descPojo = getDescription();
        if (descPojo == null)
        {
            descPojo = new Description();
        }
        descPojo.setGroupName(groupName);
        setDescription(descPojo);
    }

    /**
     * Utility method for obtaining a log tag related to this {@link Device} object.
     *
     * @return the log tag
     */
    public String getLogTag()
    {
        // For example, a device named Kitchen gives "Device::Kitchen". Without a name the UUID is
        // used.
        return Device.class.getSimpleName().concat("::").concat(getName() == null ? getUuid().toString() : getName());
    }

    public void setExternalMeterId(String externalMeterId)
    {
        this.externalMeterId = externalMeterId;
    }

    public String getExternalMeterId()
    {
        return this.externalMeterId;
    }

    public void setDeviceId(int deviceId){
        this.deviceId = deviceId;
    }

}
