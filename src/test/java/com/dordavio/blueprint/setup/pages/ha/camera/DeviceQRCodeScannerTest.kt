/*
 * Checks that DeviceQRCodeScanner, opened for Z-Wave only, reads an S2 code from one camera frame
 * and returns its provisioning. frame draws a QR code into the luminance plane of a hand-built
 * Image wrapped in an ImageProxy. The test builds the code text, opens the activity with the
 * camera permission granted, and passes the frame straight to the ImageAnalysis use case bound
 * through ProcessCameraProvider. It then waits for the activity to finish and reads the DeviceItem
 * from its result intent.
 */
package com.dordavio.blueprint.setup.pages.ha.camera

import android.Manifest
import android.app.Activity
import android.media.Image
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import com.dordavio.blueprint.devices.ui.manager.items.DeviceItem
import com.dordavio.blueprint.setup.pages.ha.scanner.HaType
import com.dordavio.blueprint.setup.pages.ha.scanner.ZwaveProvisioning
import com.dordavio.blueprint.tools.SignedInStandIn
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer
import java.security.MessageDigest

/** The Z-Wave inclusion page's scanner: a camera frame showing an S2 code returns its DSK and keys. */
@RunWith(RobolectricTestRunner::class)
class DeviceQRCodeScannerTest {

    /**
     * Created with an empty configuration block; its server is stopped after each test.
     */
    private val api = SignedInStandIn { }

    @After
    fun tearDown() { api.server.stop(); stopKoin() }

    /** A camera frame whose luminance plane shows [text] as a QR code. */
    private fun frame(text: String): ImageProxy {
        // QRCodeWriter scales the code to fill this 240 by 240 square, so each element of the bit
        // matrix is one pixel.
        val size = 240
        val bits = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        // Row-major order: index i is column i % size and row i / size. Dark modules become 0, and
        // light ones become -1, which is 0xFF as an unsigned byte, the brightest value.
        val y = ByteArray(size * size) { if (bits[it % size, it / size]) 0 else -1 }
        val plane = object : Image.Plane() {
            // A row stride equal to the width and a pixel stride of 1 describe the tightly packed
            // array built above.
            override fun getRowStride() = size; override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(y)
        }
        val image = object : Image() {
            init { mIsImageValid = true }
            override fun getFormat() = 35; override fun getWidth() = size; override fun getHeight() = size
            override fun getTimestamp() = 0L; override fun getTransform() = 0; override fun getScalingMode() = 0
            override fun getPlanes() = arrayOf(plane); override fun close() {}
        }
        return object : ImageProxy {
            override fun getImage() = image; override fun getImageInfo() = ImageInfo { 0 }; override fun close() {}
        }
    }

    @Test
    fun scannedS2CodeReturnsItsProvisioningToTheCaller() {
        val dsk = "3412356789012345678901234567890123456789"
        // The payload is the keys "135" followed by the 40-digit DSK, the part the checksum
        // covers.
        val payload = "135$dsk"
        val hash = MessageDigest.getInstance("SHA-1").digest(payload.toByteArray())
        // The checksum is the first two SHA-1 bytes read as an unsigned 16-bit number, padded to
        // five digits; bytes 0x01 and 0x02 would give 258, written "00258". "9000" is the lead-in
        // 90 and version 00 in front of it.
        val code = "9000" + String.format("%05d", ((hash[0].toInt() and 0xff) shl 8) or (hash[1].toInt() and 0xff)) + payload
        val app = RuntimeEnvironment.getApplication()
        // The permission is granted before the activity starts, so it binds its camera use cases
        // during setup.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val scanner = Robolectric.buildActivity(DeviceQRCodeScanner::class.java,
            DeviceQRCodeScanner.newIntent(app, limitedTo = HaType.ZWave)).setup().visible().get()
        // single() fails if the activity bound no ImageAnalysis or more than one.
        val analysis = ProcessCameraProvider.getInstance(app).get().boundUseCases.filterIsInstance<ImageAnalysis>().single()
        // The frame is analysed directly on the test thread, with no camera involved.
        analysis.analyze(frame(code))
        SignedInStandIn.idleUntil { scanner.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        val item = shadowOf(scanner).resultIntent.getParcelableExtra<DeviceItem>("deviceItem")!!
        // The result splits the payload back into the DSK and the keys "135".
        assertEquals(ZwaveProvisioning(dsk, "135"), item.zWaveProvisioning)
    }
}
