/*
 * Models a thermostat step of a rule: an optional fan mode, operating mode, and heat and cool
 * setpoints with their temperature scales. setupAttributes copies these from the component's JSON
 * payload into the fields, converting each setpoint to the device's own scale. toString renders a
 * sentence such as "set X fan mode to auto, and set X mode to ...", built from the payload when
 * one exists and from the fields otherwise. toJson likewise defers to the superclass when a
 * payload exists, or else rebuilds the same four keys from the fields. The single-integer value
 * accessors are refused with an exception.
 */
package com.dordavio.blueprint.devices.rules.nre.models.components.device;

import android.content.Context;
import android.os.RemoteException;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.weather.TemperatureUnits;
import com.dordavio.blueprint.devices.model.Thermostat;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.gauss.math.Expressions;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.FanMode;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.pwrcon.PwrCon;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * Component for a Thermostat
 */

public class ThermostatComponent extends DeviceComponent {

    /**
     * Each of these is null until set. A null mode or setpoint is left out of toString and toJson,
     * and a null scale is inferred by getHeatScale or getCoolScale.
     */
    OperatingMode opMode;
    FanMode fanMode;
    Double heatSetpoint;
    TemperatureUnits heatScale;
    Double coolSetpoint;
    TemperatureUnits coolScale;
    /**
     * These are compared by reference against TemperatureUnits.lookup results and returned as
     * inferred scales.
     */
    private TemperatureUnits celsius = TemperatureUnits.CELSIUS;
    private TemperatureUnits fahrenheit = TemperatureUnits.FAHRENHEIT;


    /**
     * Thermostat state has several parts, so the single-integer value contract is refused with an
     * unchecked RuntimeRemoteException wrapping a RemoteException that names this class; use the
     * typed setters instead.
     */
    @Override
    public void setValue(int value) {throw new RuntimeRemoteException(new RemoteException(ThermostatComponent.class.getSimpleName()+" does not support setValue()"));}

    /**
     * Same refusal as setValue; callers must read the typed getters instead.
     */
    @Override
    public Integer getValue() {
        throw new RuntimeRemoteException(new RemoteException(ThermostatComponent.class.getSimpleName()+" does not support getValue()"));
    }

    /**
     * Parses the component {@link JsonObject} payload and assigns the fields found under each key.
     */
    @Override
    public void setupAttributes() {
        // The cast requires the attached device to be a Thermostat, and the payload must be a JSON
        // object. Each of the four keys is optional, and a missing key leaves the matching fields
        // as they were.
        Thermostat device = (Thermostat) getDevice();
        JsonObject jsonElement = getPayload().getAsJsonObject();
        if (jsonElement.has("thermostat_setpoint.heat.set")) {
            Pair<TemperatureUnits, Double> value = getSetpointValue(jsonElement.getAsJsonObject("thermostat_setpoint.heat.set"), device);
            setHeatScale(value.first);
            setHeatSetpoint(value.second);
        }
        if (jsonElement.has("thermostat_setpoint.cool.set")) {
            Pair<TemperatureUnits, Double> value = getSetpointValue(jsonElement.getAsJsonObject("thermostat_setpoint.cool.set"), device);
            setCoolScale(value.first);
            setCoolSetpoint(value.second);
        }
        if (jsonElement.has("thermostat_mode.set")) {
            // The mode number is mapped through lookup and stored as returned; the fan mode below
            // is handled the same way.
            setOperatingMode(OperatingMode.lookup(jsonElement.getAsJsonObject("thermostat_mode.set").get("mode").getAsInt()));
        }
        if (jsonElement.has("thermostat_fan_mode.set")) {
            setFanMode(FanMode.lookup(jsonElement.getAsJsonObject("thermostat_fan_mode.set").get("mode").getAsInt()));
        }
    }

