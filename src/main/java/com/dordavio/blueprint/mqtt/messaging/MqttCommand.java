package com.dordavio.blueprint.mqtt.messaging;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dordavio.blueprint.commons.utils.JsonHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A command sent through the MqttManager, with its payload, timeout and result listeners.
 */
@SuppressWarnings({"unchecked", "WeakerAccess", "unused"})
public class MqttCommand {
    // Base wait used when the payload has neither a positive options.timeout_secs nor a top-level
    // "timeout". getTimeout adds 4000 ms to it, so the effective wait is 64000 ms.
    private static final int DEFAULT_TIMEOUT_MILLIS = 60 * 1000;
    private static final String LOG_TAG = MqttCommand.class.getSimpleName();
    private boolean isFinished;
    private boolean mBlocking;
    private boolean mTimedOut;
    private long mTimeout;
    // Each command owns its own Timer, and its thread lives until finishCommand cancels it. A
    // cancelled Timer cannot schedule again, so a finished command cannot be restarted.
    private Timer mTimerService = new Timer();
    private TimerTask mRunningTimer;
    private JsonObject mPayload = new JsonObject();
    // Bound to the main looper, so non-blocking results and timeouts reach listeners on the UI
    // thread.
    private Handler mHandler = new Handler(Looper.getMainLooper());

    // The default listener only logs. onResponse replaces it rather than adding to it.
    private CommandResponseListener mResponseListener = new CommandResponseListener() {
        @Override
        public void onResponse(String command, JSONObject response) {
            Log.d(LOG_TAG, "Got Response: " + response.toString());
        }

        @Override
        public void onResponse(String command, byte[] payload) {
            Log.d(LOG_TAG, "Got Response: " + new String(payload));
        }
    };

    private CommandErrorListener mErrorListener = new CommandErrorListener() {
        @Override
        public void onError(String command, String error) {
            Log.d(LOG_TAG, "Encountered an error: " + error);
        }

        @Override
        public void onError(String command, byte errorCode) {
            Log.d(LOG_TAG, "Encountered an error: " + Byte.toString(errorCode));
        }

        @Override
        public void onError(String command, JSONObject error) {
            Log.d(LOG_TAG, "Encountered an error: " + error.toString());
        }
    };

    /**
     * Instantiates a new MqttCommand object with the passed command string.
     *
     * @param command The command string to store.
     */
    public MqttCommand(String command) {
        if (!isFinished) mPayload.addProperty("command", command);
    }

    /**
     * Returns the current command's {@link CommandResponseListener} instance.
     *
     * @return A {@link CommandResponseListener} instance.
     */
    CommandResponseListener getResponseListener() {
        return mResponseListener;
    }

    /**
     * Returns the current command's {@link CommandErrorListener} instance.
     *
     * @return A {@link CommandErrorListener} instance.
     */
    CommandErrorListener getErrorListener() {
        return mErrorListener;
    }

    /**
     * Returns the value associated with the "seq" field in the payload map.
     *
     * @return The value associated with the "seq" field in the payload map, or -1 if it is not set or
     * the command has been finished.
     */
    int getSeqParam() {
        // The isFinished check comes first, so the payload cleared by finishCommand is never read.
        return (!isFinished && mPayload.has("seq")) ? mPayload.get("seq").getAsInt() : -1;
    }

    /**
     * Inserts or updates a parameter in the command's associative collection with the string.
     *
     * @param key   The parameter name.
     * @param value The value to store.
     * @return A reference to this object.
     */
    public MqttCommand param(String key, String value) {
        if (!isFinished) mPayload.addProperty(key, value);
        return this;
    }

    /**
     * Inserts or updates a parameter in the command's associative collection with the integer.
     *
     * @param key   The parameter name.
     * @param value The value to store.
     * @return A reference to this object.
     */
    public MqttCommand param(String key, int value) {
        if (!isFinished) mPayload.addProperty(key, value);
        return this;
    }

    /**
     * Inserts or updates a parameter in the command's associative collection with the long.
     *
     * @param key   The parameter name.
     * @param value The value to store.
     * @return A reference to this object.
     */
    public MqttCommand param(String key, long value) {
        if (!isFinished) mPayload.addProperty(key, value);
        return this;
    }

    /**
     * Inserts or updates a parameter in the command's associative collection with the double.
     *
     * @param key   The parameter name.
     * @param value The value to store.
     * @return A reference to this object.
     */
    public MqttCommand param(String key, double value) {
        if (!isFinished) mPayload.addProperty(key, value);
        return this;
    }

