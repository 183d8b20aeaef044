/*
 * Two colour reports in a row must still leave one child holding three channel bars, so each
 * report replaces what the previous one built instead of adding a second copy.
 */
package com.dordavio.blueprint.widget.color.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ViewGroup;

import com.dordavio.blueprint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The colour picker as the device's colour reports rebuild it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorPickerViewTest {

    @Test
    public void eachReportedColorLeavesOnePickerWithOneBarPerChannel() {
        ColorPickerView picker = new ColorPickerView(RuntimeEnvironment.getApplication());
        picker.onColorChanged(255, 0, 0);
        // The second colour differs in every channel from the first, so a picker that appended
        // content on each report would show two children here.
        picker.onColorChanged(0, 128, 255);
        assertEquals(1, picker.getChildCount());
        assertEquals(3, ((ViewGroup) picker.findViewById(R.id.channel_container)).getChildCount());
    }
}
