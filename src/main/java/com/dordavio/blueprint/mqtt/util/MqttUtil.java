package com.dordavio.blueprint.mqtt.util;

import android.text.TextUtils;

import com.dordavio.blueprint.commons.logger.Logger;
import com.dordavio.blueprint.commons.utils.Patterns;

import java.util.ArrayList;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

/**
 * Used for miscellaneous mqtt utility methods used throughout app.
 */

public class MqttUtil {

    private static final String LOG_TAG = MqttUtil.class.getSimpleName();

    /**
     * Used for getting a general listen topic from a specific incoming topic.
     * For example, the app sends a command to "user/default/{user_id}/ha_device/{device_id}/request/onoff/setLevel"
     * Upon response, it comes back on listen topic "user/default/{user_id}/ha_device/{device_id}/response/onoff/setLevel"
     * Notice the difference in "/request/" and "/response/"
     * However, request topic is second to last, and a more general topic: "user/default/{user_id}/ha_device/{device_id}/request/"
     * This enables us to listen more generally and filter later. This method formats it into said general listen topic.
     *
     * @param topic The incoming topic, which has more details
     * @return The topic which we'll add to list to listen for device responses on.
     */
    public static String getRequestTopic(String topic){
        // Matching is by substring anywhere in the topic, so a topic with "request" or "event" in
        // any segment comes back unchanged, last segment included.
        if (topic.contains("request")){
            return topic;
        }
        else if(topic.contains("event")){
            return topic;
        }
        String res = topic;
        if (topic.contains("response")){
            // replace swaps every occurrence of "response", not only the path segment.
            res = topic.replace("response", "request");
        }
        // change "error" to "request" as well
        else{
            // With neither "response" nor "error" present, the topic is kept as is and only its
            // last segment is dropped below.
            res = topic.replace("error", "request");
        }

        // Drops the last segment: ".../ha_device/d/response/onoff/setLevel" becomes
        // ".../ha_device/d/request/onoff". A topic with no "/" makes lastIndexOf return -1 and
        // substring throw.
        return res.substring(0, res.lastIndexOf("/"));
    }

    /**
     * Used for getting more specific command name from response or error topic.
     * @param topic The topic to get the name command from
     * @return The response topic or error topic suffix
     */
    public static String getResponseErrorSuffix(String topic){
        String res = topic;
        if (!TextUtils.isEmpty(res)){
            if ((res.contains("request/ha_device/") || res.contains("error/ha_device/"))){
                // Request and error topics lose their last segment before the suffix is taken.
                res = res.substring(0, res.lastIndexOf("/"));
            }
            res = getTopicSuffix(res);
        }
        return res;
    }

    /**
     * Returns what follows "ha_device/<uuid>/" with "/" turned into ".", e.g.
     * ".../ha_device/<uuid>/onoff/setLevel" gives "onoff.setLevel". Only the first match is used,
     * and the uuid must be lowercase hex; otherwise the topic is returned unchanged.
     */
    private static String getTopicSuffix(String topic){
        // find the ha_device uuid, and that's what we split the topic by
        String pattern = "ha_device/[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}/";
        ArrayList<MatchResult> matchResultsList = Patterns.findMatches(Pattern.compile(pattern), topic);
        if (matchResultsList!=null && matchResultsList.size()>0 && matchResultsList.get(0)!=null){
            String res = topic.substring(matchResultsList.get(0).end(), topic.length());
            logd("getEventTopicSuffix: " + res.replaceAll("/", "."));
            res = res.replaceAll("/", ".");
            // In this regex "." matches any single character before "c" or "f".
            return Patterns.replacePattern(Pattern.compile("multilevel_temperature.c|multilevel_temperature.f"), res, "multilevel_temperature");
        }
        else{
            logd("getEventTopicSuffix: failed - " + topic);
        }
        return topic;
    }

    public static String getEventTopicSuffix(String topic){
        return getTopicSuffix(topic);
    }

    private static void logd(String msg){
        new Logger.Builder().logFor(Logger.Filter.MQTT)
                .setLogLevel(android.util.Log.DEBUG)
                .setTag(LOG_TAG)
                .log(msg);
    }

    private static void loge(String msg){
        new Logger.Builder().logFor(Logger.Filter.MQTT)
                .setLogLevel(android.util.Log.ERROR)
                .setTag(LOG_TAG)
                .log(msg);
    }
}
