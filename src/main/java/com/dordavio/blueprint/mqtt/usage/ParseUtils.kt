/*
 * Turns server usage data into usable values from three inputs: a JSON array of daily kWh sums, a
 * JSON object mapping times to usage strings, and a binary per-minute payload that may be gzipped.
 * The binary path first allocates one empty slot and one epoch per minute of the requested span.
 * It then detects and unpacks gzip and decodes fixed-size little-endian records into those slots.
 * The JSON paths return null when a JSONException occurs.
 */
package com.dordavio.blueprint.mqtt.usage

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dordavio.blueprint.commons.log
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.commons.usage.UsageResponse
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.mqtt.messaging.addMinutes
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import org.json.JSONException
import org.json.JSONObject

object ParseUtils {

    private val LOG_TAG = ParseUtils::class.java.simpleName

    /**
     * The get call throws JSONException when daily_kwh_sums is missing, which gives null;
     * otherwise Gson turns that value's JSON text into a list of doubles.
     */
    fun jsonToDailySums(response: JSONObject): List<Double>? {
        return try {
            log(LOG_TAG, "command returned: " + response.get("daily_kwh_sums").toString(), Logger.Filter.DATA)
            val gson = Gson()
            gson.fromJson(response.get("daily_kwh_sums").toString(), object : TypeToken<List<Double>>() {}.type)
        } catch (exception: JSONException) {
            log(LOG_TAG, "Couldn't parse json", Logger.Filter.DATA, Log.ERROR, exception)
            null
        }

    }

    fun jsonToUsageResponse(obj: JSONObject): UsageResponse? {
        val usageList = ArrayList<Double>()
        val epochList = ArrayList<Long>()
        // Removes seq from the caller's own object, so every remaining key is treated as a time.
        obj.remove("seq")
        val keys = obj.keys()
        try {
            while (keys.hasNext()) {
                val key = keys.next()
                // Each key is a time in milliseconds and each value is a usage number stored as a
                // string; each key adds one entry to each list, so the lists stay paired by index.
                val value = obj.getString(key)
                val time = key.toLong()
                val epoch = org.joda.time.DateTime(time, DateUtil.getCurrentTimeZone()).millis
                val usage = java.lang.Double.parseDouble(value)
                usageList.add(usage)
                epochList.add(epoch)
            }
        } catch (exception: JSONException) {
            log(LOG_TAG, "Couldn't parse json", Logger.Filter.DATA, Log.ERROR, exception)
            return null
        }

        return UsageResponse(epochList, usageList)
    }

