/*
 * Parses incoming MQTT JSON payloads and hands the extracted values to listeners on a Handler's
 * thread. The base class stores the payload, topic, handler and extras in static fields; each
 * subclass's parse checks the topic, reads its fields from the stored JSON and posts a callback.
 * Because that state is static, every construction replaces it for all parsers, so a parser must
 * be parsed before another one is constructed.
 */
package com.dordavio.blueprint.mqtt.messaging;

import android.os.Handler;
import android.util.Log;

import com.dordavio.blueprint.commons.logger.Logger;
import com.dordavio.blueprint.commons.utils.DefaultHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {
    private static final String LOG_TAG = MessageParser.class.getSimpleName();

    private static JSONObject mJsonObject;
    private static JSONArray mJsonArray;
    private static String mTopic;
    private static Handler mHandler;
    private static DefaultHashMap<String, Object> mExtras;

    /**
     * Overwrites all four shared fields; both subclasses pass null for the extras map.
     */
    public MessageParser(final JSONObject jsonObject, final String topic, final Handler handler, final DefaultHashMap<String, Object> map) {
        mJsonObject = jsonObject;
        mTopic = topic;
        mHandler = handler;
        mExtras = map;
    }

    /**
     * These private constructors overwrite only the fields they are given and leave the rest as
     * earlier parsers set them.
     */
    private MessageParser(final JSONObject jsonObject) {
       mJsonObject = jsonObject;
    }

    private MessageParser(final JSONArray jsonArray) {
        mJsonArray = jsonArray;
    }

    private MessageParser(final JSONArray jsonArray, final Handler handler) {
        mJsonArray = jsonArray;
        mHandler = handler;
    }

    private static void loge(final String message) {
        new Logger.Builder().logFor(Logger.Filter.MQTT).setLogLevel(Log.ERROR).setTag(LOG_TAG).log(message);
    }

    /**
     * No-op in the base class; subclasses override it to act only on matching topics.
     */
    public void parse() throws JSONException {}


    static class Summation extends MessageParser {

        private MqttManager.SummationListener mSummationListener;

        Summation(final JSONObject jsonObject, final String topic, Handler handler, final MqttManager.SummationListener listener) {
            super(jsonObject, topic, handler, null);
            mSummationListener = listener;
        }

        @Override
        public void parse() throws JSONException {
            // Substring match, so a topic such as "meter/summation/minute" qualifies; any other
            // topic is ignored without error.
            if ((mTopic.contains("summation/minute") || mTopic.contains("/summation"))) {
                parseMinuteSummation();
            }
        }

        /**
         * Parse minute summation. Reads the "type", "time" and "value" fields of the message.
         */
        private void parseMinuteSummation() throws JSONException {
            // Each getter throws JSONException if its field is missing or not convertible, so
            // nothing is posted for an incomplete message.
            final String type = mJsonObject.getString("type");
            final long time = mJsonObject.getLong("time");
            final double value = mJsonObject.getDouble("value");

            // The values are read into locals on the calling thread, so a later parser replacing
            // the shared JSON cannot change them; the listener null check runs on the handler's
            // thread when the callback executes.
            mHandler.post(() -> {
                if (mSummationListener != null) {
                    mSummationListener.onSummationChanged(type, time, value);
                }

            });
        }
    }

    static class Demand extends MessageParser {

        private MqttManager.InstantDemandListener mDemandListener;

        Demand(final JSONObject jsonObject, final String topic, final Handler handler, final MqttManager.InstantDemandListener listener) {
            super(jsonObject, topic, handler, null);
            mDemandListener = listener;
        }

        @Override
        public void parse() throws JSONException {
            // Same substring check as Summation; a topic containing "instantaneous_demand" or
            // "/demand" triggers parsing.
            if (mTopic.contains("instantaneous_demand") || mTopic.contains("/demand")) {
                parseInstantDemand();
            }
        }

        /**
         * Parse instant demand. Reads the "time" and "demand" fields of the message.
         */
        private void parseInstantDemand() throws JSONException {
            // Throws JSONException for a missing or non-numeric time or demand before anything is
            // posted.
            final long time = mJsonObject.getLong("time");
            final double demand = mJsonObject.getDouble("demand");

            mHandler.post(() -> {
                if (mDemandListener != null) {
                    mDemandListener.onDemandUpdated(time, demand);
                }

            });
        }
    }
}
