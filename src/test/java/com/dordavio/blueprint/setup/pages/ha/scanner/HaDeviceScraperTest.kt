/*
 * Checks which barcode values HaDeviceScraper.readData accepts and what it returns: a ZWave result
 * with provisioning for Z-Wave S2 and SmartStart codes, a Zigbee result with a filter for Z:/I:
 * codes, and null for anything else. zwaveCode builds valid Z-Wave text with the same checksum
 * rule the scraper checks, and the refusal tests change one part of such a code at a time.
 */
package com.dordavio.blueprint.setup.pages.ha.scanner

import android.app.Application
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import java.security.MessageDigest

/**
 * The QR code rules of the device scanner: Z-Wave S2 and SmartStart codes (lead-in 90, version,
 * checksum, requested keys, DSK) and Zigbee codes (Z: MAC, I: install code).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HaDeviceScraperTest {

    private val dsk = "3412356789012345678901234567890123456789"
    private val keys = "135"

    /** Lead-in and version, then the checksum over the digits after it. */
    private fun zwaveCode(version: String, payload: String = keys + dsk): String {
        // The checksum covers only the payload, not the lead-in or version.
        val hash = MessageDigest.getInstance("SHA-1").digest(payload.toByteArray(Charsets.UTF_8))
        val checksum = ((hash[0].toInt() and 0xff) shl 8) or (hash[1].toInt() and 0xff)
        // Two hash bytes give 0 to 65535, always five digits once padded; a code laid out as 2 + 2
        // + 5 digits is followed by the payload.
        return "90" + version + String.format("%05d", checksum) + payload
    }

    /**
     * The callback passed to the scraper is empty; these tests only look at readData's return
     * value.
     */
    private fun scraper(limit: HaType? = null) =
        HaDeviceScraper(RuntimeEnvironment.getApplication(), limit) {}

    private fun read(value: String, limit: HaType? = null) =
        scraper(limit).readData(FirebaseVisionBarcode(FirebaseVisionBarcode.FORMAT_QR_CODE, value))

    @Test
    fun s2AndSmartStartCodesGiveTheirKeysAndDsk() {
        // Versions 00 and 01 are both read the same way.
        for (version in listOf("00", "01")) {
            val result = read(zwaveCode(version))
            assertTrue(result is ZWave)
            assertEquals(ZwaveProvisioning(dsk, keys), (result as ZWave).provisioning)
        }
    }

    @Test
    fun zwaveCodesWithAWrongChecksumLeadInOrVersionAreRefused() {
        val good = zwaveCode("00")
        // Characters 4 to 8 hold the checksum; adding 1 modulo 100000 always changes it, so 04660
        // becomes 04661 and 99999 wraps to 00000.
        val badChecksum = good.substring(0, 4) + ((good.substring(4, 9).toInt() + 1) % 100000).toString().padStart(5, '0') + good.substring(9)
        assertNull(read(badChecksum))
        assertNull(read("91" + good.substring(2)))
        // The checksum is valid here, so the refusal comes from version 02 alone.
        assertNull(read(zwaveCode("02")))
    }

    @Test
    fun aCutOffZwaveCodeIsRefused() {
        assertNull(read("9000"))
        // The checksum matches this shortened payload, so only its length can cause the refusal.
        assertNull(read(zwaveCode("00", keys + dsk.substring(0, 10))))
    }

    @Test
    fun zigbeeCodeGivesMacAndInstallCodeUnlessLimitedToZwave() {
        val mac = "000D6F000A1B2C3D"
        val installCode = "83FED3407A939723A5C639B26916D505C3B5"
        // The MAC address and install code are separated by a space, each after its own prefix.
        val value = "Z:$mac I:$installCode"
        val result = read(value)
        assertTrue(result is Zigbee)
        assertEquals(mac, (result as Zigbee).filter.macAddress.text)
        assertEquals(installCode, result.filter.installCode.text)

        // The same valid Zigbee text is refused when the scraper is limited to Z-Wave, and a code
        // without an I: part is refused too.
        assertNull(read(value, HaType.ZWave))
        assertNull(read("Z:$mac only"))
    }
}
