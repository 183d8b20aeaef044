/*
 * Models a sensor device that receives readings over MQTT and passes them on to UI listeners.
 * Readings arrive either live, through the multilevel, binary and basic callbacks that
 * setupListeners registers, or replayed from stored state by parseState, which tags them
 * fromState. Each reading callback drops events that are not newer on their topic, stores the
 * value, passes the event to updateExtras, which marks the device as talking only for live events,
 * and then posts the value to listeners through mHandler. Ambient temperature is kept internally
 * in Fahrenheit and converted to the locale's scale when read.
 */
package com.dordavio.blueprint.devices.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.units.UnitLocale;
import com.dordavio.blueprint.commons.utils.DefaultHashMap;
import com.dordavio.blueprint.commons.utils.NumberUtil;
import com.dordavio.blueprint.commons.utils.Patterns;
import com.dordavio.blueprint.commons.weather.TemperatureUnits;
import com.dordavio.blueprint.gauss.math.Expressions;
import com.dordavio.blueprint.mqtt.nucleus.Nucleus;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.command.Class;
import com.dordavio.blueprint.mqttdevices.device.interfaces.BasicValueChange;
import com.dordavio.blueprint.mqttdevices.device.interfaces.BinarySensorChange;
import com.dordavio.blueprint.mqttdevices.device.interfaces.MultiLevelSensorChange;
import com.dordavio.blueprint.mqttdevices.device.metadata.Category;
import com.dordavio.blueprint.mqttdevices.message.DeviceMqttManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import java8.util.stream.StreamSupport;

import org.json.JSONObject;

