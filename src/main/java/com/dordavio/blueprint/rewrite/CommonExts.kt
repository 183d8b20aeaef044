/*
 * Gathers small helpers for toasts, null handling, maps, build checks, logging and saving files,
 * and decodes minute-level usage payloads into Usage or UsageData lists. Both payload decoders
 * take the same path. isGZipped peeks at the first two bytes and resets the stream, and
 * decompressPayload inflates gzip input. Fixed-size key/value blocks are then read through
 * Range-bounded ByteBuffers into one reading slot per minute, and fillEpochs supplies each slot's
 * timestamp. isGZipped must leave the stream at its start, because decompressPayload reads the
 * gzip header from that same stream.
 */
package com.dordavio.blueprint.rewrite

import android.content.Context
import android.os.Environment
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.rewrite.core.Flavor
import com.dordavio.blueprint.rewrite.core.countBetween
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import com.dordavio.blueprint.rewrite.mvi.usage.domain.Usage
import com.dordavio.blueprint.rewrite.usage.domain.DeviceType
import com.dordavio.blueprint.rewrite.usage.domain.ReportType
import com.dordavio.blueprint.rewrite.usage.domain.Source
import com.dordavio.blueprint.rewrite.usage.domain.UsageData
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.GZIPInputStream
import kotlin.math.pow
import kotlin.math.round
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import timber.log.Timber

/**
 * The default context comes from requireContext() at call time, so calling this on a fragment that
 * is not attached throws before any toast is shown.
 */
fun Fragment.toast(text: String, context: Context = requireContext(), duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(context, text, duration).show()
}

inline fun <T, R> whenNotNull(input: T?, function: (T) -> R): R? = input?.let { function(it) }

inline fun <T, R> whenNotNullOrElse(input: T?, inputNotNullFunction: (T) -> R, inputIsNullFunction: () -> R): R =
    if (input != null) inputNotNullFunction(input) else inputIsNullFunction()

/**
 * Unlike get, a key that is present but mapped to null throws NullPointerException rather than
 * returning the default; only an absent key yields o.
 */
fun <K, V> Map<K, V>.getOrDefaultKt(key: K, o: V): V {
   return if (containsKey(key)) {
        get(key) ?: throw NullPointerException()
    } else o
}

/**
 * Returns a new map with the pair added when the key is absent; when it is present, the existing
 * value is kept and this same map is returned.
 */
fun <K, V> Map<K, V>.addIfMissing(key: K, value: V): Map<K, V> =
    if (!containsKey(key)) this + (key to value) else this

fun hasEnergyBridge() = DordavioApp.energyBridge != null
fun isMidamSNID() = PowerCore.apiClient().serviceNetworkId == Flavor.MIDAMERICAN.serviceNetworkId
fun isMidam() = "dte" == Flavor.MIDAMERICAN.flavorName

fun isMidamWithNoEb() = !hasEnergyBridge() && isMidam()

fun Any.tag(): String = this.javaClass.simpleName
/**
 * The extension forms build the tag from the prefix plus the receiver's simple class name, while
 * the top-level forms use the prefix alone as the tag.
 */
fun Any.logi(message: String, tagPrefix: String = "PaintedWolf:") = Log.i(tagPrefix + tag(), message)
fun Any.logi(input: Any, tagPrefix: String = "PaintedWolf:") = logi(input.toString(), tagPrefix)
fun logi(message: String, tagPrefix: String = "PaintedWolf:") = Log.i(tagPrefix, message)
fun logi(input: Any, tagPrefix: String = "PaintedWolf:") = Log.i(tagPrefix, input.toString())

fun loge(message: String, tagPrefix: String = "PaintedWolf:") = Log.e(tagPrefix, message)
fun loge(input: Any, tagPrefix: String = "PaintedWolf:") = Log.e(tagPrefix, input.toString())

fun Throwable.tloge() = Timber.tag(getTAG()).e(this)
fun Any.getTAG() = this.javaClass.simpleName
fun UseCase.log() = Timber.tag(getTAG()).i("create")

/**
 * An existing file with that name in the public Downloads folder is truncated and replaced, and
 * failures to open or write the file propagate as exceptions.
 */
fun storeToDownloads(byteArray: ByteArray, filename: String) {
    val file = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
        filename
    )

    FileOutputStream(file).use { it.write(byteArray) }
}

/**
 * Checks if this object is equal to any element of [others]
 */
fun <T : Any> T.equalsAnyOf(others: Collection<T>) = others.any { this == it }

