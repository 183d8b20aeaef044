/*
 * Computes a reflected 16-bit CRC (polynomial 0x8408, register preset 0xffff) over the first
 * `length` bytes when constructed and keeps it in `value`; the String constructor first converts
 * its input with hexStringToByteArray, and isValid compares `value` with CRC_OK.
 */
package com.dordavio.blueprint.commons.utils

import com.dordavio.blueprint.commons.and
import com.dordavio.blueprint.commons.hexStringToByteArray
import com.dordavio.blueprint.commons.toUnsignedInt

class CRC16(bytes: ByteArray?, length: Short) {
    private val CCIT_CRC_POLY = 0x8408
    private val CRC_OK = 0x470F

    var value: Short = 0

    constructor(string: String, length: Short): this(string.hexStringToByteArray(), length)

    init {
        var crc = 0xffff
        var len = length
        if (len.toUnsignedInt().equals(0) || bytes == null) {
            value = (-0x10000).toShort()
        } else {

        // Processes exactly `length` bytes from the start of the array
        var index = 0
        while (true) {
            var v = (0x00ff and bytes!![index++].toUnsignedInt())
            for (i in 0..7.toByte()) {
                // Infix and/xor bind tighter than !=, so this compares the low bits of crc and v;
                // when they differ, the polynomial is shifted in.
                if (0x0001 and crc xor (0x0001 and v) != 0)
                    crc = (crc ushr 1) xor CCIT_CRC_POLY
                else
                    crc = crc ushr 1
                v = v ushr 1
            }
            len--
            if (len == 0.toShort())
                break
        }

        // Invert the result and swap its two bytes
        crc = (crc.inv() shl 8) or ((crc.inv() shr 8) and 0xff)
        value = crc.toShort()
        }
    }

    val isValid: Boolean
        get() = value.toInt() == CRC_OK

}