    /**
     * Inserts or updates a parameter in the command's associative collection with the float.
     *
     * @param key   The parameter name.
     * @param value The value to store.
     * @return A reference to this object.
     */
    public MqttCommand param(String key, float value) {
        if (!isFinished) mPayload.addProperty(key, value);
        return this;
    }

    /**
     * Inserts or updates a parameter in the command's associative collection with the byte array.
     *
     * @param key   The parameter name.
     * @param value The value to store.
     * @return A reference to this object.
     */
    public MqttCommand param(String key, byte[] value) {
        // The bytes are decoded with the platform default charset and stored as a JSON string.
        if (!isFinished) mPayload.addProperty(key, new String(value));
        return this;
    }

    /**
     * Inserts or updates a parameter in the command's associative collection with the object array.
     *
     * @param key   The parameter name.
     * @param value The value to store.
     * @return A reference to this object.
     */
    public MqttCommand param(String key, Object[] value) {
        // The collected result is a List, so this call resolves to the List overload, not the
        // Object one.
        return param(key, StreamSupport.stream(Arrays.asList(value)).collect(Collectors.toList()));
    }

    /**
     * Inserts or updates a parameter in the command's associative collection with the object.
     *
     * @param key   The parameter name.
     * @param value The value to store.
     * @return A reference to this object.
     */
    public MqttCommand param(String key, Object value) {
        if (!isFinished) mPayload.add(key, new Gson().toJsonTree(value));
        return this;
    }

    /**
     * Inserts or updates a parameter in the command's associative collection with the hash map.
     *
     * @param key   The parameter name.
     * @param value The value to store.
     * @return A reference to this object.
     */
    public MqttCommand param(String key, HashMap<String, Object> value) {
        if (!isFinished) mPayload.add(key, JsonHelper.fromMap(value));
        return this;
    }

    /**
     * Inserts or updates a parameter in the command's associative collection with the list.
     *
     * @param key   The parameter name.
     * @param value The value to store.
     * @return A reference to this object.
     */
    public MqttCommand param(String key, List<?> value) {
        // Elements pass through org.json's JSONArray and are then reparsed into a Gson JsonArray,
        // so each value takes org.json's conversion. The array is built even after finish; only
        // the store is skipped.
        JSONArray array = new JSONArray();
        StreamSupport.stream(value).forEach(array::put);
        JsonParser parser = new JsonParser();
        JsonArray json = (JsonArray) parser.parse(array.toString());
        if (!isFinished) mPayload.add(key, json);
        return this;
    }

    /**
     * Inserts or updates a parameter in the command's associative collection with the boolean.
     *
     * @param key   The parameter name.
     * @param value The value to store.
     * @return A reference to this object.
     */
    public MqttCommand param(String key, boolean value) {
        if (!isFinished) mPayload.addProperty(key, value);
        return this;
    }

    /**
     * Removes a parameter from this command's payload.
     *
     * @param key The parameter key to remove.
     * @return A reference to this object.
     */
    public MqttCommand remove(String key) {
        if (!isFinished) mPayload.remove(key);
        return this;
    }

    /**
     * Adds a {@link CommandResponseListener} to this command.
     *
     * @param listener A {@link CommandResponseListener}.
     * @return A reference to this object.
     */
    public MqttCommand onResponse(CommandResponseListener listener) {
        // A null listener is accepted; the finishCommand paths skip delivery when it is null.
        mResponseListener = listener;
        return this;
    }

    /**
     * Adds a {@link CommandErrorListener} to this command.
     *
     * @param listener A {@link CommandErrorListener}.
     * @return A reference to this object.
     */
    public MqttCommand onError(CommandErrorListener listener) {
        mErrorListener = listener;
        return this;
    }

    /**
     * Returns the internal payload map as a byte array.
     *
     * @return A byte array representing the internal payload map.
     */
    byte[] getBytes() {
        // Uses the platform default charset. After finish it returns an empty array instead of
        // reading the cleared payload.
        return !isFinished ? mPayload.toString().getBytes() : new byte[0];
    }

    /**
     * Get the timeout for a payload
     *
     * @return Returns the timeout of the payload in milliseconds, plus a 4 second margin
     */
    private long getTimeout() {
        long timeout = -1;
        if (this.has("options")) {
            JsonObject options = mPayload.get("options").getAsJsonObject();
            if (options != null) {
                // Seconds become milliseconds here: a timeout_secs of 30 gives 30000, which is
                // returned as 34000.
                if (options.has("timeout_secs"))
                    timeout = options.get("timeout_secs").getAsInt() * 1000;
            }
        }

        // A zero or negative timeout_secs counts as unset and falls through. The top-level
        // "timeout" is already in milliseconds, so a value of 5000 returns 9000.
        if (timeout <= 0) {
            if (this.has("timeout"))
                timeout = mPayload.get("timeout").getAsLong();
            else
                timeout = DEFAULT_TIMEOUT_MILLIS;
        }

        // The 4000 ms margin is added on every path, including the default.
        return timeout + 4000;
    }

