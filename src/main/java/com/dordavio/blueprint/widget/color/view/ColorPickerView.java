package com.dordavio.blueprint.widget.color.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.databinding.ColorPickerBinding;
import com.dordavio.blueprint.mqttdevices.color.Channel;
import com.dordavio.blueprint.mqttdevices.color.ColorMode;
import com.dordavio.blueprint.mqttdevices.color.RGB;
import com.dordavio.blueprint.mqttdevices.components.Component;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.widget.color.mode.IndicatorMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one ChannelView per channel of colorMode and a preview tinted with currentColor. Tapping
 * the preview sends the color to the device. The constructors build no views; the layout only
 * appears once attachDevice or onColorChanged calls init.
 */
public class ColorPickerView extends RelativeLayout implements ChannelView.OnChannelChangeListener,
        com.dordavio.blueprint.mqttdevices.device.interfaces.OnColorChangeListener {

    /** Constants */

    public static final int DEFAULT_COLOR = Color.WHITE;
    
    public static final ColorMode DEFAULT_MODE = ColorMode.RGB;

    public static final IndicatorMode DEFAULT_INDICATOR = IndicatorMode.DECIMAL;

    /** Interfaces */

    public interface OnColorChangeListener {
        /**
         * onColorChanged() is triggered when the device reports a new color.
         *
         * @param red red component
         * @param green green component
         * @param blue blue component
         */
        void onColorChanged(int red, int green, int blue);
    }

    /** Variables */

    /**
     * {@link OnColorChangeListener} to inform users that the color
     * has been changed.
     */
    private OnColorChangeListener mListener;

    /**
     * Collection of channels we want to control using the interface.
     */
    private List<ChannelView> channelViews;

    /**
     * Color model where the channels emit signals to.
     */
    private final ColorMode colorMode;

    /**
     * The mode which indicator values are rendered in.
     */
    private IndicatorMode indicatorMode;

    /**
     * Color that is persisted at user's confirmation.
     */
    private int currentColor;

    /**
     * Device which implements color interface
     */
    private Device mDevice;

    private ColorPickerBinding mBinding;

    /** Constructors */

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        // The attrs are ignored, so an inflated view always starts white in RGB mode with decimal
        // indicators.
        this(DEFAULT_COLOR, DEFAULT_MODE, context);
    }

    public ColorPickerView(int currentColor, ColorMode colorMode, Context context) {
        this(currentColor, colorMode, DEFAULT_INDICATOR, context);
    }

    public ColorPickerView(int currentColor, ColorMode colorMode, IndicatorMode indicatorMode, Context context) {
        super(context);

        this.indicatorMode = indicatorMode;
        this.colorMode = colorMode;
        this.currentColor = currentColor;
    }

    /**
     * Runs on attach and again after every color the device reports. Each call replaces the views
     * of the previous call with a fresh layout and new ChannelViews seeded from currentColor.
     */
    private void init(final Context context) {
        /* Inflate the layout */
        removeAllViews();
        mBinding = ColorPickerBinding.inflate(LayoutInflater.from(context), this, true);

        setClipToPadding(false);

        /* Retrieve the color view */
        final View colorView = mBinding.colorView;
        GraphicsUtil.tintDrawable(colorView.getBackground(), currentColor);

        /* Initialize views based on the channels from input mode */
        final List<Channel> channels = colorMode.getColorMode().getChannels();
        channelViews = new ArrayList<>();
        for (final Channel channel : channels) {
            channelViews.add(new ChannelView(channel, currentColor, indicatorMode, getContext()));
        }

        /* Use listener hook to update internal state */
        final ChannelView.OnProgressChangedListener progressListener = () -> {
            final List<Channel> currentChannels = new ArrayList<>();
            for (final ChannelView v : channelViews) {
                currentChannels.add(v.getChannel());
            }

            currentColor = colorMode.getColorMode().evaluateColor(currentChannels);
            GraphicsUtil.tintDrawable(colorView.getBackground(), currentColor);
        };

        final ViewGroup channelContainer = mBinding.channelContainer;
        for (final ChannelView channelView : channelViews) {
            /* Add views to the designated container */
            channelContainer.addView(channelView);

            /* Apply top and bottom margins to the channel views */
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) channelView.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.channel_view_margin_top);
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.channel_view_margin_bottom);

            /* Register an event change listener for each channel view */
            channelView.registerListener(progressListener);
        }

        /* Register an event outputter for the color */
        colorView.setOnClickListener(view -> onColorConfirmed());
    }

    public void attachDevice(Device device) {
        mDevice = device;
        // Registers for device color reports before reading the current color. mDevice must be set
        // before the preview is tapped or a channel changes.
        mDevice.addOnColorChangeListener(this);

        interrogateRgb();
    }

    /**
     * Attaches a listener to keep track of color changes.
     *
     * @param listener object
     */
    public void setOnColorChangeListener(OnColorChangeListener listener) {
        mListener = listener;
    }

    /**
     * Removes event listeners from {@link Device}.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mDevice != null) {
            mDevice.removeOnColorChangeListener(this);
        }
    }

    /** Private Methods */

    /**
     * Builds the color view by obtaining the channel data (rgb) for the {@link Device}.
     */
    private void interrogateRgb() {
        final RGB rgb = mDevice.getColor();

        // If the device reports no color, currentColor keeps its constructor value, which is white
        // by default.
        if (rgb != null) {
            // Currently assuming that we have R, G, and B channels
            currentColor = Color.rgb(
                    rgb.getChannel(Component.Color.RED).getProgress(),
                    rgb.getChannel(Component.Color.GREEN).getProgress(),
                    rgb.getChannel(Component.Color.BLUE).getProgress());
        }

        init(getContext());
    }

    /** Getters */

    public ColorMode getColorMode() {
        return colorMode;
    }

    public int getCurrentColor() {
        return currentColor;
    }

    public IndicatorMode getIndicatorMode() {
        return indicatorMode;
    }

    /**
     * onColorConfirmed() is triggered when the color is persisted by
     * tapping on the color view.
     */
    private void onColorConfirmed() {
        final List<Channel> currentChannels = new ArrayList<>();
        for (final ChannelView v : channelViews) {
            currentChannels.add(v.getChannel());
        }

        switch (colorMode) {
            case RGB:
                // A value of -1 marks a component not found among the channels, since channel
                // progress is never negative when it is present.
                int red = -1;
                int green = -1;
                int blue = -1;

                /* Iterate through the channels and map the respective value to each component */
                for (final Channel channel : currentChannels) {
                    switch (channel.getComponent()) {
                        case RED:
                            red = channel.getProgress();
                            break;
                        case GREEN:
                            green = channel.getProgress();
                            break;
                        case BLUE:
                            blue = channel.getProgress();
                            break;
                        default:
                            break;
                    }
                }

                /* Only send the color when all three components were found */
                if (red >= 0 && green >= 0 && blue >= 0) {
                    final RGB rgb = new RGB(red, green, blue);
                    mDevice.setColor(rgb);
                }
                break;
            // Other color modes send nothing when the preview is tapped.
            default:
                break;
        }
    }

    /** Listener Callbacks */

    /**
     * onChannelChange() is triggered when the progress of a channel has changed.
     *
     * @param channel the channel whose progress changed
     */
    @Override
    public void onChannelChange(Channel channel) {
        // This uses mDevice, so a channel change before attachDevice would fail here.
        Log.d(mDevice.getLogTag(), "onChannelChange: (" + channel.getName() + ") - " + channel.getProgress());

        mDevice.setColorForChannel(channel);
    }

    @Override
    public void onColorChanged(int r, int g, int b) {
        Context context = getContext();
        // init needs a context to inflate the layout, so a missing context skips both the rebuild
        // and the listener.
        if (context != null) {
            currentColor = Color.rgb(r, g, b);
            init(getContext());

            if (mListener != null) {
                // The listener is called after the views have been rebuilt with the reported
                // color.
                mListener.onColorChanged(r, g, b);
            }
        }
    }
}
