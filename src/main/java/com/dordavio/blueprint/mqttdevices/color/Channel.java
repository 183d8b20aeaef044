package com.dordavio.blueprint.mqttdevices.color;

import com.dordavio.blueprint.mqttdevices.components.Component;

/**
 * The {@link Channel} represents a color swatch, or a portion
 * of what makes a color.
 */
public class Channel {

    /**
     * One color component as a min..max range, a progress value, and an extractor that reads that
     * component out of an ARGB int.
     */
    private String name;
    private Component.Color component;
    private int min;
    private int max;
    private int progress;
    /**
     * Only the extractor is final; progress is the only field with a setter.
     */
    private final ColorExtractor extractor;

    /**
     * Constructor
     *
     * @param name   A descriptive name for the color swatch
     * @param extractor The extractor implementation used to aid in the
     *                  determination of this color portion's value
     */
    public Channel(String name, Component.Color component, int progress, ColorExtractor extractor) {
        // This constructor leaves min and max at 0.
        this.name = name;
        this.component = component;
        this.progress = progress;
        this.extractor = extractor;
    }

    /**
     * Constructor
     *
     * @param name   A descriptive name for the color swatch
     * @param min       The minimum progress integer value
     * @param max       The maximum progress integer value
     */
    public Channel(String name, Component.Color component, int min, int max, ColorExtractor extractor) {
        // This constructor leaves progress at 0.
        this.name = name;
        this.component = component;
        this.min = min;
        this.max = max;
        this.extractor = extractor;
    }

    /**
     * Constructor
     *
     * @param name   A descriptive name for the color swatch
     * @param min       The minimum progress integer value
     * @param max       The maximum progress integer value
     * @param progress  The progress value
     */
    public Channel(String name, Component.Color component, int min, int max, int progress, ColorExtractor extractor) {
        this.name = name;
        this.component = component;
        this.min = min;
        this.max = max;
        this.progress = progress;
        this.extractor = extractor;
    }

    /**
     * Get the descriptive name of the progress bubble when active
     *
     * @return The descriptive name
     */
    public String getName() {
        return name;
    }

    /**
     * Get the {@link com.dordavio.blueprint.mqttdevices.components.Component.Color} constant
     * represented by this channel
     *
     * @return The constant associated with this channel
     */
    public Component.Color getComponent() {
        return component;
    }

    /**
     * Get the ordinal of the {@link com.dordavio.blueprint.mqttdevices.components.Component.Color}
     * constant of this channel
     *
     * @return The ordinal of the constant associated with this channel
     */
    public int getComponentId() {
        // The ordinal shifts if Component.Color constants are reordered. A null component throws
        // NullPointerException.
        return component.ordinal();
    }

    /**
     * Get the minimum value that can be represented by this channel
     */
    public int getMin() {
        return min;
    }

    /**
     * Get the maximum value that can be represented by this channel
     */
    public int getMax() {
        return max;
    }

    /**
     * Get the progress step value
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Set the progress value for this color swatch
     * @param progress  The progress value
     */
    public void setProgress(int progress) {
        // Not clamped to min..max; callers keep it in range.
        this.progress = progress;
    }

    /**
     * Get the extractor instance for this channel
     * @return The extractor for this channel
     */
    public ColorExtractor getExtractor() {
        // Constructors do not check this for null.
        return extractor;
    }

    /**
     * The color extractor typically interfaces with a {@link android.graphics.Color}
     * class in order to determine the color completed by the color swatch
     */
    public interface ColorExtractor {
        /**
         * Extract the desired color value from the provided color as an integer
         *
         * @param color The color as an integer of ARGB values
         * @return An integer value representing one of the ARGB channels
         */
        int extract(int color);
    }
}
