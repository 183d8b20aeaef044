/*
 * A device of the meter category with extra per-meter settings: primary flag, account number and
 * unit multiplier. These fields are transient, so they never go into JSON and must be set after
 * construction or deserialization.
 */
package com.dordavio.blueprint.domain.customer.devices;

import com.dordavio.blueprint.mqttdevices.device.metrics.Metric;

import java.util.List;
import java.util.UUID;

public class Meter extends Device
{
    private transient boolean isPrimary;
    private transient Double unitMultiplier;
    private transient String accountNumber;

    protected Meter(final int id, final int deviceId, final String extDevId, final String deviceCategory, final String deviceType, final String name, final String description, final String manu,
                    final String model, final String uuid, final String lastSync, final int parentDeviceId, final List<Metric> metrics)
    {
        super(id, deviceId, extDevId, deviceCategory, deviceType, name, description, manu, model, uuid, lastSync, parentDeviceId, metrics);
    }

    public Meter(final int sId, final String devCat, final String devType, final UUID uuid)
    {
        super(sId, devCat, devType, uuid);
    }

    public Meter(final int sId, final int deviceId, final String devCat, final String devType, final UUID uuid)
    {
        super(sId, deviceId, devCat, devType, uuid);
    }

    /**
     * Used when a deserialized Device is upgraded to a Meter. The copy is shallow, and the fields
     * only Meter has are left at their defaults.
     */
    public Meter(final Device device)
    {
        super(device);
    }

    public boolean isPrimary()
    {
        return isPrimary;
    }

    public void setPrimary(final boolean primary)
    {
        isPrimary = primary;
    }

    public String getAccountNumber()
    {
        return accountNumber;
    }

    public void setAccountNumber(final String accountNumber)
    {
        this.accountNumber = accountNumber;
    }

    public void setUnitMultiplier(final Double unitMultiplier)
    {
        this.unitMultiplier = unitMultiplier;
    }

    public Double getUnitMultiplier()
    {
        // The first read with no multiplier set stores and returns 0.01. After that, it keeps that
        // value until it is changed.
        if (unitMultiplier == null)
            setUnitMultiplier(0.01);
        return unitMultiplier;
    }
}
