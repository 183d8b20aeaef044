/*
 * Turns server responses into app model objects. JSON keyed by device UUID becomes maps from the
 * site's Device objects to odometer readings or metering summations, and JSON or binary payloads
 * become UsageResponse lists of epochs paired with usage values. The JSON methods re-serialize the
 * org.json input and reparse it with Gson, resolve each key through DordavioApp.getSite(), and
 * skip keys that have no matching device. payloadToUsageResponse first builds one epoch per minute
 * of the query window with fillEpochs and a list of nulls of the same length. It then detects and
 * unpacks gzip with isGZipped and decompressPayload, and writes each decoded record into its
 * minute slot. All methods are static and keep no state beyond the log tag.
 */
package com.dordavio.blueprint.data.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.commons.usage.ReportType;
import com.dordavio.blueprint.commons.usage.UsageResponse;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.commons.utils.Patterns;
import com.dordavio.blueprint.data.db.DatabaseManager;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.OdometerReading;
import com.dordavio.blueprint.mqttdevices.device.Summation;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import java8.util.stream.StreamSupport;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static utility class for methods dealing with usage data or repository objects
 */
public class ParseUtils {

    private static final String LOG_TAG = ParseUtils.class.getSimpleName();

    /**
     * Each top-level key must be a UUID string and each value a JSON array of readings.
     * UUID.fromString throws on any other key, and keys whose device the site does not know are
     * left out of the map.
     */
    static HashMap<Device, List<OdometerReading>> jsonToDeviceOdometerReadings(JSONObject src) {
        HashMap<Device, List<OdometerReading>> readings = new HashMap<>();
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        // Round-trips through toString so Gson's tree model can be used; a JSONObject always
        // serializes to an object, so the cast holds.
        JsonObject o = (JsonObject) parser.parse(src.toString());
        StreamSupport.stream(o.entrySet()).forEachOrdered(entry -> {
            UUID deviceUuid = UUID.fromString(entry.getKey());
            Device device = DordavioApp.getSite().getDeviceWithUuid(deviceUuid);
            if (device != null) {
                // The type token keeps the generic element type, so Gson builds OdometerReading
                // items rather than plain maps.
                Type odometerType = new TypeToken<List<OdometerReading>>() {
                }.getType();
                List<OdometerReading> listOdometerReadings = gson.fromJson(
                        entry.getValue().getAsJsonArray(), odometerType);
                readings.put(device, listOdometerReadings);
            }
        });

        return readings;
    }

    /**
     * Unlike the odometer parser, keys that do not match the UUID pattern are skipped instead of
     * throwing.
     */
    public static HashMap<Device, Summation> jsonToMeteringSummations(JSONObject src) {
        HashMap<Device, Summation> summations = new HashMap<>();
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonObject o = (JsonObject) parser.parse(src.toString());
        StreamSupport.stream(o.entrySet()).forEachOrdered(entry -> {
            if (!Patterns.findMatches(Patterns.UUID, entry.getKey()).isEmpty()) {
                UUID deviceUuid = UUID.fromString(entry.getKey());
                Device device = DordavioApp.getSite().getDeviceWithUuid(deviceUuid);
                if (device != null) {
                    Summation summation = gson.fromJson(entry.getValue().getAsJsonObject(), Summation.class);
                    // A summation whose start or end epoch is 0 is dropped even when its device
                    // exists.
                    if (summation.getEndEpoch() != 0 && summation.getStartEpoch() != 0) {
                        summations.put(device, summation);
                    }
                }
            }
        });

        return summations;
    }