    /**
     * Checks if the payload map contains a parameter.
     *
     * @param key A parameter name to check.
     * @return A boolean representing if the map contains the key.
     */
    private boolean has(String key) {
        // After finish every key reads as absent, which keeps getTimeout and unwrapOptions away
        // from the cleared payload.
        return !isFinished && mPayload.has(key);
    }

    /**
     * Copies the entries of the "options" object into top-level parameters.
     */
    private void unwrapOptions() {
        // The "options" object itself stays in the payload. Its entries are copied beside it and
        // overwrite any top-level parameter with the same name.
        if (has("options")) {
            JsonObject options = mPayload.getAsJsonObject("options");
            if (options != null) {
                Set<Map.Entry<String, JsonElement>> entrySet = options.entrySet();
                for (Map.Entry<String,JsonElement> entry : entrySet) {
                    // JsonElement values go through the Object overload, i.e. through Gson's
                    // toJsonTree.
                    param(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Commits the command through the MqttManager, delivering results on the main thread.
     */
    @Deprecated
    public void transact() {
        // Order matters here. The timeout is read before "timeout" is stripped from the payload,
        // and options are unwrapped afterwards, so timeout_secs is also copied to the top level.
        // The task is only built here; startTimer is what schedules it.
        mTimeout = getTimeout();
        remove("timeout");
        unwrapOptions();
        mRunningTimer = new TimerTask() {
            @Override
            public void run() {
                // In non-blocking mode the timeout error is posted to the main thread, and the
                // command is cancelled with the manager without waiting for it.
                if (!reportTimeout()) return;
                MqttManager.sharedManager().cancelCommand(MqttCommand.this);
            }
        };
        MqttManager.sharedManager().transactCommand(MqttCommand.this);
    }

    /**
     * Reports a timeout once, unless the command has already finished.
     *
     * @return true if the timeout was reported.
     */
    private synchronized boolean reportTimeout() {
        if (isFinished || mTimedOut) return false;
        mTimedOut = true;
        CommandErrorListener listener = mErrorListener;
        if (listener != null) {
            if (!mBlocking) mHandler.post(() -> listener.onError(null, "Command timed out"));
            else listener.onError(null, "Command timed out");
        }
        return true;
    }

    /**
     * Schedules the timeout task, if one has been prepared.
     */
    public void startTimer() {
        // Does nothing before a transact method has prepared a task, or after finishCommand has
        // cleared both the task and the Timer.
        if (mRunningTimer != null && mTimerService != null)
            mTimerService.schedule(mRunningTimer, mTimeout);
    }

    /**
     * Commits the command over WiFi through the MqttManager, delivering results on the main thread.
     */
    public void transactWifi() {
        mTimeout = getTimeout();
        remove("timeout");
        unwrapOptions();
        mRunningTimer = new TimerTask() {
            @Override
            public void run() {
                if (!reportTimeout()) return;
                MqttManager.sharedManager().cancelCommand(MqttCommand.this);
            }
        };
        MqttManager.sharedManager().transactWifi(MqttCommand.this);
    }

    /**
     * Commits the command in blocking mode; results are delivered on the thread that finishes the command.
     */
    @Deprecated
    public void transactBlocking() {
        mTimeout = getTimeout();
        remove("timeout");
        unwrapOptions();
        mBlocking = true;
        mRunningTimer = new TimerTask() {
            @Override
            public void run() {
                // In blocking mode the timeout listener is called directly on the Timer's
                // background thread, not on the main thread.
                if (!reportTimeout()) return;
                MqttManager.sharedManager().cancelCommand(MqttCommand.this);
            }
        };
        MqttManager.sharedManager().transactCommandBlocking(MqttCommand.this);
    }

    /**
     * Commits the command by sending data to a specified command topic.
     *
     * @param commandTopic The topic to send the command's payload to.
     */
    public void transact(String commandTopic) {
        mTimeout = getTimeout();
        // When sent to a topic, the payload carries no "command" field; commandTopic is what
        // addresses it.
        remove("command");
        remove("timeout");
        unwrapOptions();
        mRunningTimer = new TimerTask() {
            @Override
            public void run() {
                if (!reportTimeout()) return;
                MqttManager.sharedManager().cancelCommand(MqttCommand.this);
            }
        };

        MqttManager.sharedManager().transactCommand(MqttCommand.this, commandTopic);
    }

    /**
     * Commits the command by sending data to a specified command topic. Results are delivered on the
     * thread that finishes the command.
     *
     * @param commandTopic The topic to send the command's payload to.
     */
    public void transactBlocking(String commandTopic) {
        mTimeout = getTimeout();
        remove("command");
        remove("timeout");
        unwrapOptions();
        mBlocking = true;
        mRunningTimer = new TimerTask() {
            @Override
            public void run() {
                if (!reportTimeout()) return;
                MqttManager.sharedManager().cancelCommand(MqttCommand.this);
            }
        };
        MqttManager.sharedManager().transactCommandBlocking(MqttCommand.this, commandTopic);
    }

    /**
     * Finishes the command by calling the appropriate result handler, depending on the execution mode.
     *
     * @param commandTopic The command topic associated with this command.
     * @param result A JSONObject containing the response data.
     * @param error If the finish call is due to an error event.
     */
    synchronized void finishCommand(String commandTopic, JSONObject result, boolean error) {
        // isFinished makes finishing happen only once. Later responses, errors or finish calls are
        // ignored, so these methods deliver at most one result per command.
        if (!isFinished) {
            if (mTimedOut) {
                // The timeout has already been reported.
            } else if (!mBlocking) {
                // This is posted before finishCommand clears mHandler. The runnable runs after the
                // command is already marked finished, and it reads the listener fields at run
                // time.
                mHandler.post(() -> {
                    if (!error) {
                        if (mResponseListener != null) mResponseListener.onResponse(commandTopic, result);
                    } else {
                        if (mErrorListener != null) mErrorListener.onError(commandTopic, result);
                    }
                });
            } else {
                if (!error) {
                    if (mResponseListener != null) mResponseListener.onResponse(commandTopic, result);
                } else {
                    if (mErrorListener != null) mErrorListener.onError(commandTopic, result);
                }
            }

            // Releases the timer, handler and payload only after the result has been handed off,
            // whether posted or delivered inline.
            finishCommand();
        }
    }

    /**
     * Finishes the command by clearing out state data.
     */
    public void finish() {
        finishCommand();
    }

    /**
     * Finishes the command by clearing out state data.
     */
    synchronized void finishCommand() {
        if (!isFinished) {
            isFinished = true;
            // Cancelling the task stops a pending timeout from reporting after a result has
            // arrived. Cancelling the Timer ends its background thread.
            if (mRunningTimer != null) mRunningTimer.cancel();
            mRunningTimer = null;

            if (mTimerService != null) mTimerService.cancel();
            mTimerService = null;

            if (mHandler != null) mHandler = null;
            // From here on the payload is null. param, remove, has, getBytes and getSeqParam all
            // check isFinished first, so none of them reads it.
            if (mPayload != null) mPayload = null;
        }
    }

    /**
     * Finishes the command by calling the appropriate result handler, depending on the execution mode.
     *
     * @param commandTopic The command topic associated with this command.
     * @param result A byte array containing the response data.
     * @param error If the finish call is due to an error event.
     */
    synchronized void finishCommand(String commandTopic, byte[] result, boolean error) {
        if (!isFinished) {
            if (mTimedOut) {
                // The timeout has already been reported.
            } else if (!mBlocking) {
                mHandler.post(() -> {
                    if (!error) {
                        if (mResponseListener != null) mResponseListener.onResponse(commandTopic, result);
                    } else {
                        // The error form delivers only the first byte. An empty result array
                        // throws ArrayIndexOutOfBoundsException inside the posted runnable.
                        if (mErrorListener != null) mErrorListener.onError(commandTopic, result[0]);
                    }
                });
            } else {
                if (!error) {
                    if (mResponseListener != null) mResponseListener.onResponse(commandTopic, result);
                } else {
                    // In blocking mode an empty result array throws here, on the caller's thread,
                    // before finishCommand runs.
                    if (mErrorListener != null) mErrorListener.onError(commandTopic, result[0]);
                }
            }

            finishCommand();
        }
    }

    /**
     * Interface for handling MqttCommand responses.
     */
    public interface CommandResponseListener {
        /**
         * The actual request handler.
         *
         * @param commandTopic The response topic to associate with this request.
         * @param response The response payload.
         */
        void onResponse(String commandTopic, byte[] response);

        /**
         * The actual request handler.
         *
         * @param commandTopic The response topic to associate with this request.
         * @param response The response payload.
         */
        void onResponse(String commandTopic, JSONObject response);
    }

    /**
     * Interface for handling MqttCommand errors.
     */
    public interface CommandErrorListener {
        /**
         * The actual error request handler.
         *
         * @param commandTopic The response topic to associate with this request.
         * @param error The error payload.
         */
        void onError(String commandTopic, byte error);

        /**
         * The actual error request handler.
         *
         * @param commandTopic The response topic to associate with this request.
         * @param error The error payload.
         */
        void onError(String commandTopic, String error);

        /**
         * The actual error request handler.
         *
         * @param commandTopic The response topic to associate with this request.
         * @param error The error payload.
         */
        void onError(String commandTopic, JSONObject error);
    }

    /**
     * A collection of constants related to command parameters.
     */
    public static class Params {
        /**
         * A top-level value in milliseconds. getTimeout reads it, and every transact method
         * removes it before sending.
         */
        public static final String TIMEOUT = "timeout";
        public static final String PUB_CONSTANTLY = "publish_to_mqtt_constantly";
        public static final String MODE = "mode";
        public static final String COMPRESS = "compress";
        public static final String START = "start";
        public static final String END = "end";
        @Deprecated
        public static final String START_TIME = "start_time";
        @Deprecated
        public static final String END_TIME = "end_time";
        /**
         * The command parameter associated with the time offset.
         */
        @Deprecated
        public static final String UTC_OFFSET = "utc_offset";

        public static class Locale {
            /**
             * The latitude value to set.
             */
            public static final String LATITUDE = "lat";
            /**
             * The longitude value to set.
             */
            public static final String LONGITUDE = "lon";
            /**
             * The timezone to set.
             */
            public static final String TIMEZONE = "timezone";
        }

        public static class Wifi {
            public static final String SSID = "ssid";
            public static final String PASSWORD = "pwd";
        }

        public static class HomeAutomation {
            public static final String ASSOCIATION_GROUP = "group";
            /**
             * This is the same key that getTimeout and unwrapOptions read.
             */
            public static final String OPTIONS = "options";

            public static class Thermostat {
                public static final String MODE = "mode";
                public static final String SETPOINT = "value";
                public static final String SCALE = "scale";
            }

            public static class Options {
                /**
                 * A value in seconds. When positive, it takes precedence over Params.TIMEOUT in
                 * getTimeout.
                 */
                public static final String INCLUSION_TIMEOUT = "timeout_secs";
                public static final String TARGET_NODE_ID = "target_node_id";
                public static final String DSK = "dsk";
                public static final String ENABLED = "enabled";
                public static final String DISABLED = "disabled";
                public static final String UNIT_MULTIPLIER = "unit_multiplier";
                public static final String VALUE = "value";
                public static final String UUID = "uuid";

                public static final String REQUESTED_KEYS = "requested_keys";
                public static final String AUTHORIZED_ACCOUNTS = "authorized_accounts";
                public static final String HOLD = "hold";
                public static final String DURATION = "duration";
                public static final String DAY = "day";
                public static final String PATH = "path";
                public static final String SCHEDULE = "schedule";
                public static final String COMPONENTS = "components";
                public static final String CATEGORY = "category";
                public static final String DR_ELIGIBLE = "isDemandResponseEligible";
                public static final String WHOLE_HOME_METER = "isWholeHomeMeter";
                public static final String GRANT_CSA = "grantCSA";
                public static final String METER_ID = "meter_id";

                public static class Components {
                    public static final String ID = "id";
                    public static final String VALUE = "value";
                }

                public static class Rules {
                    public static final String TYPE = "type";
                }

                public static class Ecobee {
                    public static final String CLIENT_ID = "client_id";
                    public static final String CREDS = "creds";
                }

                public static class Configuration {
                    public static final String SIZE = "size";
                    public static final String PARAMETER_NUMBER = "parameter_number";
                    public static final String VALUE = "value";
                }

                public static class Groups {
                    public static final String MEMBER = "member";
                    public static final String MEMBERSHIP = "membership";
                    public static final String NAME = "name";
                }
            }
        }
    }

    /**
     * A collection of command name constants.
     */
    public static class Commands {
        @Deprecated
        public static final String DAILY_DATA = "daily_data";
        public static final String SUMMATION_DAILY = "summation_daily";
        public static final String WIFI_CONFIG = "wifi_config";
    }
}
