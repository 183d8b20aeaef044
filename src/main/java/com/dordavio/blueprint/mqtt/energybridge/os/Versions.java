package com.dordavio.blueprint.mqtt.energybridge.os;

import com.dordavio.blueprint.mqtt.Version;

/**
 * This Enum is responsible for handling all energybridge OS releases they should be appended as you
 * develop.
 */
public enum Versions {

    /**
     * Constants are listed in ascending release order; add newer releases at the end.
     */
    INITIAL_RELEASE(new Version("1.0.0")),
    VERSIONING(new Version("1.1.0"));

    private Version version;

    Versions(final Version version) {
        this.version = version;
    }

    public Version get() {
        return version;
    }
}