/**
 * The payload is a sequence of little-endian blocks, each a minute index followed by a 4-byte
 * float reading; minutes with no block stay at 0.0. Keep this decoder and payloadToUsageData in
 * step, as they parse identically.
 */
fun payloadToUsage(
    payload: ByteArray,
    startEpoch: Long,
    endEpoch: Long,
    deviceType: DeviceType,
    deviceUuid: String
): List<Usage> {
    val count = countBetween(ReportType.BY_MINUTE, startEpoch, endEpoch)
    val readings = DoubleArray(count)
    val inputStream = ByteArrayInputStream(payload)
    val decompressed: ByteArray = (if (isGZipped(inputStream)) decompressPayload(inputStream) else payload.clone())
        .also { inputStream.close() }
    // Index width follows the range length: a day of 1440 minutes fits 2-byte keys, giving 6-byte
    // blocks, while more than 65536 slots switches to 4-byte keys and 8-byte blocks.
    val dataSize: Int = if (count > 2.0.pow(16)) 4 else 2
    val blockSize = (dataSize.toFloat() + 4).toInt()
    if (dataSize == 2) {
        for (i in decompressed.indices step blockSize) {
            // A trailing partial block is dropped: with 6-byte blocks and 14 bytes of data, blocks
            // start at 0 and 6, and the one at 12 is skipped.
            if (i + blockSize > decompressed.size) break
            val rKey = Range(i, dataSize)
            val rValue = Range(i + dataSize, 4)
            val key = ByteBuffer.wrap(decompressed, rKey.location, rKey.length).order(ByteOrder.LITTLE_ENDIAN)
            val value = ByteBuffer.wrap(decompressed, rValue.location, rValue.length).order(ByteOrder.LITTLE_ENDIAN)
            // Reading the key as a char treats it as unsigned, so the index spans 0 to 65535.
            val index = key.char.toInt()
            // Keys outside the range are ignored, and a repeated key overwrites the earlier
            // reading.
            if (index in readings.indices) readings[index] = value.float.toDouble()
        }
    } else {
        for (i in decompressed.indices step blockSize) {
            if (i + blockSize > decompressed.size) break
            val rKey = Range(i, dataSize)
            val rValue = Range(i + dataSize, 4)
            val key = ByteBuffer.wrap(decompressed, rKey.location, rKey.length).order(ByteOrder.LITTLE_ENDIAN)
            val value = ByteBuffer.wrap(decompressed, rValue.location, rValue.length).order(ByteOrder.LITTLE_ENDIAN)
            val index = key.int
            if (index in readings.indices) readings[index] = value.float.toDouble()
        }
    }

    // Determine actual length - Data payload can be truncated if early minutes are 0
    val firstMinuteWithUsage = readings.indexOfFirst { it != 0.0 }
        .let { if (it == -1) readings.size else it }
    // Generate minute epochs for the whole range
    val epochs = fillEpochs(startEpoch, count)
    // Leading zero minutes are dropped but later zeros are kept: readings 0, 0, 1.5, 0 give two
    // entries, at minutes 2 and 3. An all-zero or empty payload yields an empty list.
    return mutableListOf<Usage>().apply {
        // Parse readings starting at first minute with usage
        for (i in firstMinuteWithUsage until count) {
            add(
                Usage(
                    timestampEpoch = epochs[i],
                    value = readings[i],
                    deviceUuid = deviceUuid,
                    reportType = ReportType.BY_MINUTE,
                    deviceType = deviceType,
                    source = Source.MQTT,
                    siteId = DordavioApp.siteId,
                    min = 0.0
                )
            )
        }
    }
}

