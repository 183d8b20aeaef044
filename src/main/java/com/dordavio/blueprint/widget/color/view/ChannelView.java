/*
 * Shows and edits one channel of a colour as a labelled seek bar with a value read-out. The
 * constructor first stores the channel's share of currentColor in the channel itself, then builds
 * the label, bar and indicator from that stored progress. Each later bar change is written back
 * into the shared Channel object, shown in the indicator and announced to every registered
 * OnProgressChangedListener, which must read the new value from getChannel() since the callback
 * carries none.
 */
package com.dordavio.blueprint.widget.color.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dordavio.blueprint.mqttdevices.color.Channel;
import com.dordavio.blueprint.widget.color.mode.IndicatorMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One channel of a colour (red, hue ...): its name, a bar from the channel's minimum to its
 * maximum that starts at the channel's value in the current colour, and that value shown in
 * decimal or hex.
 */
public class ChannelView extends LinearLayout {

    private final Channel channel;
    private final IndicatorMode indicatorMode;
    private final TextView indicator;
    private final List<OnProgressChangedListener> listeners = new ArrayList<>();

    public ChannelView(Channel channel, int currentColor, IndicatorMode indicatorMode, Context context) {
        super(context);
        this.channel = channel;
        this.indicatorMode = indicatorMode;
        // Runs before the bar is built, so the bar's setProgress below starts at this extracted
        // value.
        channel.setProgress(channel.getExtractor().extract(currentColor));

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView label = new TextView(context);
        label.setText(channel.getName());
        addView(label);

        SeekBar seekBar = new SeekBar(context);
        seekBar.setMin(channel.getMin());
        seekBar.setMax(channel.getMax());
        // Set before the change listener is attached, so building the view notifies no one.
        seekBar.setProgress(channel.getProgress());
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        indicator = new TextView(context);
        addView(indicator);
        // Must follow the creation of indicator, which showProgress writes into.
        showProgress();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser is ignored, so programmatic moves of the bar update the channel and
                // notify listeners just as drags do.
                ChannelView.this.channel.setProgress(progress);
                showProgress();
                for (OnProgressChangedListener listener : listeners) {
                    listener.onProgressChanged();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    private void showProgress() {
        // HEX pads to at least two upper-case digits, e.g. 10 shows as 0A and 255 as FF.
        indicator.setText(indicatorMode == IndicatorMode.HEX
                ? String.format(Locale.US, "%02X", channel.getProgress())
                : String.valueOf(channel.getProgress()));
    }

    public Channel getChannel() {
        return channel;
    }

    public void registerListener(OnProgressChangedListener listener) {
        listeners.add(listener);
    }

    public interface OnProgressChangedListener {
        void onProgressChanged();
    }

    public interface OnChannelChangeListener {
        void onChannelChange(Channel channel);
    }
}