    /**
     * Reads a setpoint and converts it to the thermostat's own scale when the payload uses the other one.
     */
    private Pair<TemperatureUnits, Double> getSetpointValue(JsonObject jsonObject, Thermostat thermostat) {
        double value = jsonObject.get("value").getAsDouble();
        Observable<Double> conversion;
        TemperatureUnits scale;
        // The returned scale is always the device's own; the payload's "scale" only decides
        // whether a conversion runs. A Celsius device given a Fahrenheit scale id gets
        // fahrenheitToCelsius(value), while a payload already in the device's scale, or one with
        // no "scale", passes through unchanged.
        if (thermostat.isCelsius()) {
            scale = TemperatureUnits.CELSIUS;
            conversion = (jsonObject.has("scale") && TemperatureUnits.lookup(jsonObject.get("scale").getAsInt()) == fahrenheit)
                    ? Expressions.Temperature
                    .fahrenheitToCelsius(value).map(a -> a.doubleValue())
                    : Observable.just(value);
        }
        else {
            scale = TemperatureUnits.FAHRENHEIT;
            conversion = (jsonObject.has("scale") && TemperatureUnits.lookup(jsonObject.get("scale").getAsInt()) == celsius)
                    ? Expressions.Temperature.celsiusToFahrenheit(value).map(a -> a.doubleValue())
                    : Observable.just(value);
        }

        // The conversion is subscribed on the background scheduler, but toBlocking() makes the
        // caller wait for the single result, so setupAttributes stays synchronous. Any error from
        // the conversion is replaced by the unconverted value, so a failure yields the raw payload
        // number paired with the device's scale.
        double temperatureValue = conversion.onErrorReturn(throwable -> value).subscribeOn(BackgroundScheduler.instance()).toSingle().toBlocking().value();
        return Pair.create(scale, temperatureValue);
    }

    public void setFanMode(FanMode mode) {
        this.fanMode = mode;
    }

    public FanMode getFanMode() {
        return this.fanMode;
    }

    public void setOperatingMode(OperatingMode opMode) {
        this.opMode = opMode;
    }

    public OperatingMode getOpMode() {
        return this.opMode;
    }

    /**
     * Takes a primitive, so this setter can never put the setpoint back to null.
     */
    public void setHeatSetpoint(double heatSetpoint) {
        this.heatSetpoint = heatSetpoint;
    }

    public Double getHeatSetpoint() {
        return this.heatSetpoint;
    }

    public void setHeatScale(TemperatureUnits heatScale) {
        this.heatScale = heatScale;
    }

    public TemperatureUnits getHeatScale() {
        // Only reached when no scale was stored. For example, a setpoint of 72.0 gives Fahrenheit
        // and 22.0 gives Celsius; with no setpoint either, the device's own unit decides.
        if (heatScale == null) {
            if (heatSetpoint != null) {
                // Setpoints of 45 and above are taken to be Fahrenheit
                return (heatSetpoint >= 45) ? fahrenheit : celsius;
            } else {
                return ((Thermostat) getDevice()).isCelsius() ? celsius : fahrenheit;
            }
        }
        return heatScale;
    }

    public void setCoolSetpoint(double coolSetpoint) {
        this.coolSetpoint = coolSetpoint;
    }

    public Double getCoolSetpoint() {
        return this.coolSetpoint;
    }

    public void setCoolScale(TemperatureUnits coolScale) {
        this.coolScale = coolScale;
    }

    public TemperatureUnits getCoolScale() {
        // Same inference as getHeatScale, applied to the cool setpoint.
        if (coolScale == null) {
            if (coolSetpoint != null) {
                // Setpoints of 45 and above are taken to be Fahrenheit
                return (coolSetpoint >= 45) ? fahrenheit : celsius;
            } else {
                return ((Thermostat) getDevice()).isCelsius() ? celsius : fahrenheit;
            }
        }
        return coolScale;
    }

    /**
     * Scales are not counted, so a component with only a scale set still counts as empty.
     */
    private boolean hasAnyValue() {
        return fanMode != null || opMode != null || heatSetpoint != null || coolSetpoint != null;
    }

    /**
     * @return  true if {@code mode} any of the 3 Auto mode values, false otherwise.
     */
    private boolean isFanAuto(FanMode mode) {
        // A null mode matches none of the three and yields false.
        return mode == FanMode.AUTO_HIGH || mode == FanMode.AUTO_LOW || mode == FanMode.AUTO_MEDIUM;
    }

