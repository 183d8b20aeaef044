package com.dordavio.blueprint.commons

import com.dordavio.blueprint.commons.logger.Log
import com.dordavio.blueprint.commons.logger.Logger

/**
 * Logs msg under tag when filter is enabled in [Logger], at level (an android.util.Log priority).
 */
@JvmOverloads
fun log(tag: String, msg: String?, filter: Logger.Filter, level: Int = Log.DEBUG, t: Throwable? = null) {
    Logger.Builder().logFor(filter).setTag(tag).setLogLevel(level).setException(t).log(msg ?: "null")
}

/**
 * Logs msg with this string as the tag, as [log] does.
 */
@JvmName("logWithTag")
fun String.log(msg: String?, filter: Logger.Filter) {
    log(this, msg, filter)
}

// Unsigned arithmetic on signed holders, as java.lang.Integer/Short/Byte do it.

fun Byte.toUnsignedInt(): Int = java.lang.Byte.toUnsignedInt(this)

fun Short.toUnsignedInt(): Int = java.lang.Short.toUnsignedInt(this)

infix fun Int.and(other: Byte): Int = this and other.toInt()

fun Int.toUnsignedLong(): Long = Integer.toUnsignedLong(this)

fun Int.divideUnsigned(divisor: Int): Int = Integer.divideUnsigned(this, divisor)

fun Int.remainderUnsigned(divisor: Int): Int = Integer.remainderUnsigned(this, divisor)

fun Int.compareUnsigned(other: Int): Int = Integer.compareUnsigned(this, other)

fun String.parseUnsignedInt(radix: Int = 10): Int = Integer.parseUnsignedInt(this, radix)

/**
 * "0A1f" gives bytes 0x0A, 0x1F; an odd trailing digit is dropped.
 */
fun String.hexStringToByteArray(): ByteArray =
        ByteArray(length / 2) { ((Character.digit(this[it * 2], 16) shl 4) + Character.digit(this[it * 2 + 1], 16)).toByte() }

/**
 * Lower-case hex, two digits a byte.
 */
fun toHex(bytes: ByteArray): String = bytes.joinToString("") { String.format("%02x", it) }
