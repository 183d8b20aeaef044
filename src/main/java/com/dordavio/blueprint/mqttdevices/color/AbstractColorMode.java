package com.dordavio.blueprint.mqttdevices.color;

import com.dordavio.blueprint.mqttdevices.components.Component;

import java.util.List;

/**
 * This interface outlines the necessary methods for a color mode
 * (e.g. RGB, XYY, HSL).
 *
 */
public interface AbstractColorMode {
    /**
     * Get the list of {@link Channel} instances associated with this color model
     *
     * @return The list of {@link Channel} instances
     */
    List<Channel> getChannels();

    /**
     * Get the {@link Channel} instance associated with the specified
     * {@link com.dordavio.blueprint.mqttdevices.components.Component.Color}
     *
     * @param color The constant which represents which the color component underneath the Channel
     * @return The {@link Channel} instance if found, else {@code null} if it does not exist
     */
    Channel getChannel(Component.Color color);

    /**
     * Evaluate the color completed by this color mode's {@link Channel} progresses
     *
     * @param channels The list of {@link Channel} instances associated with this color mode
     * @return The color as an integer of ARGB values
     */
    int evaluateColor(List<Channel> channels);

}