    /**
     * With no payload and no field set there is nothing to describe, so the superclass text is
     * used.
     */
    @Override
    public SpannableStringBuilder toString(final Context context, final Rule.Component type) {
        if (getPayload() == null && !hasAnyValue()) {
            return super.toString(context, type);
        }

        final SpannableStringBuilder sb = new SpannableStringBuilder();
        final Thermostat device = (Thermostat) getDevice();
        // Without a payload, the sentence comes from the fields. The Observable.create body runs
        // synchronously inside subscribe(), so sb is fully built when subscribe() returns. The
        // emitted values carry no data and are ignored by the empty subscribe().
        if (getPayload() == null && hasAnyValue()) {
            // A one-element array acts as a counter that the anonymous classes can change, since
            // captured locals must be effectively final. It tells each writer whether to put ",
            // and " before its clause.
            final int[] shownCount = {0};
            // Steps in order: 0 fan mode, 1 operating mode, 2 heat setpoint, 3 cool setpoint
            Observable.create(new Observable.OnSubscribe<Integer>() {
                @Override
                public void call(final Subscriber<? super Integer> subscriber) {
                    Observable.from(new Integer[] {
                            0,
                            1,
                            2,
                            3
                    }).forEach(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            switch (integer) {
                                case 0: {
                                    if (fanMode != null) {
                                        stringFanMode(type, device, sb, null, shownCount[0]);
                                        shownCount[0]++;
                                    }
                                    subscriber.onNext(0);
                                }
                                break;
                                case 1: {
                                    if (opMode != null) {
                                        stringOpMode(type, device, sb, null, shownCount[0]);
                                        shownCount[0]++;
                                    }
                                    subscriber.onNext(0);
                                }
                                break;
                                case 2: {
                                    if (heatSetpoint != null) {
                                        stringHeatSetpoint(type, device, context, sb, null, shownCount[0]);
                                        shownCount[0]++;
                                    }
                                    subscriber.onNext(0);
                                }
                                break;
                                case 3: {
                                    if (coolSetpoint != null) {
                                        // Cool is the last step, so the counter is not advanced
                                        // after it, and onCompleted ends the sequence.
                                        stringCoolSetpoint(type, device, context, sb, null, shownCount[0]);
                                    }
                                    subscriber.onCompleted();
                                }
                                break;
                            }
                        }
                    });
                }
            }).subscribe();

            // An empty builder falls back to the superclass text. For example, a condition whose
            // only value is the operating mode writes nothing, because stringOpMode adds no clause
            // for conditions.
            if (TextUtils.isEmpty(sb.toString())) {
                return super.toString(context, type);
            }