    /**
     * Returns the "daily_kwh_sums" array as doubles, or null when the key is absent, because
     * JSONObject.get throws JSONException for a missing key.
     */
    static List<Double> jsonToDailySums(JSONObject src) {
        try {
            DatabaseManager.log(LOG_TAG, "command returned: " + src.get("daily_kwh_sums").toString());
            Gson gson = new Gson();
            Type dailySumsType = new TypeToken<List<Double>>() {
            }.getType();
            return gson.fromJson(src.get("daily_kwh_sums").toString(), dailySumsType);
        } catch (JSONException e) {
            DatabaseManager.log(LOG_TAG, "Couldn't parse json", e);
            return null;
        }
    }

    /**
     * Expects every key other than "seq" to be an epoch in milliseconds and every value to parse
     * as a double; epochs and usages stay paired by list index.
     */
    public static UsageResponse jsonToUsageResponse(JSONObject src) {
        ArrayList<Double> usages = new ArrayList<>();
        ArrayList<Long> epochs = new ArrayList<>();

        // Removes "seq" from the caller's object itself, so that JSONObject no longer holds it
        // after this call.
        src.remove("seq");
        Iterator<String> keys = src.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                String val = src.getString(key);
                // Building a Joda DateTime from millis and reading getMillis back gives the same
                // instant, so epoch equals the parsed key whatever the time zone.
                long epoch = new DateTime(Long.valueOf(key), DateUtil.getCurrentTimeZone()).getMillis();
                // A non-numeric key or value throws NumberFormatException, which the JSONException
                // handler below does not catch.
                usages.add(Double.valueOf(val));
                epochs.add(epoch);
            }
        } catch (JSONException e) {
            DatabaseManager.log(LOG_TAG, "couldn't parse json", e);
            // Any failed string lookup discards the partial lists and returns null.
            return null;
        }

        return new UsageResponse(epochs, usages);
    }

    /**
     * Decodes a binary payload of (index, float) records into a UsageResponse with one slot per
     * minute from queryStartEpoch. Slots with no record stay null, and records whose index falls
     * outside the window are ignored.
     */
    public static UsageResponse payloadToUsageResponse(byte[] payload, long queryStartEpoch, long queryEndEpoch) {
        int rawDataIncrementSize = 2;
        int length = DateUtil.getCountBetweenEpochs(queryStartEpoch, queryEndEpoch, ReportType.MINUTELY);
        // The list is pre-sized with nulls so set() can place a value at any index, in any order.
        ArrayList<Double> usages = new ArrayList<>(Collections.nCopies(length, (Double) null));
        ArrayList<Long> epochs = fillEpochs(queryStartEpoch, length);
        //decompress payload if gzipped
        InputStream zippedInputStream = new ByteArrayInputStream(payload);
        byte[] data;
        // An empty payload reads as 0xffff in isGZipped, so it is not treated as gzip and is
        // cloned as an empty array; every usage then stays null.
        if (isGZipped(zippedInputStream)) {
            data = decompressPayload(zippedInputStream);
        } else {
            data = payload.clone();
        }
        try {
            zippedInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Indexes run from 0 to length-1, so 65536 slots still fit an unsigned 2-byte index; from
        // 65537 slots on, each record uses a 4-byte index.
        if (length > Math.pow(2, 16)) {//index no longer fits in 2 bytes, use 4
            rawDataIncrementSize = 4;
        }
        // Record size is the index width plus a 4-byte float: 6 bytes or 8 bytes.
        int incrementSize = rawDataIncrementSize+4;

        ByteBuffer byteBufInt;
        Range locRange, lengthRange;
            if (rawDataIncrementSize== 2) {
                // The loop bound drops a trailing partial record. A 13-byte buffer with 6-byte
                // records decodes the records at offsets 0 and 6 and ignores the last byte.
                for (int i = 0; i + incrementSize <= data.length; i+=incrementSize) {
                    lengthRange = new Range(i, 2);
                    locRange = new Range(i+2, 4);
                    byteBufInt = ByteBuffer.wrap(data, lengthRange.location, lengthRange.length);
                    double val;
                    // getChar reads the two bytes as an unsigned little-endian value, so bytes 03
                    // 00 give index 3 and no index here is negative.
                    val = byteBufInt.order(ByteOrder.LITTLE_ENDIAN).getChar();

                    byteBufInt = ByteBuffer.wrap(data, locRange.location, locRange.length);
                    float usage;
                    // The next 4 bytes are a little-endian IEEE float, which is widened to double
                    // when stored.
                    usage = byteBufInt.order(ByteOrder.LITTLE_ENDIAN).getFloat();
                    if (val >= usages.size()) {
                        continue;
                    }
                    usages.set((int) val, (double) usage);
                }
            }
            else {
                for (int i = 0; i + incrementSize <= data.length; i+=incrementSize) {
                    lengthRange = new Range(i, 4);
                    locRange = new Range(i+4, 4);
                    byteBufInt = ByteBuffer.wrap(data, lengthRange.location, lengthRange.length);
                    int val;
                    // The 4-byte index is signed, hence the extra negative check below.
                    val = byteBufInt.order(ByteOrder.LITTLE_ENDIAN).getInt();
                    byteBufInt = ByteBuffer.wrap(data, locRange.location, locRange.length);
                    float usage;
                    usage = byteBufInt.order(ByteOrder.LITTLE_ENDIAN).getFloat();
                    if (val < 0 || val >= usages.size()) {
                        continue;
                    }
                    usages.set(val, (double) usage);
                }
            }
        Log.d(LOG_TAG, "epoch count="+epochs.size());
        return new UsageResponse(epochs, usages);

    }

    /**
     * Inflates gzip data in 1 KB chunks. On any IOException, toByteArray is never reached and an
     * empty array is returned, so a corrupt stream yields all-null usages rather than an
     * exception.
     */
    private static byte[] decompressPayload (InputStream zipped) {
        byte[] data = new byte[0];
        GZIPInputStream gis = null;
        ByteArrayOutputStream output = null;
        try {
            gis = new GZIPInputStream(zipped);
            output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while((len=gis.read(buffer)) > 0){
                output.write(buffer, 0, len);
            }
            data = output.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally, even when reading failed.
            if (gis != null) {
                try {
                    gis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Peeks at the first two bytes, treating the first as the low byte, and compares them to
     * GZIPInputStream.GZIP_MAGIC.
     */
    private static boolean isGZipped(InputStream in) {
        if(!in.markSupported()) {
            in = new BufferedInputStream(in);
        }
        // The ByteArrayInputStream from payloadToUsageResponse supports mark, so the reset below
        // rewinds that same stream to byte 0 before decompressPayload reads it.
        in.mark(2);
        int magic = 0;
        try {
            // read returns -1 at end of stream, which sets the high bits to 0xff00, so a 0- or
            // 1-byte input can never equal the magic and is treated as not gzipped.
            magic = in.read() & 0xff | ((in.read() << 8) & 0xff00);
            in.reset();
        } catch (IOException e) {
            e.printStackTrace(System.err);
            return false;
        }
        return magic == GZIPInputStream.GZIP_MAGIC;
    }

    /**
     * Builds one epoch per minute: entry i is start plus i minutes in the current time zone. For
     * example, start 0 with length 3 gives 0, 60000 and 120000.
     */
    private static ArrayList<Long> fillEpochs(long startEpoch, int length) {
        ArrayList<Long> epochs = new ArrayList<>(Collections.nCopies(length, 0L));
        DateTime start = new DateTime(startEpoch, DateUtil.getCurrentTimeZone());
        for (int i = 0; i < epochs.size(); i++) {
            epochs.set(i, start.plusMinutes(i).getMillis());
        }
        return epochs;
    }

    /**
     * Holds the offset and byte count of one field inside data; these are passed to
     * ByteBuffer.wrap so that reads begin at that offset.
     */
    private static class Range {
        Integer location;
        Integer length;
        Range(Integer location, Integer length) {
            this.location = location;
            this.length = length;
        }
    }
}