public class Sensor extends Device
        implements MultiLevelSensorChange, BinarySensorChange, BasicValueChange {

    /**
     * These guards stop setupListeners from registering the same MQTT listener twice when it is
     * called repeatedly; each is set just before its registration.
     */
    private transient boolean mMultiLevelListenersAdded;
    private transient boolean mBinaryListenersAdded;
    private transient boolean mBasicListenersAdded;

    /**
     * Created lazily by the first add; null means no listener was ever added, and every multilevel
     * inform method checks for that before streaming.
     */
    private transient List<OnMultiLevelSensorChangeListener> mMultiLevelChangeListeners;

    /**
     * Package-private so subclasses such as SmokeSensor can reach it through
     * informTriggerListeners; created lazily like the multilevel list.
     */
    transient List<OnTriggerListener> mTriggerListeners;

    /**
     * Last ambient temperature, always held in Fahrenheit: Celsius readings are converted on
     * arrival and converted back by toScale when read.
     */
    transient double mAmbientTemp;
    private transient double mHumidity;
    private transient double mUv;
    private transient double mLuminance;
    /**
     * True once a live event (not fromState) has passed through updateExtras, and false after init
     * or any handleError; canCommunicate relies on it when Nucleus.hasZipGatewaySupport() is
     * false.
     */
    private transient boolean isTalking;

    public Sensor(Device device) {
        super(device);
    }

    @Override
    protected void init() {
        super.init();

        notificationOccurrenceReason = "if this sensor is tripped.";
        canBeShortcut = true;

        isTalking = false;

        // A sensor starts with notifications off: if the display category says ALARM at init, it
        // is switched to SENSOR and the category metadata is set to match.
        if (isNotificationEnabled()) {
            setNotificationEnabled(false);
            setMetadata("category", Category.SENSOR);
        }
    }

    @Override
    public void setupListeners() {
        super.setupListeners();

        // Registration follows the device's command classes, so a sensor supporting both
        // multilevel and binary gets both listeners.
        if (!mMultiLevelListenersAdded && isMultiLevel()) {
            mMultiLevelListenersAdded = true;
            logd("setting up multilevel_sensor");
            DeviceMqttManager.addMultiLevelSensorListener(this, getUuid());
        }
        if (!mBinaryListenersAdded && isBinary()) {
            mBinaryListenersAdded = true;
            logd("setting up binary_sensor");
            DeviceMqttManager.addBinarySensorChangeListener(this, getUuid());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Removal mirrors setupListeners, keyed by uuid and chosen by the same command-class
        // checks.
        if(this.isBinary()) {
            DeviceMqttManager.removeBinarySensorChangeListener(getUuid());
        }
        if(this.isMultiLevel()) {
            DeviceMqttManager.removeMultiLevelSensorListener(getUuid());
        }
    }
    @Override
    protected void handleError(String code, JSONObject payload, boolean update) {
        logd((update ? "update - " : "set - ") + "handleError: " + payload.toString());
        // Both handleError overloads clear isTalking, so without gateway support canCommunicate
        // reports false until the next live event.
        isTalking = false;
        super.handleError(code, payload, update);
    }

    @Override
    protected void handleError(String code, String payload, boolean update) {
        logd((update ? "update - " : "set - ") + "handleError: " + payload);
        isTalking = false;
        super.handleError(code, payload, update);
    }

    @Override
    public boolean isBasic() {
        return hasCommandClass(Class.COMMAND_CLASS_BASIC);
    }

    public boolean isBinary() {
        return hasCommandClass(Class.COMMAND_CLASS_SENSOR_BINARY);
    }

    public boolean isAlarm() {
        return hasCommandClass(Class.COMMAND_CLASS_SENSOR_ALARM);
    }

    public boolean isMultiLevel() {
        return hasCommandClass(Class.COMMAND_CLASS_SENSOR_MULTILEVEL);
    }

    public boolean canConfigure() {
        return hasCommandClass(Class.COMMAND_CLASS_SENSOR_CONFIGURATION);
    }

    public double getHumidity() {
        return mHumidity;
    }

    public double getAmbientTemp() {
        // Reads the Fahrenheit value, converts it to Celsius if the locale uses Celsius, then
        // applies NumberUtil.roundToHalf. Example: a 20 °C reading is stored as 68 and reads back
        // as 20 on a Celsius locale, or as 68 on a Fahrenheit one.
        return NumberUtil.roundToHalf(toScale(mAmbientTemp));
    }

    double toScale(double temp) {
        return toScale(temp, true);
    }

    /**
     * When convertToF is true and the locale uses Celsius, the Fahrenheit input is converted to
     * Celsius; in every other case it is returned unchanged.
     */
    double toScale(double temp, boolean convertToF) {
        if (internalIsCelsius() && convertToF) {
            // The conversion is an Rx stream scheduled on the background scheduler, but
            // toBlocking().value() makes the calling thread wait for its single result.
            return Expressions.Temperature.fahrenheitToCelsius(temp).subscribeOn(BackgroundScheduler.instance()).toSingle().toBlocking().value();
        } else {
            return temp;
        }
    }

    boolean internalIsCelsius() {
        return UnitLocale.usesCelsius();
    }

    public boolean isCelsius() {
        return internalIsCelsius();
    }

    @Override
    public void setNotificationEnabled(boolean enabled) {
        // Notification state has no field of its own: it is encoded in the display category, ALARM
        // for enabled and SENSOR for disabled, and isNotificationEnabled reads it back.
        setDisplayCategory(enabled ? Category.ALARM : Category.SENSOR);
    }

    @Override
    public boolean isNotificationEnabled() {
        return getDisplayCategory() == Category.ALARM;
    }

    /**
     * Callbacks arrive through mHandler; the temperature is already in the display scale produced
     * by getAmbientTemp.
     */
    public interface OnMultiLevelSensorChangeListener {
        void onAmbientTemperatureChanged(double temp);

        void onHumidityChanged(double humidity);

        void onUvChanged(double uv);

        void onLuminanceChanged(double lux);
    }

    public interface OnTriggerListener {
        void onSensorTriggered(boolean detected);
    }

    /**
     * Duplicates are not filtered, so a listener added twice receives each event twice; remove
     * takes out one occurrence per call.
     */
    public void addOnTriggerListener(OnTriggerListener triggerListener) {
        if(mTriggerListeners == null) {
            mTriggerListeners = new ArrayList<>();
        }
        mTriggerListeners.add(triggerListener);
    }

    public void removeOnTriggerListener(OnTriggerListener triggerListener) {
        if(mTriggerListeners != null) {
            mTriggerListeners.remove(triggerListener);
        }
    }

    public void addOnMultiLevelSensorChangeListener(OnMultiLevelSensorChangeListener listener) {
        if(mMultiLevelChangeListeners == null) {
            mMultiLevelChangeListeners = new ArrayList<>();
        }
        mMultiLevelChangeListeners.add(listener);

        // The current temperature and humidity are pushed right away, but through the shared
        // inform methods, so every registered listener gets them again, not only the new one.
        informListenersOfAmbientTempChange(this.getAmbientTemp());
        informListenersOfHumidityChange(this.getHumidity());
    }

    public void removeOnMultiLevelSensorChangeListener(OnMultiLevelSensorChangeListener listener) {
        if(mMultiLevelChangeListeners != null) {
            mMultiLevelChangeListeners.remove(listener);
        }
    }

    /**
     * Each non-null listener gets its own Runnable posted to mHandler, so callbacks run later on
     * the handler's thread; the value is captured as final for the lambdas.
     */
    void informListenersOfAmbientTempChange(final double temp) {
        if(mMultiLevelChangeListeners != null) {
            StreamSupport.stream(mMultiLevelChangeListeners).
                    filter(l -> l != null).
                    forEach(l -> mHandler.post(() -> l.onAmbientTemperatureChanged(temp)));
        }
    }

    private void informListenersOfHumidityChange(final double humidity) {
        if(mMultiLevelChangeListeners != null) {
            StreamSupport.stream(mMultiLevelChangeListeners).
                    filter(l -> l != null).
                    forEach(l -> mHandler.post(() -> l.onHumidityChanged(humidity)));
        }
    }

    void informListenersOfLuminanceChange(final double luminance, int scale) {
        if(mMultiLevelChangeListeners != null) {
            StreamSupport.stream(mMultiLevelChangeListeners).
                    filter(l -> l != null).
                    forEach(l -> mHandler.post(() -> l.onLuminanceChanged(luminance)));
        }
    }

    void informListenersOfUvChange(final double uv, int scale) {
        if(mMultiLevelChangeListeners != null) {
            StreamSupport.stream(mMultiLevelChangeListeners).
                    filter(l -> l != null).
                    forEach(l -> mHandler.post(() -> l.onUvChanged(uv)));
        }
    }

    /**
     * Subclasses call this on trigger transitions; it uses the same per-listener posting as the
     * multilevel notifications.
     */
    void informTriggerListeners(final boolean detected) {
        if(mTriggerListeners != null) {
            StreamSupport.stream(mTriggerListeners).
                    filter(l -> l != null).
                    forEach(l -> mHandler.post(() -> l.onSensorTriggered(detected)));
        }
    }

    @Override
    protected void parseState() {
        // Replays each stored state entry through the same callbacks that live events use.
        if (getState() != null) {
            StreamSupport.stream(getState().entrySet()).forEach((Map.Entry<String, JsonElement> property) -> {
                // The try sits inside the lambda, so an entry that is not a JSON object or lacks a
                // needed field is logged and skipped while the remaining entries are still
                // processed.
                try {
                    String key = property.getKey();
                    JsonObject value = property.getValue().getAsJsonObject();
                int integerKey = -1;

                // fromState true makes updateExtras leave isTalking alone. rssi becomes null when
                // absent, but a missing timestamp throws NullPointerException and skips the entry.
                DefaultHashMap<String, Object> extra = new DefaultHashMap<>(null);
                extra.put("rssi", value.has("rssi") ? value.get("rssi").getAsString() : null);
                extra.put("timestamp", value.get("timestamp").getAsLong());
                extra.put("fromState", true);

                // This switch only maps known keys to codes; any other key keeps -1, matches no
                // case below and is ignored.
                switch (key) {
                    //binary sensor
                    case "binary_sensor":
                        integerKey = 0;
                        break;

                    //multilevel sensors
                    case "multilevel_sensor.temperature":
                    // Unsuffixed, .f and .c temperature keys share code 1; the reading's own scale
                    // field decides whether it is converted.
                    case "multilevel_sensor.temperature.f":
                    case "multilevel_sensor.temperature.c":
                        integerKey = 1;
                        break;

                    case "multilevel_sensor.humidity":
                        integerKey = 2;
                        break;
                    case "multilevel_sensor.luminance":
                        integerKey = 3;
                        break;
                    case "multilevel_sensor.uv":
                        integerKey = 4;
                        break;
                }

                switch (integerKey) {
                    //binary sensor
                    case 0:
                        onSensorChange(key, value.get("value").getAsInt(), extra);
                        break;

                    //multi_level sensor
                    case 1:
                        // The topic passed on is the key with matches of this pattern replaced by
                        // empty text, so newness for the suffixed temperature keys is checked
                        // under that result rather than the raw key.
                        String mlKey = Patterns.replacePattern(Pattern.compile(".c|.f"), key, "");

                        onAmbientTemperatureChanged(mlKey, value.get("scaled_value").getAsDouble(), value.get("scale").getAsInt(), extra);
                        break;
                    case 2:
                        onHumidityChanged(key, value.get("scaled_value").getAsDouble(), extra);
                        break;
                    case 3:
                        onLuminanceChanged(key, value.get("scaled_value").getAsDouble(), value.get("scale").getAsInt(), extra);
                        break;
                    case 4:
                        onUvChanged(key, value.get("scaled_value").getAsDouble(), value.get("scale").getAsInt(), extra);
                        break;
                    }
                } catch (IllegalStateException | NullPointerException ex) {
                    ex.printStackTrace();
                }
            });
        }
        // Device's own state parsing runs whether or not any state was present.
        super.parseState();
    }

    @Override
    public boolean canCommunicate() {
        // With gateway support, reachability comes from the failed flag; without it, the sensor
        // counts as communicating only after a live event since the last init or error.
        if(Nucleus.hasZipGatewaySupport()) {
            return !isFailed();
        } else {
            return isTalking;
        }
    }

    @Override
    protected void updateExtras(DefaultHashMap<String, Object> extras) {
        super.updateExtras(extras);
        // getDefault supplies false when fromState is missing, so events from the MQTT listeners
        // set isTalking, while replays from parseState, which put true, do not.
        if(extras != null && !(boolean) extras.getDefault("fromState", false)) {
            isTalking = true;
        }
    }

    @Override
    public void onAmbientTemperatureChanged(String topic, double value, int scale, DefaultHashMap<String, Object> event) {
        // An event that is not newer on its topic changes nothing, notifies no one and leaves
        // isTalking as it was.
        if(!isEventNewerOnTopic(topic, event)) return;
        // Example: a value of 20 on a scale that looks up as CELSIUS is stored as 68; any other
        // scale stores the value as given.
        if(TemperatureUnits.lookup(scale) == TemperatureUnits.CELSIUS) {
            mAmbientTemp = Expressions.Temperature.celsiusToFahrenheit(value).subscribeOn(BackgroundScheduler.instance()).toSingle().toBlocking().value();
        } else {
            mAmbientTemp = value;
        }
        logd("ambient temp change: " + value + ", scale=" + scale);

        updateExtras(event);

        // Listeners receive the reading in the display scale, as returned by getAmbientTemp.
        informListenersOfAmbientTempChange(getAmbientTemp());
    }

    @Override
    public void onHumidityChanged(String topic, double value, DefaultHashMap<String, Object> event) {
        if(!isEventNewerOnTopic(topic, event)) return;
        logd("humidity change: " + value);
        // Humidity is stored and passed to listeners unconverted.
        mHumidity = value;

        updateExtras(event);

        informListenersOfHumidityChange(value);
    }

    @Override
    public void onLuminanceChanged(String topic, double value, int scale, DefaultHashMap<String, Object> event) {
        if(!isEventNewerOnTopic(topic, event)) return;
        logd("luminance change: " + value + ", scale=" + scale);
        mLuminance = value;

        updateExtras(event);

        informListenersOfLuminanceChange(value, scale);
    }

    @Override
    public void onUvChanged(String topic, double value, int scale, DefaultHashMap<String, Object> event) {
        if(!isEventNewerOnTopic(topic, event)) return;
        logd("uv level change: " + value + ", scale=" + scale);
        mUv = value;

        updateExtras(event);

        informListenersOfUvChange(value, scale);
    }

    @Override
    public void onSensorChange(String topic, int value, DefaultHashMap<String, Object> event) {
        if(!isEventNewerOnTopic(topic, event)) return;
        logd("on sensor change: " + value);

        updateExtras(event);
    }

    @Override
    public void onBasicValueChanged(String topic, int value, DefaultHashMap<String, Object> event) {
        if(!isEventNewerOnTopic(topic, event)) return;
        logd("on basic value change: " + value);

        updateExtras(event);
    }

    @Override
    public int getShortcutIcon() {
        return R.drawable.launcher_shortcut_sensor;
    }
}