            return sb;
        }

        // With a payload, the text is built from the payload's keys and values rather than from
        // the fields. It therefore reflects the payload even if the fields were changed after
        // setupAttributes.
        final JsonObject json = getPayload().getAsJsonObject();
        final int[] shownCount = {0};
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                Observable.from(new Integer[] {
                        0,
                        1,
                        2,
                        3
                }).forEach(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        switch (integer) {
                            case 0: {
                                if (json.has("thermostat_fan_mode.set")) {
                                    stringFanMode(type, device, sb, json, shownCount[0]);
                                    shownCount[0]++;
                                }
                                subscriber.onNext(0);
                            }
                            break;
                            case 1: {
                                if (json.has("thermostat_mode.set")) {
                                    stringOpMode(type, device, sb, json, shownCount[0]);
                                    shownCount[0]++;
                                }
                                subscriber.onNext(0);
                            }
                            break;
                            case 2: {
                                if (json.has("thermostat_setpoint.heat.set")) {
                                    stringHeatSetpoint(type, device, context, sb, json, shownCount[0]);
                                    shownCount[0]++;
                                }
                                subscriber.onNext(0);
                            }
                            break;
                            case 3: {
                                if (json.has("thermostat_setpoint.cool.set")) {
                                    stringCoolSetpoint(type, device, context, sb, json, shownCount[0]);
                                }
                                subscriber.onCompleted();
                            }
                            break;
                        }
                    }
                });
            }
        }).subscribe();

        // Same fallback to the superclass text as in the no-payload branch.
        if (TextUtils.isEmpty(sb.toString())) {
            return super.toString(context, type);
        }

        return sb;
    }


    /**
     * Writes its clause for every component type and collapses all modes to two words: the three
     * auto modes read "auto", and any other mode, including null, reads "on". With json null the
     * stored field is read; otherwise the mode is looked up from the payload.
     */
    private void stringFanMode(Rule.Component type, Thermostat device, SpannableStringBuilder sb, JsonObject json, int shownCount) {
        if (shownCount > 0) {
            sb.append(", and ");
        }

        sb.append("set ").append(device.getName()).append(" ").append("fan mode to ");
        if (json == null) {
            if (isFanAuto(fanMode)) {
                sb.append("auto");
            } else {
                sb.append("on");
            }
        } else {
            FanMode fanMode = FanMode.lookup(json.getAsJsonObject("thermostat_fan_mode.set").get("mode").getAsInt());
            if (isFanAuto(fanMode)) {
                sb.append("auto");
            } else {
                sb.append("on");
            }
        }
    }

    /**
     * For a CONDITION, only the joining separator is written. The field path expects opMode to be
     * non-null, which toString ensures by checking it first. In the payload path, a mode number
     * with no lookup match is shown as UNKNOWN.
     */
    private void stringOpMode(Rule.Component type, Thermostat device, SpannableStringBuilder sb, JsonObject json, int shownCount) {
        if (shownCount > 0) {
            sb.append(", and ");
        }
        if (type != Rule.Component.CONDITION) {
            if (json == null) {
                sb.append("set ").append(device.getName()).append(" ").append("mode to ");
                sb.append(opMode.toString());
            } else {
                JsonObject modeObj = json.getAsJsonObject("thermostat_mode.set");
                sb.append("set ").append(device.getName()).append(" ").append("mode to ");
                OperatingMode mode = OperatingMode.lookup(modeObj.get("mode").getAsInt());
                if (mode == null) {
                    mode = OperatingMode.UNKNOWN;
                }
                sb.append(mode.toString());
            }
        }
    }

    /**
     * For non-condition types, appends "set <name> " and then a PwrCon span carrying the heat
     * character and the temperature text in heat colour. The extra " " before the span leaves two
     * spaces. The field path prints the Double as is, so 72.0 with no stored scale shows "72.0"
     * plus the Fahrenheit symbol inferred by getHeatScale.
     */
    private void stringHeatSetpoint(Rule.Component type, Thermostat device, Context context, SpannableStringBuilder sb, JsonObject json, int shownCount) {
        if (shownCount > 0) {
            sb.append(", and ");
        }
        if (type != Rule.Component.CONDITION) {
            if (json == null) {
                sb.append("set ").append(device.getName()).append(" ");
                SpannableStringBuilder pwrconStringBuilder = new PwrCon.Builder(context)
                        .addCharacter(PwrCon.Character.HEAT)
                        .addText(
                                TypefaceAdapter.getTypeface(context, "graphik_regular.ttf")
                                , String.valueOf(heatSetpoint).concat(getHeatScale().getSymbol())
                                , PwrCon.Character.HEAT.getColorResourceId()
                        )
                        .build();
                sb.append(" ").append(pwrconStringBuilder);
            } else {
                // The payload path reads the value with getAsInt, so a fractional setpoint such as
                // 72.5 shows as 72. It takes the payload's scale id when present and the device's
                // unit otherwise, without the conversion setupAttributes applies.
                JsonObject heatObj = json.getAsJsonObject("thermostat_setpoint.heat.set");
                sb.append("set ").append(device.getName()).append(" ");
                int value = heatObj.get("value").getAsInt();
                TemperatureUnits scale = heatObj.has("scale") ? TemperatureUnits.lookup(heatObj.get("scale").getAsInt()) : device.isCelsius() ? celsius : fahrenheit;
                SpannableStringBuilder pwrconStringBuilder = new PwrCon.Builder(context)
                        .addCharacter(PwrCon.Character.HEAT)
                        .addText(
                                TypefaceAdapter.getTypeface(context, "graphik_regular.ttf")
                                , String.valueOf(value).concat(scale.getSymbol())
                                , PwrCon.Character.HEAT.getColorResourceId()
                        )
                        .build();
                sb.append(" ").append(pwrconStringBuilder);
            }
        }
    }

    /**
     * Mirrors stringHeatSetpoint, using the cool key, the cool character and the cool colour.
     */
    private void stringCoolSetpoint(Rule.Component type, Thermostat device, Context context, SpannableStringBuilder sb, JsonObject json, int shownCount) {
        if (shownCount > 0) {
            sb.append(", and ");
        }
        if (type != Rule.Component.CONDITION) {
            if (json == null) {
                sb.append("set ").append(device.getName()).append(" ");
                SpannableStringBuilder pwrconStringBuilder = new PwrCon.Builder(context)
                        .addCharacter(PwrCon.Character.COOL)
                        .addText(
                                TypefaceAdapter.getTypeface(context, "graphik_regular.ttf")
                                , String.valueOf(coolSetpoint).concat(getCoolScale().getSymbol())
                                , PwrCon.Character.COOL.getColorResourceId()
                        )
                        .build();
                sb.append(" ").append(pwrconStringBuilder);
            } else {
                JsonObject coolObj = json.getAsJsonObject("thermostat_setpoint.cool.set");
                sb.append("set ").append(device.getName()).append(" ");
                // Same integer read and scale choice as the heat payload path, so fractions are
                // dropped here too.
                int value = coolObj.get("value").getAsInt();
                TemperatureUnits scale = coolObj.has("scale") ? TemperatureUnits.lookup(coolObj.get("scale").getAsInt()) : device.isCelsius() ? celsius : fahrenheit;
                SpannableStringBuilder pwrconStringBuilder = new PwrCon.Builder(context)
                        .addCharacter(PwrCon.Character.COOL)
                        .addText(
                                TypefaceAdapter.getTypeface(context, "graphik_regular.ttf")
                                , String.valueOf(value).concat(scale.getSymbol())
                                , PwrCon.Character.COOL.getColorResourceId()
                        )
                        .build();
                sb.append(" ").append(pwrconStringBuilder);
            }
        }
    }

    /**
     * A stored payload is returned through the superclass. Only when there is none is JSON rebuilt
     * from the fields, with one key per non-null mode or setpoint, giving an empty object when
     * none is set.
     */
    @Override
    public JsonElement toJson () {
        if (getPayload() != null) {
            return super.toJson();
        } else {
            JsonObject root = new JsonObject();
            if (fanMode != null) {
                root.add("thermostat_fan_mode.set", getValueElementFor("thermostat_fan_mode.set"));
            }
            if (opMode != null) {
                root.add("thermostat_mode.set", getValueElementFor("thermostat_mode.set"));
            }
            if (heatSetpoint != null) {
                root.add("thermostat_setpoint.heat.set", getValueElementFor("thermostat_setpoint.heat.set"));
            }
            if (coolSetpoint != null) {
                root.add("thermostat_setpoint.cool.set", getValueElementFor("thermostat_setpoint.cool.set"));
            }
            return root;
        }
    }

    /**
     * Builds the body for one key, and a key outside the four cases yields an empty object. Call
     * it only for keys whose field is non-null, as toJson does, because the operating mode case
     * dereferences opMode and the setpoint cases write the stored Double.
     */
    private JsonObject getValueElementFor(String apiKey) {
        JsonObject object = new JsonObject();
        switch (apiKey) {
            case "thermostat_fan_mode.set": {
                // Fan mode is reduced to two codes: any auto mode is written as AUTO_LOW and any
                // other as LOW. So a stored AUTO_HIGH is saved as AUTO_LOW, which setupAttributes
                // later reads back as AUTO_LOW.
                object.addProperty("mode", (isFanAuto(fanMode) ? FanMode.AUTO_LOW : FanMode.LOW).getValue());
            }
            break;
            case "thermostat_mode.set": {
                object.addProperty("mode", opMode.getValue());
            }
            break;
            case "thermostat_setpoint.heat.set": {
                // The setpoint is written as a number and the scale as its id, using the inferred
                // scale when none was stored. For example, 72.0 with no stored scale writes
                // Fahrenheit's id.
                object.addProperty("value", getHeatSetpoint());
                object.addProperty("scale", getHeatScale().getId());
            }
            break;
            case "thermostat_setpoint.cool.set": {
                // Same pairing of value and scale id as the heat case, with the scale inferred by
                // getCoolScale when unset.
                object.addProperty("value", getCoolSetpoint());
                object.addProperty("scale", getCoolScale().getId());
            }
            break;
        }
        return object;
    }

}
