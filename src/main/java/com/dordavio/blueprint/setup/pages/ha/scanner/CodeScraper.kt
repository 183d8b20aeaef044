/*
 * Feeds camera frames to a barcode detector restricted to Data Matrix and QR codes and reports the
 * first value a subclass can read. analyze optionally crops the frame to the area set by
 * limitScanArea, then starts detection asynchronously, and both the success and failure listeners
 * close the frame. Found codes pass through handleResults, which uses readData to pick the first
 * acceptable one for onDetected.
 */
package com.dordavio.blueprint.setup.pages.ha.scanner

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy

import com.google.firebase.FirebaseApp
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata

import timber.log.Timber

abstract class CodeScraper<T>(context: Context, internal val onDetected: (T) -> Unit) : ImageAnalysis.Analyzer {

    /** Optional area the camera image is cropped to before scanning */
    private var scanArea: RectF? = null

    /**
     * Built on first use, initializing Firebase with the application context before the detector
     * is requested.
     */
    internal val detector by lazy {
        FirebaseApp.initializeApp(context.applicationContext)
        FirebaseVision.getInstance().getVisionBarcodeDetector(
                FirebaseVisionBarcodeDetectorOptions.Builder().setBarcodeFormats(
                        FirebaseVisionBarcode.FORMAT_DATA_MATRIX,
                        FirebaseVisionBarcode.FORMAT_QR_CODE
                ).build()
        )
    }


    fun limitScanArea(area: RectF) {
        scanArea = area
    }

    override fun analyze(imageProxy: ImageProxy) {
        imageProxy.image?.run {
            scanArea?.let {
                val intRect = Rect()
                // roundOut widens the area to whole pixels, so (10.2, 5.7, 99.1, 50.0) becomes
                // (10, 5, 100, 50).
                it.roundOut(intRect)
                cropRect = intRect
            }

            val image = FirebaseVisionImage.fromMediaImage(this, getFirebaseRotationDegrees(imageProxy.imageInfo))

            var handling = false
            detector.detectInImage(image).addOnSuccessListener { codes ->
                if (codes.isNotEmpty()) {
                    handleResults(codes) {
                        detector.close()
                        if (!handling) {
                            handling = true
                            onDetected(it)
                        }
                    }
                }
                // Closing the frame inside the listeners keeps it open while detection reads it
                // asynchronously.
                imageProxy.close()
            }.addOnFailureListener { e ->
                Timber.e(e, "something went wrong")
                imageProxy.close()
            }
        }
    }

    /**
     * Calls matchFound at most once, with the first barcode in list order that readData maps to a
     * non-null value, and calls nothing if no barcode maps.
     */
    internal fun handleResults(barcodes: List<FirebaseVisionBarcode>, matchFound: (T) -> Unit) {
        barcodes.mapNotNull { readData(it) }
                .takeIf { it.isNotEmpty() }
                ?.first()
                ?.let { matchFound(it) }
    }

    abstract fun readData(barcode: FirebaseVisionBarcode): T?

    private fun getFirebaseRotationDegrees(rotation: ImageInfo) =  when (rotation.rotationDegrees) {
        // Any rotation other than these four makes analyze throw IllegalArgumentException.
        0 -> FirebaseVisionImageMetadata.ROTATION_0
        90 -> FirebaseVisionImageMetadata.ROTATION_90
        180 -> FirebaseVisionImageMetadata.ROTATION_180
        270 -> FirebaseVisionImageMetadata.ROTATION_270
        else -> throw IllegalArgumentException("Not supported")
    }

}
