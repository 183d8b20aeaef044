/*
 * Process-wide record of the device OS version and release channel, reached through a lazily
 * created single instance.
 */
package com.dordavio.blueprint.mqtt.energybridge.os;

import com.dordavio.blueprint.mqtt.Version;

public class EbOS {
    private static EbOS sInstance;
    /**
     * All fields are static, so values set through any instance are shared; version starts at
     * INITIAL_RELEASE and channel stays null until setChannel is called.
     */
    private static Version mVersion = Versions.INITIAL_RELEASE.get();
    private static Channel mChannel;

    public static EbOS getInstance() {
        if (sInstance == null) {
            sInstance = new EbOS();
        }
        return sInstance;
    }

    public void setVersion(final Version version) {
        mVersion = version;
    }

    public Version getVersion() {
        return mVersion;
    }

    public void setChannel(final Channel channel) {
        mChannel = channel;
    }

    public Channel getChannel() {
        return mChannel;
    }

    /**
     * Checks if os running in EB supports device management functionality
     * @return {@code boolean}
     * @see #mVersion
     * @see Versions#INITIAL_RELEASE
     */
    public static boolean hasDeviceManagementSupport() {
        // With the default version this is true, since it compares equal to INITIAL_RELEASE.
        return mVersion.compareTo(Versions.INITIAL_RELEASE.get()) >= 0;
    }


}