    fun payloadToUsageResponse(payload: ByteArray, startEpoch: Long, endEpoch: Long): UsageResponse {
        // Creates one null slot per whole minute between the two epochs, so a 1440-minute span
        // gives 1440 slots; minutes missing from the payload stay null.
        val usageArray: MutableList<Double?> = kotlin.collections.ArrayList(java.util.Collections.nCopies(TimeUnit.MILLISECONDS.toMinutes(endEpoch - startEpoch).toInt(), null))
        // The epochs list has the same length as the slots, so epochs[i] is the time of
        // usageArray[i].
        val epochs = fillEpochs(startEpoch, usageArray.size)
        val byteArrayInputStream = ByteArrayInputStream(payload)
        // isGZipped resets the stream after peeking, so decompressPayload reads from the start; a
        // failed decompression yields an empty array and leaves every slot null.
        val rawArray: ByteArray =
            if (isGZipped(byteArrayInputStream)) {
                decompressPayload(byteArrayInputStream)
            }
            else {
                payload.clone()
            }

        try {
            byteArrayInputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Minute indexes need 4 bytes once they no longer fit in 16 bits
        val keySize = if (usageArray.size > Math.pow(2.0, 16.0)) 4 else 2
        // Each record is a little-endian minute index followed by a 4-byte little-endian float, so
        // a record is 6 bytes for short spans and 8 bytes beyond 65536 minutes.
        val recordSize = keySize + 4
        var i = 0
        if (keySize == 2) {
            // The loop stops before a trailing partial record, so with 14 bytes it decodes two
            // records and ignores the last 2 bytes.
            while (i + recordSize <= rawArray.size) {
                val minuteRange = Range(i, 2)
                val readingRange = Range(i + 2, 4)
                // Reading the index as a char makes it unsigned 16-bit, so the bytes 05 00 give
                // minute 5.
                val minute = java.nio.ByteBuffer.wrap(rawArray, minuteRange.location!!, minuteRange.length!!).order(ByteOrder.LITTLE_ENDIAN).char.toInt()
                val reading = java.nio.ByteBuffer.wrap(rawArray, readingRange.location!!, readingRange.length!!).order(ByteOrder.LITTLE_ENDIAN).float.toDouble()
                // Indexes outside the span are skipped, and a repeated minute keeps its last
                // reading.
                if (minute in usageArray.indices) {
                    usageArray[minute] = reading
                }
                i += recordSize
            }
        } else {
            while (i + recordSize <= rawArray.size) {
                val minuteRange = Range(i, 4)
                val readingRange = Range(i + 4, 4)
                // The 32-bit index is read as a signed int, so a value with the top bit set
                // becomes negative and fails the range check.
                val minute = java.nio.ByteBuffer.wrap(rawArray, minuteRange.location!!, minuteRange.length!!).order(ByteOrder.LITTLE_ENDIAN).int
                val reading = java.nio.ByteBuffer.wrap(rawArray, readingRange.location!!, readingRange.length!!).order(ByteOrder.LITTLE_ENDIAN).float.toDouble()
                if (minute in usageArray.indices) {
                    usageArray[minute] = reading
                }
                i += recordSize
            }
        }
        Log.d(LOG_TAG, "epoch count=" + epochs.size)
        return UsageResponse(epochs, usageArray)
    }

    private fun <T> while_(nextValue: () -> T, condition: (T) -> Boolean, body: (T) -> Unit) {
        var value = nextValue()
        while (condition.invoke(value)) {
            body.invoke(value)
            value = nextValue()
        }
    }

    private fun decompressPayload(input: InputStream): ByteArray {
        val defaultArray = ByteArray(0)
        var buffer: ByteArray

        var gis: GZIPInputStream? = null
        var os: ByteArrayOutputStream? = null
        try {
            gis = GZIPInputStream(input)
            os = ByteArrayOutputStream()

            buffer = ByteArray(1024)
            var len: Int

            while (gis.read(buffer).also { len = it } != -1) {
                os.write(buffer, 0, len)
            }
            buffer = os.toByteArray()

        } catch (e: IOException) {
            e.printStackTrace()
            buffer = defaultArray

        } finally {
            try {
                gis?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                os?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        return buffer
    }

    private fun isGZipped(input: InputStream): Boolean {
        var input = input
        if (!input.markSupported()) {
            input = BufferedInputStream(input)
        }
        input.mark(2)
        return try {
            // Joins the first two bytes with the first as the low byte, matching GZIP_MAGIC; an
            // empty stream reads -1 twice, which gives 0xffff and so no match.
            val magic = input.read() and 0xff or (input.read() shl 8 and 0xff00)
            input.reset()
            magic == GZIPInputStream.GZIP_MAGIC
        } catch (e: IOException) {
            e.printStackTrace(System.err)
            false
        }

    }

    /**
     * Builds count epochs, one per minute slot, each taken from the start date with addMinutes(i).
     */
    private fun fillEpochs(epochStart: Long, count: Int): ArrayList<Long> {
        val epochs = ArrayList(java.util.Collections.nCopies(count, 0L))
        val epochDate = java.util.Date()
        epochDate.time = epochStart
        var i = 0
        val n = epochs.size
        while (i < n) {
            val newEpoch = epochDate.addMinutes(i).time
            epochs[i] = newEpoch
            ++i
        }
        return epochs
    }

    /**
     * Holds the offset and byte count of one field of a record within the raw payload.
     */
    private class Range(internal var location: Int?, internal var length: Int?)

}
