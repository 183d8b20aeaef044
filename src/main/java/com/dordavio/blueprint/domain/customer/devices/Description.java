/*
 * Holds a device's display and control settings under single-letter JSON keys. Gson fills it
 * through the SerializedName keys, and the package-private constructor fills it from an org.json
 * object. The control flag is kept as an Integer 1 or 0, and a missing value counts as enabled.
 * The getters turn the stored plugged-in id and unit string into LoadType and TemperatureUnits
 * values.
 */
package com.dordavio.blueprint.domain.customer.devices;

import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.commons.weather.TemperatureUnits;
import com.dordavio.blueprint.mqttdevices.device.LoadType;

import org.json.JSONException;
import org.json.JSONObject;

public class Description
{
    @SerializedName("i")
    private String iconName;

    @SerializedName("g")
    private String groupName;

    @SerializedName("w")
    private Integer pluggedInDeviceId;

    @SerializedName("c")
    private Integer canControl;

    @SerializedName("u")
    private String tempUnits;

    public Description()
    {

    }

    /**
     * A JSONException from any field stops the remaining assignments, so later fields stay null. A
     * null canControl still reads as enabled.
     */
    Description(final JSONObject object)
    {
        try
        {
            iconName = object.has("i") ? object.getString("i") : null;
            groupName = object.has("g") ? object.getString("g") : null;
            pluggedInDeviceId = object.has("w") ? object.getInt("w") : null;

            if (object.has("c"))
            {
                try
                {
                    // Any integer other than 1 gives 0, so "c":2 means disabled. A boolean such as
                    // "c":true fails getInt and is handled by the fallback below.
                    canControl = object.getInt("c") == 1 ? 1 : 0;
                }
                catch (final JSONException e)
                {
                    // Boolean fallback
                    canControl = object.getBoolean("c") ? 1 : 0;
                }
            } else
            {
                // An absent "c" key means control is allowed.
                canControl = 1;
            }

            tempUnits = object.has("u") ? object.getString("u") : null;
        }
        catch (final JSONException e) { e.printStackTrace(); }
    }

    // accessors

    public String getIconName()
    {
        return iconName;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public void setIconName(final String iconName)
    {
        this.iconName = iconName;
    }

    public void setGroupName(final String groupName)
    {
        this.groupName = groupName;
    }

    public LoadType getPluggedInDevice()
    {
        // Returns null when no id has been stored.
        return pluggedInDeviceId == null ? null : LoadType.byId(pluggedInDeviceId);
    }

    public void setPluggedInDevice(final LoadType device)
    {
        // A null device leaves the stored id unchanged, so this setter cannot clear it.
        if (device != null)
            pluggedInDeviceId = device.getId();
    }

    public boolean isControlEnabled()
    {
        // A null flag is treated as enabled, which matches the constructor's default.
        return canControl == null || canControl == 1;
    }

    public void setControlEnabled(final boolean canControl)
    {
        this.canControl = canControl ? 1 : 0;
    }

    public boolean areTemperatureUnitsDefined()
    {
        return tempUnits != null;
    }

    public TemperatureUnits getTemperatureUnits()
    {
        return tempUnits == null ? null : TemperatureUnits.lookup(tempUnits);
    }

    public void setTemperatureUnits(final TemperatureUnits units)
    {
        // Stores the string that getTemperatureUnits later passes to TemperatureUnits.lookup. The
        // units argument must not be null.
        tempUnits = units.getDescriptionIdentifer();
    }
}
