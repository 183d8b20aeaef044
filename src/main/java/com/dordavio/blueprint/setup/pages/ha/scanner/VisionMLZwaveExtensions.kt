/*
 * Checks a scanned Z-Wave digit string and turns it into a ZwaveProvisioning holding the requested
 * keys and the DSK. readZwaveProvisioning checks the "90" lead-in first, then the version field,
 * then the checksum. The fixed-offset substrings are taken only after the length check inside
 * isValidChecksum has passed, so short input yields null instead of throwing.
 */
package com.dordavio.blueprint.setup.pages.ha.scanner

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import com.dordavio.blueprint.commons.hexStringToByteArray
import com.dordavio.blueprint.commons.toHex
import com.dordavio.blueprint.extensions.sha1
import timber.log.Timber

/*
Layout of the scanned digits:
<Lead-in "90" : 2 digits><Version : 2 digits><Checksum : 5 digits><Requested keys : 3 digits><DSK : 40 digits>

The version field is "00" for S2 and "01" for SmartStart.
The checksum is the first 2 bytes of the SHA-1 of the digits following it, as a decimal number.
*/

private const val LEAD_OFFSET = 0

private const val VERSION_OFFSET = 2

private const val REQ_KEYS_OFFSET = 9
private const val REQ_KEYS_LENGTH = 3

private const val CHECKSUM_OFFSET = 4
private const val CHECKSUM_LENGTH = 5

private const val DSK_OFFSET = 12
private const val DSK_LENGTH = 40

private fun String.hasLeadIn(): Boolean = this.startsWith("90")

private fun String.isS2(): Boolean = this.startsWith("00", VERSION_OFFSET)

private fun String.isSmartStart(): Boolean = this.startsWith("01", VERSION_OFFSET)

private fun String.isValidChecksum(): Boolean {
    // At least 52 characters are required, so the later DSK substring cannot run past the end.
    // Extra trailing digits are allowed and become part of the hashed payload.
    if (this.length < DSK_OFFSET + DSK_LENGTH) return false
    val checksum = this.substring(CHECKSUM_OFFSET, CHECKSUM_OFFSET + CHECKSUM_LENGTH)
    val payload = this.substring(CHECKSUM_OFFSET + CHECKSUM_LENGTH)
    val payloadHash = payload.sha1().hexStringToByteArray()
    // The first two hash bytes, parsed as one hex number, give a value from 0 to 65535. The
    // comparison is numeric, so leading zeros in the scanned five digits do not matter.
    val genSum = toHex(payloadHash.take(2).toByteArray()).toLong(16)
    return checksum.toLongOrNull() == genSum.toString().toLong()
}

private fun String.getRequestedKeys(): String =
    this.substring(REQ_KEYS_OFFSET, REQ_KEYS_OFFSET + REQ_KEYS_LENGTH)

private fun String.getDSK(): String =
    this.substring(DSK_OFFSET, DSK_OFFSET + DSK_LENGTH)

fun FirebaseVisionBarcode.readZwaveProvisioning(): ZwaveProvisioning? = this.displayValue
    ?.takeIf {
        it.hasLeadIn()
    }?.takeIf {
        it.isS2() || it.isSmartStart()
    }?.takeIf {
        it.isValidChecksum()
    }?.let { value ->

        value.getRequestedKeys()?.let { keys ->
            value.getDSK()?.let { dsk ->
                Timber.d("device found={$keys}")
                ZwaveProvisioning(dsk, keys)
            }
        }
    }
