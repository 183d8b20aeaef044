package com.dordavio.blueprint.widget.seekbar;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The light-colour picker of a rule's action maps its progress along the hue strip, red at both
 * ends and blended between neighbouring stops, and tells a new listener the colour it stands on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinearColorPickerSeekBarTest {

    @Test
    public void progressMapsAlongTheHueStrip() {
        LinearColorPickerSeekBar picker = new LinearColorPickerSeekBar(RuntimeEnvironment.getApplication());
        assertEquals(220, picker.getMax());
        assertEquals(Color.RED, picker.calculateColor(-5));
        assertEquals(Color.RED, picker.calculateColor(220));
        assertEquals(Color.CYAN, picker.calculateColor(110));
        // halfway from red to orange
        assertEquals(Color.rgb(255, 68, 0), picker.calculateColor(11));

        picker.setProgress(44);
        List<Integer> heard = new ArrayList<>();
        picker.setOnDragStopListener(heard::add);
        assertEquals(List.of(Color.YELLOW), heard);
    }
}