fun payloadToUsageData(
    payload: ByteArray,
    startEpoch: Long,
    endEpoch: Long,
    deviceType: DeviceType,
    deviceUuid: String
): List<UsageData> {
    val count = countBetween(ReportType.BY_MINUTE, startEpoch, endEpoch)
    val readings = DoubleArray(count)
    val inputStream = ByteArrayInputStream(payload)
    val decompressed: ByteArray = (if (isGZipped(inputStream)) decompressPayload(inputStream) else payload.clone())
        .also { inputStream.close() }
    val dataSize: Int = if (count > 2.0.pow(16)) 4 else 2
    val blockSize = (dataSize.toFloat() + 4).toInt()
    if (dataSize == 2) {
        for (i in decompressed.indices step blockSize) {
            if (i + blockSize > decompressed.size) break
            val rKey = Range(i, dataSize)
            val rValue = Range(i + dataSize, 4)
            val key = ByteBuffer.wrap(decompressed, rKey.location, rKey.length).order(ByteOrder.LITTLE_ENDIAN)
            val value = ByteBuffer.wrap(decompressed, rValue.location, rValue.length).order(ByteOrder.LITTLE_ENDIAN)
            val index = key.char.toInt()
            if (index in readings.indices) readings[index] = value.float.toDouble()
        }
    } else {
        for (i in decompressed.indices step blockSize) {
            if (i + blockSize > decompressed.size) break
            val rKey = Range(i, dataSize)
            val rValue = Range(i + dataSize, 4)
            val key = ByteBuffer.wrap(decompressed, rKey.location, rKey.length).order(ByteOrder.LITTLE_ENDIAN)
            val value = ByteBuffer.wrap(decompressed, rValue.location, rValue.length).order(ByteOrder.LITTLE_ENDIAN)
            val index = key.int
            if (index in readings.indices) readings[index] = value.float.toDouble()
        }
    }

    // Determine actual length - Data payload can be truncated if early minutes are 0
    val firstMinuteWithUsage = readings.indexOfFirst { it != 0.0 }
        .let { if (it == -1) readings.size else it }
    // Generate minute epochs for the whole range
    val epochs = fillEpochs(startEpoch, count)
    return mutableListOf<UsageData>().apply {
        // Parse readings starting at first minute with usage
        for (i in firstMinuteWithUsage until count) {
            add(UsageData(
                timestamp = epochs[i],
                deviceUuid = deviceUuid,
                siteId =  DordavioApp.siteId,
                energyValue = readings[i],
                reportType = ReportType.BY_MINUTE,
                deviceType = deviceType,
                source = Source.MQTT
            ))
        }
    }
}

private fun isGZipped(inputStream: InputStream): Boolean {
    // The byte-array streams passed in here support mark, so reset returns that same stream to its
    // start for the later decompressPayload call.
    val stream = if (!inputStream.markSupported()) BufferedInputStream(inputStream) else inputStream
    var magic = -1
    stream.mark(2)
    try {
        // The first byte forms the low half and the second the high half, matching GZIP_MAGIC as a
        // little-endian 16-bit value. An empty stream reads -1 twice, combining to 0xFFFF and so
        // returning false; an IOException leaves magic at -1, also false.
        magic = stream.read() and 0xFF or ((stream.read() shl 8) and 0xFF00)
        stream.reset()
    } catch (ex: IOException) {
        loge(ex)
    }

    return magic == GZIPInputStream.GZIP_MAGIC
}

/**
 * Any IOException, such as a corrupt gzip body, is logged and gives an empty array, which the
 * payload decoders turn into an empty result.
 */
private fun decompressPayload(inputStream: InputStream): ByteArray {
    var zipStream: GZIPInputStream? = null
    var byteStream: ByteArrayOutputStream? = null
    return try {
        zipStream = GZIPInputStream(inputStream)
        byteStream = ByteArrayOutputStream()
        var bytesRead: Int
        val buffer = ByteArray(1024)
        bytesRead = zipStream.read(buffer)
        // Copies in 1 KB chunks until read returns -1 at the end of the inflated data.
        while (bytesRead > 0) {
            byteStream.write(buffer, 0, bytesRead)
            bytesRead = zipStream.read(buffer)
        }
        byteStream.toByteArray()
    } catch (ex: IOException) {
        loge(ex)
        ByteArray(0)
    } finally {
        try {
            if (zipStream != null) zipStream.close()
            if (byteStream != null) byteStream.close()
        } catch (ex: IOException) {
            loge(ex)
        }
    }
}

/**
 * Entry i is the start time plus i minutes in milliseconds; a start of 0 gives 0, 60000, 120000
 * and so on.
 */
private fun fillEpochs(epochStart: Long, count: Int): LongArray {
    val epochs = LongArray(count)
    val start = DateTime(epochStart, DateTimeZone.getDefault())
    for (i in 0 until count) {
        epochs[i] = start.plusMinutes(i).millis
    }
    return epochs
}

/**
 * Scales by 10^decimals, rounds to the nearest whole number and scales back: 3.14159.round(2)
 * becomes 314.159, then 314.0, then 3.14. Ties go to the even neighbour, and decimals of zero or
 * less round to a whole number.
 */
fun Double.round(decimals: Int): Double {
    var multiplier = 1.0
    repeat(decimals) { multiplier *= 10 }
    return round(this * multiplier) / multiplier
}
/**
 * Returns the same simple class name as tag() and getTAG(); the JvmName keeps the getter callable
 * as TAG() from Java.
 */
val Any.TAG: String @JvmName("TAG") get() = getTAG()
