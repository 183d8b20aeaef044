/*
 * Builds, checks and removes the app's dynamic launcher shortcuts for devices, and restarts the
 * app through its launch activity. setupDeviceShortcut reads the current dynamic shortcuts. When
 * hasDeviceShortcutAlready finds a match, it calls removeDeviceShortcut, then builds a
 * ShortcutInfo whose icon comes from createBrandedIcon and whose intents open the home screen's
 * devices tab and then a control screen. Shortcut IDs are shared per category (lights, plugs,
 * locks, clamps, and one ID for every sensor kind), except for thermostats, which use the device
 * name. Lookup and removal rely on those same IDs. The shortcut methods need AppState.context and
 * return early without it.
 */
package com.dordavio.blueprint.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.LaunchActivity;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.commons.utils.Patterns;
import com.dordavio.blueprint.devices.model.Sensor;
import com.dordavio.blueprint.devices.model.Thermostat;
import com.dordavio.blueprint.devices.ui.control.DeviceControlActivity;
import com.dordavio.blueprint.devices.ui.control.DoorControlActivity;
import com.dordavio.blueprint.devices.ui.control.ThermostatControlActivity;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.widget.navigation.NavigationTab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class LauncherUtil {

    /**
     * Restarts the slow way, through the alarm and process exit of the two-argument form.
     */
    public static void rebirth(Activity activity) {
        rebirth(activity, false);
    }

    /**
     * Relaunches LaunchActivity with the caller's intent data and extras, so a deep link or extras
     * that opened the current screen reach the new start. With fast true, the task is replaced
     * in-process; otherwise the process is killed and an alarm brings the app back, so code after
     * a slow call never runs.
     */
    public static void rebirth(Activity activity, boolean fast) {
        Intent restartIntent = new Intent(activity, LaunchActivity.class);
        if (activity.getIntent() != null) {
            Intent sourceIntent = activity.getIntent();
            if (sourceIntent.getData() != null) {
                restartIntent.setData(sourceIntent.getData());
            }

            if (sourceIntent.getExtras() != null) {
                restartIntent.putExtras(sourceIntent.getExtras());
            }
        }

        if (fast) {
            // NEW_TASK with CLEAR_TASK drops every activity in the current task, so the new
            // LaunchActivity becomes the only one; finish then closes the calling activity.
            restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(restartIntent);
            activity.finish();
        } else {
            restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The fixed request code with FLAG_UPDATE_CURRENT makes repeated restarts reuse one
            // pending intent and overwrite its extras rather than create several.
            PendingIntent intent = PendingIntent.getActivity(activity, 123456, restartIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            // The alarm is due about 100 ms after now, by which time the process has exited; RTC
            // does not wake a sleeping device, so the relaunch may wait until it wakes.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, intent);
            // Ends the whole process, so all in-memory state is lost and the app starts fresh when
            // the alarm fires.
            Runtime.getRuntime().exit(0);
        }
    }

    /**
     * Adds a launcher shortcut for the device's category if the device allows one and the limit
     * leaves room. A matching shortcut is first removed and the list reread. The second
     * hasDeviceShortcutAlready check matters because removeDeviceShortcut keeps shared type
     * shortcuts while the current site still has such a device; in that case the existing shortcut
     * is left as it is and nothing is added.
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    public static void setupDeviceShortcut(final Device device) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            Context context = AppState.context;
            if (context == null) {
                return;
            }

            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            // This list is read before any removal below and read again after one; both existence
            // checks and the count limit use it.
            List<ShortcutInfo> dynamicShortcuts = shortcutManager.getDynamicShortcuts();
            if (hasDeviceShortcutAlready(dynamicShortcuts, device)) {
                removeDeviceShortcut(device);
                dynamicShortcuts = shortcutManager.getDynamicShortcuts();
            }

            if (device.canBeShortcut() && !hasDeviceShortcutAlready(dynamicShortcuts, device)) {
                Type deviceType = device.getType();
                // The id stays empty only for types with no case below; the isEmpty check then
                // skips building, so no shortcut is added.
                String id = "";
                String shortLabel = "";
                Intent shortcutIntent = null;

                switch (deviceType) {
                    case INDOOR_LIGHTING:
                    case OUTDOOR_LIGHTING:
                        // Indoor and outdoor lighting each get their own ID from the type name but
                        // share the Lights label.
                        id = deviceType.getName();
                        shortcutIntent = new Intent(context, DeviceControlActivity.class);
                        shortLabel = "Lights";
                        shortcutIntent.putExtra("device_type", device.getType().getName());
                        break;
                    case DOOR_LOCK:
                        id = deviceType.getName();
                        shortcutIntent = new Intent(context, DoorControlActivity.class);
                        shortLabel = "Door Locks";
                        break;
                    case PLUG:
                        id = deviceType.getName();
                        shortcutIntent = new Intent(context, DeviceControlActivity.class);
                        shortcutIntent.putExtra("device_type", device.getType().getName());
                        shortLabel = "Plugs";
                        break;
                    case THERMOSTAT:
                        // Thermostats get per-device shortcuts: the ID and label are the device
                        // name, so two thermostats with the same name share one shortcut ID.
                        id = device.getName();
                        shortLabel = id;
                        shortcutIntent = new Intent(context, ThermostatControlActivity.class);
                        // hasDeviceShortcutAlready reads this extra back to tell thermostat
                        // shortcuts apart.
                        shortcutIntent.putExtra("deviceUuid", device.getUuid().toString());
                        break;
                    case CLAMP:
                        id = deviceType.getName();
                        shortcutIntent = new Intent(context, DeviceControlActivity.class);
                        shortcutIntent.putExtra("device_type", device.getType().getName());
                        shortLabel = "Clamps";
                        break;
                    case SENSOR:
                    case OPENCLOSE:
                    case SMOKE:
                    case WATER:
                    case MOTION:
                        // Every sensor kind maps to the one SENSOR ID, so a single Sensors
                        // shortcut stands for all of them.
                        id = Type.SENSOR.getName();
                        shortcutIntent = new Intent(context, DeviceControlActivity.class);
                        shortcutIntent.putExtra("device_type", device.getType().getName());
                        shortLabel = "Sensors";
                        break;
                }

                if (!TextUtils.isEmpty(id)) {
                    ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, id)
                            .setShortLabel(shortLabel)
                            .setIcon(createBrandedIcon(device.getShortcutIcon()));

                    // This intent goes first in the array, so the shortcut opens the control
                    // screen on top of HomeActivity on its devices tab, and Back returns there.
                    Intent mainActivity = new Intent(context, HomeActivity.class);
                    mainActivity.putExtra("tab", NavigationTab.DEVICES.getPosition());
                    mainActivity.putExtra(HomeActivity.EXTRA_SHORTCUT_ID, id);
                    mainActivity.setAction(Intent.ACTION_MAIN);

                    if (shortcutIntent != null) {
                        // ShortcutInfo rejects intents without an action, so ACTION_VIEW is set
                        // here, as ACTION_MAIN is on the home intent.
                        shortcutIntent.setAction(Intent.ACTION_VIEW);
                        builder.setIntents(new Intent[]{mainActivity, shortcutIntent});
                    } else {
                        builder.setIntent(mainActivity);
                    }

                    final ShortcutInfo shortCut = builder.build();
                    // The count comes from the list read after any removal above. With a limit of
                    // 4 and 4 shortcuts present, nothing is added and no error is raised.
                    if (dynamicShortcuts.size() < shortcutManager.getMaxShortcutCountPerActivity()) {
                        shortcutManager.addDynamicShortcuts(Collections.singletonList(shortCut));
                    }
                }
            }
        }
    }

    /**
     * Loads the drawable resource, tints only its layer with id device in the primary colour, and
     * turns the whole drawable into a bitmap Icon. The resource must be a layer list with that
     * layer, or the cast fails. Returns null when no context is set.
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    private static Icon createBrandedIcon(int id) {
        Context context = AppState.context;
        if (context == null) {
            return null;
        }

        Drawable drawable = ContextCompat.getDrawable(context, id);
        LayerDrawable layerDrawable = (LayerDrawable) drawable;
        GraphicsUtil.tintDrawable(GraphicsUtil.getDrawableForLayer(layerDrawable, R.id.device), ContextCompat.getColor(context, R.color.primary));

        return Icon.createWithBitmap(GraphicsUtil.drawableToBitmap(drawable));
    }

    /**
     * Maps each shortcut ID back to a Type and skips IDs that resolve to none. Lights, plugs and
     * locks match on type alone. Thermostats match on the "deviceUuid" extra of the shortcut's
     * intent, and sensors on the shortcut ID.
     */
    private static boolean hasDeviceShortcutAlready(List<ShortcutInfo> dynamicShortcuts, final Device device) {
        for (ShortcutInfo info : dynamicShortcuts) {
            if (info != null) {
                Type t = Type.lookup(info.getId());
                if (t != null) {
                    switch (t) {
                        case INDOOR_LIGHTING:
                        case OUTDOOR_LIGHTING:
                        case PLUG:
                        case DOOR_LOCK:
                            if (device.getType() == t) {
                                return true;
                            }
                            break;
                        case THERMOSTAT:
                            // getIntent returns the shortcut's last intent, which for a thermostat
                            // shortcut is the control-screen intent carrying deviceUuid.
                            Intent intent = info.getIntent();
                            if (intent != null) {
                                Bundle extras = intent.getExtras();
                                if (extras != null) {
                                    UUID uuid = null;
                                    String uuidStr = extras.getString("deviceUuid", null);
                                    // The value is parsed only after it matches the UUID pattern,
                                    // so a malformed extra leaves uuid null instead of making
                                    // UUID.fromString throw.
                                    if (uuidStr != null && !Patterns.findMatches(Patterns.UUID, uuidStr).isEmpty()) {
                                        uuid = UUID.fromString(uuidStr);
                                    }

                                    if (device.getType() == t && uuid != null && uuid.equals(device.getUuid())) {
                                        return true;
                                    }

                                    // the first thermostat shortcut carrying extras decides the result
                                    return false;
                                }

                            }
                            break;
                        case SENSOR:
                            intent = info.getIntent();
                            if (intent != null) {
                                Bundle extras = intent.getExtras();
                                if (extras != null) {
                                    String shortcut = info.getId();
                                    // A Thermostat that is also a Sensor is excluded, so it never
                                    // matches the shared sensor shortcut.
                                    if (device instanceof Sensor && !(device instanceof Thermostat) && shortcut != null && shortcut.equals(Type.SENSOR.getName())) {
                                        return true;
                                    }

                                    break;
                                }

                            }
                            break;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Clears every dynamic shortcut the app has published, not only device ones; session teardown
     * calls it.
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    public static void removeDeviceShortcuts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            Context context = AppState.context;
            if (context == null) {
                return;
            }

            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                shortcutManager.removeAllDynamicShortcuts();
            }
        }
    }

    /**
     * Works out the shortcut ID the device maps to, collects at most one matching ID, and removes
     * it; when nothing matches, an empty list is passed. Sensor-kind devices remove the shared
     * sensor shortcut outright, with no check for other sensors at the site.
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    public static void removeDeviceShortcut(final Device device) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            Context context = AppState.context;
            if (context == null) {
                return;
            }

            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                List<ShortcutInfo> dynamicShortcuts = shortcutManager.getDynamicShortcuts();
                List<String> removes = new ArrayList<>();
                // With no current site, shared type shortcuts for lights, plugs, locks and clamps
                // are kept.
                Site site = DordavioApp.getSite();
                switch (device.getType()) {
                    case INDOOR_LIGHTING:
                    case OUTDOOR_LIGHTING:
                    case PLUG:
                    case DOOR_LOCK:
                    case CLAMP:
                        //only remove it if the current site has no device of this type
                        if (site != null && !site.hasDevice(device.getType())) {
                            for (ShortcutInfo info : dynamicShortcuts) {
                                if (info.getId().equals(device.getType().getName())) {
                                    removes.add(info.getId());
                                    break;
                                }
                            }
                        }
                        break;
                    case THERMOSTAT:
                        for (ShortcutInfo info : dynamicShortcuts) {
                            // Thermostats match on the device name, the same value
                            // setupDeviceShortcut uses as their ID.
                            if (info.getId().equals(device.getName())) {
                                removes.add(info.getId());
                                break;
                            }
                        }
                        break;
                    case SENSOR:
                    case OPENCLOSE:
                    case SMOKE:
                    case WATER:
                    case MOTION:
                        for (ShortcutInfo info : dynamicShortcuts) {
                            if (info.getId().equals(Type.SENSOR.getName())) {
                                removes.add(info.getId());
                                break;
                            }
                        }
                        break;
                }

                shortcutManager.removeDynamicShortcuts(removes);
            }
        }
    }
}
