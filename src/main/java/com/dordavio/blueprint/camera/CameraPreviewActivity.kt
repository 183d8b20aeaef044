package com.dordavio.blueprint.camera

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.os.Bundle
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dordavio.blueprint.CustomerAwareActivity
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Shows a camera preview: subclasses give the layout and the use cases, which are bound to this
 * activity's lifecycle once the camera permission is granted.
 */
abstract class CameraPreviewActivity : CustomerAwareActivity() {

    abstract val layoutResId: Int

    abstract fun bindUsecases(): List<UseCase>

    /** Frames are analysed on this thread. */
    protected val cameraExecutor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    protected val aspectRatio: Int = AspectRatio.RATIO_4_3

    protected val rotation: Int
        get() = windowManager.defaultDisplay.rotation

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        override fun onDisplayChanged(displayId: Int) = onRotationChanged(rotation)
    }

    open fun onRotationChanged(rotation: Int) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResId)
        getSystemService(DisplayManager::class.java)?.registerDisplayListener(displayListener, null)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) startCamera() else finish()
        }
    }

    private fun startCamera() {
        val future = ProcessCameraProvider.getInstance(this)
        future.addListener({
            val provider = future.get()
            provider.unbindAll()
            provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, *bindUsecases().toTypedArray())
        }, ContextCompat.getMainExecutor(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        getSystemService(DisplayManager::class.java)?.unregisterDisplayListener(displayListener)
        cameraExecutor.shutdown()
    }

    companion object {
        private const val REQUEST_CAMERA = 10
    }
}
