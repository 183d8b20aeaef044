package energybridge;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the energy bridge (a device, not rebuilt): joins the MQTT broker as the bridge with
 * the given UUID (the CN of the certificate that the API replacement issues for the site), and
 * answers the app's requests under device/&lt;uuid&gt;/request/... on response/.../&lt;request_id&gt; (or
 * error/...) from its own state: announce, is_app_open, time zone, Wi-Fi, Zigbee diagnostics,
 * polling mode, metering configure, minute summations and the gas meter's hourly usage, the device
 * list and device state, commands to lights, plugs, thermostats and locks, configuration, metadata,
 * rules, groups and demand-response enlistments, and Z-Wave/Zigbee inclusion and exclusion of devices
 * whose button is pressed (newDevice, pressButton). It publishes the meter's instantaneous demand and
 * minute summations from its own meter, which sums a base load and the devices' loads, and device
 * events when a device's state changes.
 *
 * Command line: EnergyBridgeStandIn [broker-url] [bridge-uuid]; defaults tcp://127.0.0.1:1883 and
 * the system property bridge.uuid. Lines on standard input: "dr &lt;minutes&gt; [offset]" starts a
 * demand-response event on the thermostat, "leak" and "dry" change the water sensor.
 */
public class EnergyBridgeStandIn implements MqttCallback {
    static final long APP_OPEN_MILLIS = 60_000, FAST_POLL_MILLIS = 3_000, SLOW_POLL_MILLIS = 30_000;
    static final double BASE_LOAD_WATTS = 350;

    private final String brokerUrl;
    private final String uuid;
    private final String prefix;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private MqttClient client;

    final List<HaDevice> devices = new ArrayList<>();
    private final TreeMap<Long, Double> minuteHistory = new TreeMap<>();
    /** The rules by uuid; tests read and place them through call(). */
    public final Map<String, JsonObject> rules = new LinkedHashMap<>();
    private final Map<String, JsonObject> groups = new LinkedHashMap<>();
    private final Map<String, JsonObject> enlistments = new LinkedHashMap<>();
    String timezone = "UTC";
    private double latitude, longitude;
    String ssid = "HomeNetwork";
    private int wifiRssi = -48;
    String pollingMode = "continuous";
    boolean publishConstantly;
    long appOpenUntil;
    private long startedAt, lastTick, lastDemandPublish, minuteStart;
    private int nextNodeId = 8;
    // devices whose button was pressed, waiting for the next inclusion or exclusion; the one running
    private final List<HaDevice> pressed = new ArrayList<>();
    private Operation operation;
    private String responseTopic, errorTopic;
    private double minuteKwh;

    public EnergyBridgeStandIn(String brokerUrl, String uuid) {
        this.brokerUrl = brokerUrl;
        this.uuid = uuid.toLowerCase();
        this.prefix = "device/" + this.uuid + "/";
        devices.add(new HaDevice(HaDevice.Kind.LIGHT, this.uuid, 2, "Living Room Light", 60));
        devices.add(new HaDevice(HaDevice.Kind.PLUG, this.uuid, 3, "Space Heater Plug", 1500));
        devices.add(new HaDevice(HaDevice.Kind.THERMOSTAT, this.uuid, 4, "Hallway Thermostat", 3500));
        devices.add(new HaDevice(HaDevice.Kind.LOCK, this.uuid, 5, "Front Door Lock", 0));
        devices.add(new HaDevice(HaDevice.Kind.WATER_SENSOR, this.uuid, 6, "Basement Water Sensor", 0));
        devices.add(new HaDevice(HaDevice.Kind.GAS_AMR, this.uuid, 7, "Gas Meter", 0));
    }

    public String getUuid() {
        return uuid;
    }

