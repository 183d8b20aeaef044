package com.dordavio.blueprint.widget.button;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.BatteryState;

import org.junit.After;
import org.junit.Test;
import org.koin.core.context.GlobalContextExtKt;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device button, as its list item inflates it, follows its device: off, then on when the
 * device reports on, a badge over the on look when its battery runs low, locked with a badge when
 * control is not allowed, and the off look with a badge when its plan disables it, whatever the
 * battery.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStateButtonTest {

    @After
    public void stopKoin() {
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void theButtonFollowsTheDevicesStateBatteryControlAndPlan() {
        DeviceStateButton button = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(R.layout.fragment_device_state_control_item, null).findViewById(R.id.state_button);
        Device device = new Device();
        device.setUuid("00000000-0000-0000-0000-000000000001");
        device.getMetadata().setAllowControl(true);
        button.attachDevice(device);
        Drawable off = button.getBackground();
        assertFalse(button.isShowBadge());

        device.onBinaryValueChanged("binary", 1, null);
        shadowOf(Looper.getMainLooper()).idle();
        Drawable on = button.getBackground();
        assertNotSame(off, on);
        assertFalse(button.isShowBadge());

        device.onBatteryLevelChanged("battery", new BatteryState(10, true), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(on, button.getBackground());
        assertTrue(button.isShowBadge());

        device.onBatteryLevelChanged("battery", new BatteryState(90, false), null);
        device.getMetadata().setAllowControl(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(on, button.getBackground());
        assertTrue(button.isShowBadge());

        device.getMetadata().setAllowControl(true);
        device.onBatteryLevelChanged("battery", new BatteryState(10, true), null);
        device.justSetDisabledBySubscription(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(off, button.getBackground());
        assertTrue(button.isShowBadge());
    }
}
