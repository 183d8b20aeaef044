/*
 * Prepares the launch of the rules web editor. It turns devices into the JSON array the page
 * expects, then wraps that array, the chosen base address and an optional rule into an Intent for
 * RulesWebViewActivity.
 */
package com.dordavio.blueprint.devices.rules.web;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.dordavio.blueprint.mqttdevices.device.Device;

import java.util.List;

import java8.util.stream.StreamSupport;

@Deprecated
public class RulesUtil {

    public static final int REQUEST_NEW_RULE  = 1234;
    public static final int REQUEST_RULE_EDIT = 4321;

    /**
     * Keeps only devices that allow control and that DeviceContainer maps to a known type; devices
     * of other types get a null type and are dropped. A null list yields an empty array.
     */
    public static JsonArray buildDeviceList(List<Device> list) {
        JsonArray array = new JsonArray();
        if(list != null) {
            StreamSupport.stream(list)
                    .filter(Device::isControlAllowed)
                    .forEach(device -> {
                        DeviceContainer container = new DeviceContainer(device);
                        if(container.getType() != null) {
                            array.add(container.toJson());
                        }
                    });
        }
        return array;
    }

    /**
     * The beta flag picks which base address the activity loads. A given rule string makes the
     * activity open in edit mode.
     */
    public static Intent buildWebAppIntent(Activity activity, String rule, JsonArray deviceList, boolean isBeta) {
        Intent intent = new Intent(activity, RulesWebViewActivity.class);
        intent.putExtra(RulesWebViewActivity.EXTRA_URL, isBeta ? "https://beta.rules.example/" : "https://rules.example/");
        intent.putExtra(RulesWebViewActivity.EXTRA_DEVICE_LIST, deviceList.toString());
        intent.putExtra(RulesWebViewActivity.EXTRA_RULE, rule);
        return intent;
    }

    public static Intent buildWebAppIntent(Activity activity, JsonArray deviceList, boolean isBeta) {
        Intent intent = new Intent(activity, RulesWebViewActivity.class);
        intent.putExtra(RulesWebViewActivity.EXTRA_URL, isBeta ? "https://beta.rules.example/" : "https://rules.example/");
        intent.putExtra(RulesWebViewActivity.EXTRA_DEVICE_LIST, deviceList.toString());
        // An explicit null rule marks a new rule, so the activity uses the create title and adds
        // no rule parameter.
        intent.putExtra(RulesWebViewActivity.EXTRA_RULE, (String) null);
        return intent;
    }
}
