package com.dordavio.blueprint.devices.ui.manager.add;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.devices.ui.manager.add.items.DeviceCategoryItem;
import com.dordavio.blueprint.devices.ui.manager.items.DeviceItem;
import com.dordavio.blueprint.mqttdevices.device.metadata.Protocol;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.setup.device.zwave.HaDeviceSetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The add-device picker: a category opened from a device type lists its devices, and a device
 * opens its setup with the item that the setup pages read.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void thermostatCategoryLeadsToZwaveThermostatSetup() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class)
                .putExtra(AddDeviceActivity.EXTRA_CATEGORY_TYPE, DeviceCategoryItem.from(Type.THERMOSTAT));
        AddDeviceActivity activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();

        RecyclerView list = findList(activity.getWindow().getDecorView());
        assertNotNull(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HaDeviceSetupActivity.class.getName(), next.getComponent().getClassName());
        DeviceItem item = next.getParcelableExtra("deviceItem");
        assertEquals(Type.THERMOSTAT, item.getDeviceType());
        assertEquals(Protocol.ZWAVE, item.getProtocol());
    }
}
