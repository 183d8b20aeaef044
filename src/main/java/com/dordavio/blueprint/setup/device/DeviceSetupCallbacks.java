package com.dordavio.blueprint.setup.device;

import com.dordavio.blueprint.setup.SetupCallbacks;

import java.util.UUID;

public interface DeviceSetupCallbacks extends SetupCallbacks {

    /**
     * Can return the pertinent UUID, or <tt>null</tt> if none is set.
     *
     * @return The UUID of the device being set up.
     */
    UUID getUuid();

    /**
     * Set the uuid.
     */
    void setUuid(UUID uuid);

    /**
     * The ecobee flow always returns false here.
     */
    boolean isForWholeHome();
}