    /** Connects, announces itself online and starts its meter. */
    public void start() throws MqttException {
        client = new MqttClient(brokerUrl, "energy-bridge-" + uuid, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        options.setAutomaticReconnect(true);
        // the broker tells the app when the bridge drops off
        options.setWill(prefix + "announce", announce("offline").toString().getBytes(), 1, false);
        client.setCallback(this);
        client.connect(options);
        client.subscribe(prefix + "request/#", 1);
        client.subscribe(prefix + "wifi/config", 1);
        long now = System.currentTimeMillis();
        startedAt = now;
        lastTick = now;
        minuteStart = now - now % 60_000;
        publish(prefix + "announce", announce("online"));
        executor.scheduleAtFixedRate(() -> guard(() -> tick(System.currentTimeMillis())), 1, 1, TimeUnit.SECONDS);
    }

    public void stop() {
        executor.shutdownNow();
        try {
            if (client != null && client.isConnected()) {
                publish(prefix + "announce", announce("offline"));
                client.disconnect();
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
        try {
            // forced, so that a client that is reconnecting stops too
            if (client != null) client.close(true);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /** Runs a job on the bridge's own thread, which owns all of its state, and waits for it. */
    public <T> T call(Callable<T> job) throws Exception {
        return executor.submit(job).get(10, TimeUnit.SECONDS);
    }

    public HaDevice device(HaDevice.Kind kind) {
        for (HaDevice device : devices) if (device.kind == kind) return device;
        return null;
    }

    public HaDevice device(String deviceUuid) {
        for (HaDevice device : devices) if (device.uuid.equalsIgnoreCase(deviceUuid)) return device;
        return null;
    }

    /** The whole home's demand now, in kW. */
    public double demandKw() {
        double watts = BASE_LOAD_WATTS;
        for (HaDevice device : devices) watts += device.watts();
        return watts / 1000.0;
    }

    private JsonObject announce(String status) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("nucleus_version", "v1.6.6");
        json.addProperty("eb_os_version", "v1.1.0");
        json.addProperty("eb_os_channel", "stable");
        json.addProperty("serial", "EB" + uuid.substring(0, 8).toUpperCase());
        json.addProperty("hostname", "eb-" + uuid.substring(0, 8));
        json.addProperty("private_address", "192.168.1.50");
        json.addProperty("zigbee_ha_enabled", "true");
        return json;
    }

    // ---- the meter and the devices over time

    void tick(long now) {
        double hours = (now - lastTick) / 3_600_000.0;
        lastTick = now;
        for (HaDevice device : devices) {
            device.summationKwh += device.watts() / 1000.0 * hours;
            if (device.kind == HaDevice.Kind.THERMOSTAT) runThermostat(device, hours);
            if (device.kind == HaDevice.Kind.GAS_AMR) {
                double cubicFeet = 0.02 * hours * 60;
                device.gasUsage += cubicFeet;
                device.gasHours.merge(now - now % 3_600_000, cubicFeet, Double::sum);
            }
        }
        minuteKwh += demandKw() * hours;
        if (now - minuteStart >= 60_000) {
            minuteHistory.put(minuteStart, minuteKwh);
            JsonObject summation = new JsonObject();
            summation.addProperty("type", "minute");
            summation.addProperty("time", minuteStart);
            // with its seconds, as the app reads a usage time
            summation.addProperty("local_time", Instant.ofEpochMilli(minuteStart).atZone(ZoneId.of(timezone)).toLocalDateTime()
                    .format(java.time.format.DateTimeFormatter.ISO_LOCAL_DATE_TIME));
            summation.addProperty("value", minuteKwh);
            publish(prefix + "event/metering/summation/minute", summation);
            HaDevice plug = device(HaDevice.Kind.PLUG);
            publishEvent(plug, "meter/electric/summation", now);
            HaDevice gas = device(HaDevice.Kind.GAS_AMR);
            publishEvent(gas, "meter/gas", now);
            minuteStart = now - now % 60_000;
            minuteKwh = 0;
        }
        boolean fast = publishConstantly || now < appOpenUntil;
        if (now - lastDemandPublish >= (fast ? FAST_POLL_MILLIS : SLOW_POLL_MILLIS)) {
            lastDemandPublish = now;
            JsonObject demand = new JsonObject();
            demand.addProperty("time", now);
            // in watts, as the app shows it
            demand.addProperty("demand", Math.round(demandKw() * 1000));
            publish(prefix + "event/metering/instantaneous_demand", demand);
        }
        serveButtons(now);
        for (JsonObject enlistment : new ArrayList<>(enlistments.values())) {
            if (enlistment.get("expiration_time").getAsLong() * 1000 <= now) endEnlistment(enlistment, "expired", "revert", now);
        }
    }

    /** Heats or cools toward the setpoint of its mode; the house drifts toward 55 F outside. */
    private void runThermostat(HaDevice t, double hours) {
        int state = 0;
        if ((t.mode == 1 || t.mode == 3) && t.ambient < t.heatSetpoint - 0.5) state = 1;
        else if ((t.mode == 2 || t.mode == 3) && t.ambient > t.coolSetpoint + 0.5) state = 2;
        else if (t.operatingState == 1 && t.ambient < t.heatSetpoint + 0.5) state = 1;
        else if (t.operatingState == 2 && t.ambient > t.coolSetpoint - 0.5) state = 2;
        double before = Math.round(t.ambient * 2) / 2.0;
        t.ambient += hours * ((55 - t.ambient) * 0.5 + (state == 1 ? 12 : state == 2 ? -12 : 0));
        long now = lastTick;
        if (state != t.operatingState) {
            t.operatingState = state;
            publishEvent(t, "thermostat_operating_state", now);
        }
        if (Math.round(t.ambient * 2) / 2.0 != before) publishEvent(t, "multilevel_sensor/temperature", now);
    }

    // ---- requests

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        byte[] payload = message.getPayload();
        if (payload.length == 0) return;
        executor.execute(() -> guard(() -> handle(topic, payload)));
    }

    void handle(String topic, byte[] payload) {
        JsonObject request;
        try {
            JsonElement element = JsonParser.parseString(new String(payload));
            request = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            request = new JsonObject();
        }
        JsonObject options = request.has("options") && request.get("options").isJsonObject()
                ? request.getAsJsonObject("options") : request;
        long now = System.currentTimeMillis();
        if (topic.equals(prefix + "wifi/config")) {
            // the legacy Wi-Fi command carries seq and session instead of a request id
            if (options.has("ssid")) ssid = options.get("ssid").getAsString();
            String id = str(request, "session", "") + "-" + str(request, "seq", "0");
            JsonObject ok = txOk();
            ok.addProperty("ssid", ssid);
            publish(prefix + "response/wifi/config/" + id, ok);
            return;
        }
        String path = topic.substring((prefix + "request/").length());
        String requestId = request.has("request_id") ? request.get("request_id").getAsString() : null;
        String responseTopic = prefix + "response/" + path + (requestId == null ? "" : "/" + requestId);
        String errorTopic = prefix + "error/" + path + (requestId == null ? "" : "/" + requestId);
        Object answer;
        this.responseTopic = responseTopic;
        this.errorTopic = errorTopic;
        try {
            answer = answer(path, request, options, now);
        } catch (RequestError e) {
            JsonObject error = new JsonObject();
            error.addProperty("description", e.getMessage());
            error.addProperty("error_code", e.code);
            publish(errorTopic, error);
            return;
        }
        if (answer instanceof byte[]) publish(responseTopic, (byte[]) answer);
        // null: answered later (inclusion, exclusion)
        else if (answer != null) publish(responseTopic, (JsonElement) answer);
    }

    static class RequestError extends RuntimeException {
        final int code;

        RequestError(int code, String description) {
            super(description);
            this.code = code;
        }
    }

    private Object answer(String path, JsonObject request, JsonObject options, long now) {
        String[] parts = path.split("/");
        switch (path) {
            case "announce":
                return announce("online");
            case "is_app_open": {
                appOpenUntil = now + APP_OPEN_MILLIS;
                lastDemandPublish = 0;
                JsonObject json = new JsonObject();
                json.addProperty("expires_at", appOpenUntil);
                return json;
            }
            case "timezone/set": {
                String zone = str(options, "timezone", timezone);
                try {
                    ZoneId.of(zone);
                } catch (RuntimeException e) {
                    throw new RequestError(2, "Unknown time zone " + zone);
                }
                timezone = zone;
                if (options.has("lat")) latitude = options.get("lat").getAsDouble();
                if (options.has("lon")) longitude = options.get("lon").getAsDouble();
                return timezoneJson();
            }
            case "timezone/get":
                return timezoneJson();
            case "wifi/current": {
                JsonObject json = new JsonObject();
                json.addProperty("ssid", ssid);
                json.addProperty("RSSI", String.valueOf(wifiRssi));
                return json;
            }
            case "diagnostics/zigbee":
                return zigbeeDiagnostics();
            case "metering/polling_mode/get":
                return pollingModeJson();
            case "metering/polling_mode/set":
                pollingMode = str(options, "mode", pollingMode).toLowerCase();
                return pollingModeJson();
            case "metering/request_fast_poll":
                appOpenUntil = now + APP_OPEN_MILLIS;
                return txOk();
            case "metering/configure":
                if (options.has("publish_to_mqtt_constantly")) publishConstantly = options.get("publish_to_mqtt_constantly").getAsBoolean();
                JsonObject configured = txOk();
                configured.addProperty("publish_to_mqtt_constantly", publishConstantly);
                return configured;
            case "metering/summation/minute":
                return minuteSummations(options.get("start").getAsLong(), options.get("end").getAsLong(),
                        options.has("compress") && options.get("compress").getAsBoolean());
            case "ha_device/device_list": {
                JsonObject json = new JsonObject();
                JsonArray list = new JsonArray();
                for (HaDevice device : devices) list.add(device.toJson(now));
                if (!options.has("authorized_accounts")) return list;
                json.add("device_list", list);
                JsonObject accounts = new JsonObject();
                accounts.addProperty("ecobee", false);
                json.add("authorized_accounts", accounts);
                return json;
            }
            case "metering/summation/day":
                return dailySummations(str(options, "start", ""), str(options, "end", ""));
            case "ha_device/metering":
            case "ha_device/metering/summation": {
                JsonObject json = new JsonObject();
                for (HaDevice device : devices) {
                    if (device.ratedWatts > 0) json.add(device.uuid, deviceSummation(device, now));
                }
                return json;
            }
            case "ha_device/state": {
                JsonObject json = new JsonObject();
                for (HaDevice device : devices) json.add(device.uuid, device.state(now));
                return json;
            }
            case "ha_device/update":
                for (HaDevice device : devices) publishAll(device, now);
                return txOk();
            case "ha_device/include":
            case "ha_device/exclude": {
                String category = str(options, "category", "zwave");
                if (path.endsWith("include") && category.equals("amr")) {
                    if (device(HaDevice.Kind.GAS_AMR) != null) throw new RequestError(10, "A gas meter is already included");
                    HaDevice meter = new HaDevice(HaDevice.Kind.GAS_AMR, uuid, nextNodeId++, "Gas Meter", 0);
                    devices.add(meter);
                    return meter.toJson(now);
                }
                if (operation != null) throw new RequestError(7, "An inclusion or exclusion is running");
                operation = new Operation(path.endsWith("include"), category, options, request, now);
                serveButtons(now);
                return null;
            }
            case "ha_device/zwave/grant": {
                if (operation == null || !"grant".equals(operation.step)) throw new RequestError(8, "No inclusion waits for a grant");
                if (options.has("requested_keys") && options.get("requested_keys").getAsInt() == 0) {
                    fail("requested S2 but was not granted any security level");
                    return txStatus("OK");
                }
                operation.step = "dsk";
                // the PIN (the DSK's first five digits) stays with the person; the rest is shown
                StringBuilder shown = new StringBuilder();
                for (int i = 5; i < operation.device.dsk.length(); i += 5) shown.append('-').append(operation.device.dsk, i, i + 5);
                later(() -> status(statusRequest(100, new com.google.gson.JsonPrimitive(shown.toString()))));
                return txStatus("OK");
            }
            case "ha_device/zwave/acceptDSK": {
                if (operation == null || !"dsk".equals(operation.step)) throw new RequestError(8, "No inclusion waits for a DSK");
                if (!str(options, "dsk", "").replaceAll("[^0-9]", "").equals(operation.device.dsk)) {
                    fail("S2 bootstrapping failed: the DSK does not match");
                    return txStatus("FAIL");
                }
                later(this::interview);
                return txStatus("OK");
            }
            case "ha_device/zwave/abort":
            case "ha_device/zigbee/abort":
                if (operation != null) fail("Operation aborted");
                return txOk();
            case "demand_response/enlisted_devices": {
                JsonArray list = new JsonArray();
                for (JsonObject enlistment : enlistments.values()) list.add(enlistment);
                return list;
            }
            case "ha_device/group/get_groups": {
                JsonObject json = new JsonObject();
                JsonArray list = new JsonArray();
                for (JsonObject group : groups.values()) list.add(group);
                json.add("groups", list);
                return json;
            }
            case "ha_device/group/create_group": {
                JsonObject group = options.deepCopy();
                group.remove("timeout");
                String id = UUID.randomUUID().toString();
                group.addProperty("uuid", id);
                if (!group.has("members")) group.add("members", new JsonArray());
                groups.put(id, group);
                return group;
            }
            case "rules/get": {
                JsonObject json = new JsonObject();
                JsonArray list = new JsonArray();
                String type = str(options, "type", null);
                for (JsonObject rule : rules.values()) {
                    if (type == null || type.equals(str(rule, "type", type))) list.add(rule);
                }
                json.add("rules", list);
                return json;
            }
            case "rules/post/thermostat_schedule": {
                // a thermostat's whole weekly schedule: it takes the place of the one stored for it
                if (!options.has("schedule") || !options.get("schedule").isJsonArray()) return rulesCode(2, null);
                String thermostat = str(options, "uuid", "");
                rules.values().removeIf(rule -> "thermostat_schedule".equals(str(rule, "type", "")) && rule.toString().contains(thermostat));
                JsonObject json = new JsonObject();
                JsonArray list = new JsonArray();
                for (JsonElement element : options.getAsJsonArray("schedule")) {
                    JsonObject rule = element.getAsJsonObject().deepCopy();
                    String id = rule.has("uuid") ? rule.get("uuid").getAsString() : UUID.randomUUID().toString();
                    rule.addProperty("uuid", id);
                    rule.addProperty("type", "thermostat_schedule");
                    rules.put(id, rule);
                    list.add(rule);
                }
                json.add("rules", list);
                return json;
            }
            case "rules/post": {
                if (!options.has("rule") || !options.get("rule").isJsonObject()) return rulesCode(2, null);
                JsonObject rule = options.getAsJsonObject("rule").deepCopy();
                String id = rule.has("uuid") ? rule.get("uuid").getAsString() : UUID.randomUUID().toString();
                rule.addProperty("uuid", id);
                rule.addProperty("active", true);
                if (options.has("type") && !rule.has("type")) rule.add("type", options.get("type"));
                rules.put(id, rule);
                return rulesCode(0, id);
            }
            case "rules/update": {
                JsonObject rule = options.has("rule") ? options.getAsJsonObject("rule") : null;
                String id = rule != null && rule.has("uuid") ? rule.get("uuid").getAsString() : str(options, "uuid", "");
                if (rule == null) return rulesCode(2, id);
                if (!rules.containsKey(id)) return rulesCode(1, id);
                rules.put(id, rule.deepCopy());
                return rulesCode(0, id);
            }
            case "rules/delete":
            case "rules/enable":
            case "rules/disable": {
                String id = str(options, "uuid", "");
                JsonObject rule = rules.get(id);
                if (rule == null) return rulesCode(1, id);
                if (path.endsWith("delete")) rules.remove(id);
                else rule.addProperty("active", path.endsWith("enable"));
                return rulesCode(0, id);
            }
            case "rules/get/thermostat_schedule": {
                JsonObject json = new JsonObject();
                JsonArray list = new JsonArray();
                String thermostat = str(options, "uuid", str(request, "uuid", ""));
                for (JsonObject rule : rules.values()) {
                    if (rule.toString().contains(thermostat)) list.add(rule);
                }
                json.add("rules", list);
                return json;
            }
            case "rules/hold/tstat": {
                HaDevice t = device(str(options, "uuid", ""));
                if (t == null) t = device(HaDevice.Kind.THERMOSTAT);
                JsonObject hold = new JsonObject();
                hold.addProperty("hold", !options.has("hold") || options.get("hold").getAsBoolean());
                publish(prefix + "event/ha_device/" + t.uuid + "/thermostat_hold", stamped(hold, now));
                return txOk();
            }
        }
        if (parts.length >= 3 && parts[0].equals("ha_device") && parts[1].equals("group")) return groupRequest(parts, options);
        if (parts.length >= 3 && parts[0].equals("ha_device") && (parts[1].equals("state") || parts[1].equals("update"))) {
            HaDevice device = known(parts[2]);
            if (parts[1].equals("state")) return device.state(now);
            publishAll(device, now);
            return txOk();
        }
        if (parts.length >= 3 && parts[0].equals("ha_device") && device(parts[1]) != null) {
            return deviceRequest(device(parts[1]), path.substring(("ha_device/" + parts[1] + "/").length()), options, now);
        }
        if (parts.length >= 2 && parts[0].equals("ha_device") && parts[1].length() == 36) known(parts[1]);
        throw new RequestError(404, "Unsupported request " + path);
    }

    // ---- inclusion and exclusion

    /** An inclusion or exclusion that waits for a device's button, and the device that answered. */
    private class Operation {
        final boolean include;
        final String category, mac, install, responseTopic, errorTopic, statusTopic;
        final long deadline;
        HaDevice device;
        String step;

        Operation(boolean include, String category, JsonObject options, JsonObject request, long now) {
            this.include = include;
            this.category = category;
            mac = str(options, "mac", "");
            install = str(options, "install", "");
            responseTopic = EnergyBridgeStandIn.this.responseTopic;
            errorTopic = EnergyBridgeStandIn.this.errorTopic;
            statusTopic = prefix + "event/ha_device/include/status/" + str(request, "request_id", "");
            long seconds = options.has("timeout_secs") ? options.get("timeout_secs").getAsLong() : 60;
            deadline = now + seconds * 1000;
        }
    }

    /**
     * A device that is not in the bridge's network yet, in the person's hand: category "zwave" (an S2
     * device when it has a DSK of 40 digits, which asks for keys 0x87) or "zigbee_ha" (with its MAC
     * and install code).
     */
    public HaDevice newDevice(HaDevice.Kind kind, String category, String name, String mac, String installCode, String dsk) {
        HaDevice device = new HaDevice(kind, uuid, nextNodeId++, name, kind == HaDevice.Kind.LIGHT ? 60 : kind == HaDevice.Kind.PLUG ? 1500 : 0);
        device.category = category;
        device.mac = mac;
        device.installCode = installCode;
        device.dsk = dsk;
        device.requestedKeys = dsk == null ? 0 : 0x87;
        return device;
    }

    /** The person presses the device's button: it joins the running inclusion, or leaves in an exclusion (or the next one). */
    public void pressButton(HaDevice device) {
        pressed.add(device);
        serveButtons(System.currentTimeMillis());
    }

    private void serveButtons(long now) {
        if (operation == null) return;
        for (HaDevice device : operation.device != null ? new ArrayList<HaDevice>() : new ArrayList<>(pressed)) {
            // a device answers only in the network of its kind
            if (!device.category.equals(operation.category)) continue;
            if (operation.include) {
                // a device in the network does not join again; a Zigbee device joins only when the filter names it
                if (devices.contains(device)) continue;
                if (!operation.mac.isEmpty() && !operation.mac.equalsIgnoreCase(device.mac)) continue;
                if (!operation.install.isEmpty() && !operation.install.equalsIgnoreCase(device.installCode)) continue;
                pressed.remove(device);
                operation.device = device;
                if (device.dsk != null && device.category.equals("zwave")) {
                    operation.step = "grant";
                    JsonObject keys = new JsonObject();
                    keys.addProperty("requested_keys", device.requestedKeys);
                    status(statusRequest(101, keys));
                } else {
                    interview();
                }
                return;
            }
            pressed.remove(device);
            Operation excluding = operation;
            operation = null;
            if (!devices.remove(device)) {
                publish(excluding.errorTopic, error(2, "Node previously excluded"));
                return;
            }
            enlistments.remove(device.uuid);
            JsonObject json = txOk();
            json.addProperty("uuid", device.uuid);
            publish(excluding.responseTopic, json);
            return;
        }
        if (now >= operation.deadline) fail((operation.include ? "Inclusion" : "Exclusion") + " timed out");
    }

    /** The included device is interviewed (5), configured (10), then joins the network and is the answer. */
    private void interview() {
        Operation including = operation;
        status(newState(5));
        later(() -> {
            status(newState(10));
            later(() -> {
                if (operation != including) return;
                operation = null;
                devices.add(including.device);
                publish(including.responseTopic, including.device.toJson(System.currentTimeMillis()));
            });
        });
    }

    private void status(JsonObject json) {
        if (operation != null && operation.include) publish(operation.statusTopic, json);
    }

    private static JsonObject newState(int state) {
        JsonObject json = new JsonObject();
        json.addProperty("newState", state);
        return json;
    }

    private static JsonObject statusRequest(int request, JsonElement payload) {
        JsonObject json = new JsonObject();
        json.addProperty("request", request);
        json.add("payload", payload);
        return json;
    }

    /** Ends the running inclusion or exclusion with an error (an inclusion says so on its status first). */
    private void fail(String description) {
        JsonObject status = new JsonObject();
        status.addProperty("error", description);
        status(status);
        publish(operation.errorTopic, error(9, description));
        operation = null;
    }

    private static JsonObject error(int code, String description) {
        JsonObject json = new JsonObject();
        json.addProperty("description", description);
        json.addProperty("error_code", code);
        return json;
    }

    private void later(Runnable job) {
        executor.schedule(() -> guard(job), 300, TimeUnit.MILLISECONDS);
    }

    private HaDevice known(String deviceUuid) {
        HaDevice device = device(deviceUuid);
        if (device == null) throw new RequestError(3, "Unknown device " + deviceUuid);
        return device;
    }

    private JsonElement deviceRequest(HaDevice device, String command, JsonObject options, long now) {
        switch (command) {
            case "binary_switch/set":
            case "multilevel_switch/set":
            case "basic/set": {
                needs(device, HaDevice.Kind.LIGHT, HaDevice.Kind.PLUG);
                int value = options.get("value").getAsInt();
                if (value < 0 || value > 255) throw new RequestError(5, "Value out of range: " + value);
                device.level = value == 0 ? 0 : device.kind == HaDevice.Kind.PLUG || value > 99 ? 99 : value;
                if (device.kind == HaDevice.Kind.PLUG) {
                    publishEvent(device, "binary_switch", now);
                    publishEvent(device, "meter/electric/instantaneous", now);
                } else {
                    publishEvent(device, "multilevel_switch", now);
                }
                return txOk();
            }
            case "binary_switch/update":
            case "multilevel_switch/update":
            case "basic/update":
            case "meter/update":
            case "battery_level/update":
            case "multilevel_sensor/update":
            case "thermostat_mode/update":
            case "thermostat_state/update":
            case "thermostat_setpoint/heat/update":
            case "thermostat_setpoint/cool/update":
            case "thermostat_fan_mode/update":
            case "thermostat_fan_state/update":
                publishAll(device, now);
                return txOk();
            case "thermostat_mode/set": {
                needs(device, HaDevice.Kind.THERMOSTAT);
                int mode = options.get("mode").getAsInt();
                if (mode < 0 || mode > 13) throw new RequestError(5, "Unknown mode " + mode);
                device.mode = mode;
                cancelEnlistment(device, now);
                publishEvent(device, "thermostat_mode", now);
                return txOk();
            }
            case "thermostat_setpoint/heat/set":
            case "thermostat_setpoint/cool/set": {
                needs(device, HaDevice.Kind.THERMOSTAT);
                double value = options.get("value").getAsDouble();
                // the bridge keeps Fahrenheit; scale 0 is Celsius
                if (options.has("scale") && options.get("scale").getAsInt() == 0) value = value * 9 / 5 + 32;
                if (command.contains("heat")) device.heatSetpoint = value;
                else device.coolSetpoint = value;
                cancelEnlistment(device, now);
                publishEvent(device, command.contains("heat") ? "thermostat_setpoint/heat" : "thermostat_setpoint/cool", now);
                return txOk();
            }
            case "thermostat_fan_mode/set":
                needs(device, HaDevice.Kind.THERMOSTAT);
                device.fanMode = options.get("mode").getAsInt();
                publishEvent(device, "thermostat_fan_mode", now);
                return txOk();
            case "door_lock/operation/set": {
                needs(device, HaDevice.Kind.LOCK);
                int mode = options.get("mode").getAsInt();
                device.lockMode = mode == 0xFF ? 0xFF : 0x00;
                publishEvent(device, "door_lock/operation", now);
                return txOk();
            }
            case "meta/set": {
                String path = str(options, "path", "");
                if (!path.startsWith("display.")) throw new RequestError(5, "Unknown metadata path " + path);
                device.display.add(path.substring("display.".length()), options.get("value"));
                return txOk();
            }
            case "set":
                if (options.has("isWholeHomeMeter")) device.wholeHomeMeter = options.get("isWholeHomeMeter").getAsBoolean();
                if (options.has("isDemandResponseEligible")) device.drEligible = options.get("isDemandResponseEligible").getAsBoolean();
                return txOk();
            case "configuration/set": {
                int number = options.get("parameter_number").getAsInt();
                device.configuration.put(number, new int[]{options.get("size").getAsInt(), options.get("value").getAsInt()});
                return txOk();
            }
            case "configuration/get": {
                int number = options.get("parameter_number").getAsInt();
                int[] parameter = device.configuration.get(number);
                if (parameter == null) throw new RequestError(6, "Parameter " + number + " was never set");
                JsonObject json = new JsonObject();
                json.addProperty("parameter_number", number);
                json.addProperty("size", parameter[0]);
                json.addProperty("value", parameter[1]);
                return json;
            }
            case "metering/reset":
                device.summationKwh = 0;
                publishEvent(device, "meter/electric/summation", now);
                return txOk();
            case "metering":
            case "metering/summation": {
                JsonObject json = new JsonObject();
                json.add(device.uuid, deviceSummation(device, now));
                return json;
            }
            case "sync/status": {
                needs(device, HaDevice.Kind.GAS_AMR);
                return device.events(now).get("sync/status");
            }
            case "metering/hourly": {
                // only the gas meter keeps hours; any other device gets the 404 below
                if (device.kind != HaDevice.Kind.GAS_AMR) break;
                // the hours measured from start to end, the one in progress too (the app marks it not final)
                JsonObject json = new JsonObject();
                long start = options.get("start").getAsLong(), end = options.get("end").getAsLong();
                for (Map.Entry<Long, Double> hour : device.gasHours.subMap(start, true, end, false).entrySet()) {
                    json.addProperty(String.valueOf(hour.getKey()), hour.getValue());
                }
                return json;
            }
            case "exclude":
                devices.remove(device);
                enlistments.remove(device.uuid);
                JsonObject json = txOk();
                json.addProperty("uuid", device.uuid);
                return json;
        }
        throw new RequestError(404, "Unsupported device request " + command);
    }

    private static void needs(HaDevice device, HaDevice.Kind... kinds) {
        for (HaDevice.Kind kind : kinds) if (device.kind == kind) return;
        throw new RequestError(4, "Command not supported by " + device.display.get("name").getAsString());
    }

    private JsonElement groupRequest(String[] parts, JsonObject options) {
        JsonObject group = groups.get(parts[2]);
        if (group == null) throw new RequestError(3, "Unknown group " + parts[2]);
        String action = parts.length > 3 ? parts[3] : "";
        JsonArray members = group.getAsJsonArray("members");
        switch (action) {
            case "get_group":
                return group;
            case "delete_group":
                groups.remove(parts[2]);
                return txOk();
            case "update_group":
                for (Map.Entry<String, JsonElement> entry : options.entrySet()) {
                    if (!entry.getKey().equals("uuid") && !entry.getKey().equals("timeout")) group.add(entry.getKey(), entry.getValue());
                }
                return group;
            case "add_member":
            case "remove_member": {
                String member = str(options, "member", str(options, "uuid", ""));
                known(member);
                JsonArray updated = new JsonArray();
                for (JsonElement m : members) if (!m.getAsString().equals(member)) updated.add(m);
                if (action.equals("add_member")) updated.add(member);
                group.add("members", updated);
                return group;
            }
        }
        throw new RequestError(404, "Unsupported group request " + action);
    }

    /** The minutes recorded between start and end, as the app reads them: [uint16 minute][float32] little-endian. */
    byte[] minuteSummations(long start, long end, boolean compress) {
        long minutes = (end - start) / 60_000;
        int keySize = minutes > 65536 ? 4 : 2;
        ByteBuffer buffer = ByteBuffer.allocate(minuteHistory.size() * (keySize + 4)).order(ByteOrder.LITTLE_ENDIAN);
        for (Map.Entry<Long, Double> entry : minuteHistory.subMap(start, true, end, false).entrySet()) {
            long index = (entry.getKey() - start) / 60_000;
            if (keySize == 2) buffer.putShort((short) index);
            else buffer.putInt((int) index);
            buffer.putFloat(entry.getValue().floatValue());
        }
        byte[] records = new byte[buffer.position()];
        buffer.flip();
        buffer.get(records);
        // An empty message would be dropped by the app, so no records are sent compressed.
        if (!compress && records.length > 0) return records;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(records);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The kWh of each day from start to end ("MM/dd/yyyy", in the bridge's time zone), with its smallest minute. */
    JsonArray dailySummations(String start, String end) {
        java.time.format.DateTimeFormatter in = java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy");
        java.time.format.DateTimeFormatter out = java.time.format.DateTimeFormatter.ofPattern("MM/dd/yy");
        java.time.LocalDate from, to;
        try {
            from = java.time.LocalDate.parse(start, in);
            to = java.time.LocalDate.parse(end, in);
        } catch (RuntimeException e) {
            throw new RequestError(5, "Dates must be MM/dd/yyyy");
        }
        ZoneId zone = ZoneId.of(timezone);
        JsonArray days = new JsonArray();
        for (java.time.LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            long dayStart = day.atStartOfDay(zone).toInstant().toEpochMilli();
            long dayEnd = day.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
            Map<Long, Double> minutes = minuteHistory.subMap(dayStart, true, dayEnd, false);
            if (minutes.isEmpty()) continue;
            double sum = 0, min = Double.MAX_VALUE;
            for (double kwh : minutes.values()) {
                sum += kwh;
                min = Math.min(min, kwh);
            }
            JsonObject json = new JsonObject();
            json.addProperty("day", day.format(out));
            json.addProperty("sum", sum);
            json.addProperty("min", min);
            days.add(json);
        }
        return days;
    }

    private JsonObject deviceSummation(HaDevice device, long now) {
        JsonObject json = new JsonObject();
        json.addProperty("start", startedAt);
        json.addProperty("end", now);
        json.addProperty("value", device.summationKwh);
        // the bridge keeps no minutes per device, so no smallest minute either
        json.addProperty("min", 0.0);
        return json;
    }

    // ---- demand response

    /** A utility's demand-response event on the thermostat: its setpoint moves by offsetF until it ends. */
    public JsonObject startDemandResponse(HaDevice t, int minutes, double offsetF) {
        long now = System.currentTimeMillis();
        boolean cooling = t.mode == 2;
        double prior = cooling ? t.coolSetpoint : t.heatSetpoint;
        JsonObject delta = new JsonObject();
        delta.addProperty("offset", (int) offsetF);
        delta.addProperty("scale", 1);
        JsonObject strategy = new JsonObject();
        strategy.add("delta", delta);
        strategy.addProperty("expiration_time", now / 1000 + minutes * 60L);
        strategy.addProperty("setpoint_scale", 1);
        strategy.addProperty("setpoint_value", cooling ? prior + offsetF : prior - offsetF);
        strategy.addProperty("start_time", now / 1000);
        JsonObject enlistment = new JsonObject();
        enlistment.add("delta", delta);
        enlistment.addProperty("expiration_time", now / 1000 + minutes * 60L);
        enlistment.add("history", new JsonObject());
        enlistment.addProperty("level", 1);
        enlistment.addProperty("mandatory", false);
        enlistment.addProperty("offset_scale", 1);
        enlistment.addProperty("offset_setpoint", offsetF);
        enlistment.add("operational_strategy", strategy);
        enlistment.addProperty("prior_scale", 1);
        enlistment.addProperty("prior_setpoint", prior);
        enlistment.addProperty("setpoint_type", cooling ? 2 : 1);
        enlistment.addProperty("start_time", now / 1000);
        enlistment.addProperty("state", "running");
        enlistment.addProperty("request_id", UUID.randomUUID().toString());
        enlistment.addProperty("uuid", t.uuid);
        enlistments.put(t.uuid, enlistment);
        if (cooling) t.coolSetpoint = prior + offsetF;
        else t.heatSetpoint = prior - offsetF;
        publish(prefix + "event/demand_response/enlistment_event", enlistment);
        publishEvent(t, cooling ? "thermostat_setpoint/cool" : "thermostat_setpoint/heat", now);
        return enlistment;
    }

    /** A change the user makes on an enlisted thermostat cancels its event. */
    private void cancelEnlistment(HaDevice t, long now) {
        JsonObject enlistment = enlistments.get(t.uuid);
        if (enlistment != null) endEnlistment(enlistment, "user_cancelled", "enlistment_cancellation", now);
    }

    private void endEnlistment(JsonObject enlistment, String state, String topic, long now) {
        HaDevice t = device(enlistment.get("uuid").getAsString());
        enlistments.remove(enlistment.get("uuid").getAsString());
        enlistment.addProperty("state", state);
        if (t != null && state.equals("expired")) {
            double prior = enlistment.get("prior_setpoint").getAsDouble();
            boolean cooling = enlistment.get("setpoint_type").getAsInt() == 2;
            if (cooling) t.coolSetpoint = prior;
            else t.heatSetpoint = prior;
            publishEvent(t, cooling ? "thermostat_setpoint/cool" : "thermostat_setpoint/heat", now);
        }
        publish(prefix + "event/demand_response/" + topic, enlistment);
    }

    /** The water sensor sees water, or dries. */
    public void setLeak(boolean leak) {
        HaDevice sensor = device(HaDevice.Kind.WATER_SENSOR);
        sensor.leak = leak;
        long now = System.currentTimeMillis();
        publish(prefix + "event/ha_device/" + sensor.uuid + (leak ? "/notification/water_alarm/leak_detected" : "/notification/water_alarm/inactive"),
                stamped(sensor.events(now).values().iterator().next(), now));
    }

    // ---- publishing

    private void publishEvent(HaDevice device, String suffix, long now) {
        JsonObject value = device.events(now).get(suffix);
        if (value != null) publish(prefix + "event/ha_device/" + device.uuid + "/" + suffix, stamped(value, now));
    }

    private void publishAll(HaDevice device, long now) {
        for (String suffix : device.events(now).keySet()) publishEvent(device, suffix, now);
    }

    private static JsonObject stamped(JsonObject value, long now) {
        JsonObject json = value.deepCopy();
        json.addProperty("timestamp", String.valueOf(now));
        json.addProperty("rssi", "-60");
        return json;
    }

    private void publish(String topic, JsonElement json) {
        publish(topic, json.toString().getBytes());
    }

    private void publish(String topic, byte[] payload) {
        try {
            if (client != null && client.isConnected()) client.publish(topic, payload, 1, false);
        } catch (MqttException e) {
            System.err.println("publish to " + topic + " failed: " + e);
        }
    }

    private JsonObject txOk() {
        JsonObject json = new JsonObject();
        json.addProperty("tx_status", "ok");
        return json;
    }

    private static JsonObject txStatus(String status) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        return json;
    }

    private static JsonObject rulesCode(int code, String id) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        if (id != null) json.addProperty("uuid", id);
        return json;
    }

    private JsonObject timezoneJson() {
        JsonObject json = new JsonObject();
        json.addProperty("timezone", timezone);
        json.addProperty("lat", latitude);
        json.addProperty("lon", longitude);
        return json;
    }

    private JsonObject pollingModeJson() {
        JsonObject json = new JsonObject();
        json.addProperty("mode", pollingMode);
        return json;
    }

    private JsonObject zigbeeDiagnostics() {
        JsonObject stats = new JsonObject();
        stats.addProperty("lastRSSI", -62);
        stats.addProperty("averageRSSI", -64);
        stats.addProperty("lastLQI", 220);
        stats.addProperty("averageLQI", 214);
        JsonObject json = new JsonObject();
        json.add("link_stats", stats);
        String hex = uuid.replace("-", "");
        json.addProperty("mac_address", "04214c" + hex.substring(0, 10));
        json.addProperty("install_code", hex.substring(0, 32).toUpperCase());
        // 3: up, joined to the meter's network (NetworkState.NETWORK_UP)
        json.addProperty("network_state", 3);
        return json;
    }

    private static String str(JsonObject json, String key, String fallback) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : fallback;
    }

    private static void guard(Runnable job) {
        try {
            job.run();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        System.err.println("bridge lost the broker: " + cause);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    public static void main(String[] args) throws Exception {
        String broker = args.length > 0 ? args[0] : "tcp://127.0.0.1:1883";
        String id = args.length > 1 ? args[1] : System.getProperty("bridge.uuid");
        if (id == null) {
            System.err.println("usage: EnergyBridgeStandIn [broker-url] <bridge-uuid>");
            System.exit(2);
        }
        EnergyBridgeStandIn bridge = new EnergyBridgeStandIn(broker, UUID.fromString(id).toString());
        bridge.start();
        Runtime.getRuntime().addShutdownHook(new Thread(bridge::stop));
        System.out.println("energy bridge " + bridge.getUuid() + " online at " + broker);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("dr")) {
                int minutes = words.length > 1 ? Integer.parseInt(words[1]) : 15;
                double offset = words.length > 2 ? Double.parseDouble(words[2]) : 2;
                bridge.call(() -> bridge.startDemandResponse(bridge.device(HaDevice.Kind.THERMOSTAT), minutes, offset));
            } else if (words[0].equals("leak") || words[0].equals("dry")) {
                boolean leak = words[0].equals("leak");
                bridge.call(() -> {
                    bridge.setLeak(leak);
                    return null;
                });
            }
        }
        Thread.currentThread().join();
    }
}
