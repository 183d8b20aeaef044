/*
 * Keeps red, green and blue values in a map keyed by Component.Color and presents them as three
 * channels ranging 0 to 255. Each channel extracts its component from an ARGB int through
 * android.graphics.Color, and evaluateColor joins the channel progresses back into one color.
 */
package com.dordavio.blueprint.mqttdevices.color;

import android.graphics.Color;

import com.dordavio.blueprint.mqttdevices.components.Component;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Red, Green, Blue color mode
 *
 */
public class RGB implements AbstractColorMode {

    private static final int MIN = 0x00;
    private static final int MAX = 0xff;

    private HashMap<Component.Color, Integer> mChannelValues  = new HashMap<>();

    public RGB() {
        this(0xff, 0xff, 0xff); // Default to max white
    }

    public RGB(int red, int green, int blue) {
        mChannelValues.put(Component.Color.RED, red);
        mChannelValues.put(Component.Color.GREEN, green);
        mChannelValues.put(Component.Color.BLUE, blue);
    }

    @Override
    public List<Channel> getChannels() {
        // Fresh Channel objects are built on every call, so setProgress on one does not change the
        // map. getChannel and evaluateColor both index by this red, green, blue order.
        return Arrays.asList(
                new Channel("red", Component.Color.RED, MIN, MAX, mChannelValues.get(Component.Color.RED), Color::red),
                new Channel("green", Component.Color.GREEN, MIN, MAX, mChannelValues.get(Component.Color.GREEN), Color::green),
                new Channel("blue", Component.Color.BLUE, MIN, MAX, mChannelValues.get(Component.Color.BLUE), Color::blue));
    }

    @Override
    public Channel getChannel(Component.Color color) {
        switch(color) {
            case RED:
                return getChannels().get(0);
            case GREEN:
                return getChannels().get(1);
            case BLUE:
                return getChannels().get(2);
            default:
                return null;
        }
    }

    @Override
    public int evaluateColor(List<Channel> channels) {
        // Expects red, green, blue order; Color.rgb forces alpha to 0xFF, so 255, 128, 0 gives
        // 0xFFFF8000.
        return Color.rgb(channels.get(0).getProgress(), channels.get(1).getProgress(), channels.get(2).getProgress());
    }

    private static String getFormattedColorString(int colorInt, boolean includeAlpha) {
        // For 0xFFFF8000 this gives "#FFFF8000" with alpha and "#FF8000" without.
        return includeAlpha ? String.format("#%08X", colorInt) : String.format("#%06X", 0xFFFFFF & colorInt);
    }

}
