/*
 * Shows a camera preview and passes analysis frames to a HaDeviceScraper, which calls back with a
 * Zigbee or ZWave result for the type this screen is limited to. On a result the activity
 * vibrates, logs an event, and either starts HaDeviceSetupActivity or returns the data to its
 * caller, then finishes. A 60-second countdown starts over on each resume and is cancelled on
 * stop. When it expires, a dialog offers to try again or to leave without scanned data. The two
 * launch arguments come from the extras that newIntent writes.
 */
package com.dordavio.blueprint.setup.pages.ha.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import android.os.Vibrator
import android.view.Gravity
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.google.android.material.textview.MaterialTextView
import com.dordavio.blueprint.R
import com.dordavio.blueprint.camera.CameraPreviewActivity
import com.dordavio.blueprint.camera.FocusOverlayView
import com.dordavio.blueprint.devices.ui.manager.add.items.GenericAddDeviceItem
import com.dordavio.blueprint.extensions.vibrateCompat
import com.dordavio.blueprint.setup.device.DeviceItemHelper
import com.dordavio.blueprint.setup.device.zwave.HaDeviceSetupActivity
import com.dordavio.blueprint.setup.pages.ha.scanner.HaDeviceScraper
import com.dordavio.blueprint.setup.pages.ha.scanner.HaType
import com.dordavio.blueprint.setup.pages.ha.scanner.ZWave
import com.dordavio.blueprint.setup.pages.ha.scanner.Zigbee
import com.dordavio.blueprint.setup.pages.ha.scanner.ZigbeeInclusionFilter
import com.dordavio.blueprint.setup.pages.ha.scanner.ZwaveProvisioning
import com.dordavio.blueprint.widget.showQRTimeoutDialog
import com.dordavio.blueprint.widgetsnew.widget.Toolbar
import timber.log.Timber

class DeviceQRCodeScanner : CameraPreviewActivity() {

  /**
   * The callback's when covers both result types, and each passes its payload (filter or
   * provisioning) to navigateFromResult as Parcelable data.
   */
  private val scraper: HaDeviceScraper by lazy {
    HaDeviceScraper(this, providedArguments.limitedTo) {
      vibrator.vibrateCompat()
      when (it) {
        is Zigbee -> {
          trackEvent("qrscanned_zigbee")
          navigateFromResult(HaType.Zigbee, it.filter)
        }
        is ZWave -> {
          trackEvent("qrscanned_zwave")
          navigateFromResult(HaType.ZWave, it.provisioning)
        }
      }
    }
  }

  @Suppress("RedundantVisibilityModifier")
  internal val vibrator: Vibrator by lazy { getSystemService(Vibrator::class.java) }

  /**
   * Runs for 60,000 ms and ticks every 1,000 ms, so onTick logs about 60 times. Retry starts a
   * fresh full minute. Exit navigates with no data.
   */
  private val timer: CountDownTimer by lazy {
    object : CountDownTimer(60_000, 1000) {
      override fun onFinish() {
        trackEvent("showtimeout")
        this@DeviceQRCodeScanner.showQRTimeoutDialog({
          trackEvent("timeout_tryagain")
          restartTimer()
        }, {
          trackEvent("timeout_exit")
          navigateFromResult(providedArguments.limitedTo)
        })
      }

      override fun onTick(millisUntilFinished: Long) = Timber.d("time remaining = ${millisUntilFinished / 1000}")
    }
  }

  @Suppress("RedundantVisibilityModifier")
  internal data class ProvidedArguments(val forwardResult: Boolean = false, val limitedTo: HaType = HaType.ZWave)

  @Suppress("RedundantVisibilityModifier")
  internal val providedArguments: ProvidedArguments by lazy {
    /**
     * Falls back to false when either the extras bundle or the key is absent.
     */
    val forwardResult = intent?.extras?.getBoolean(EXTRA_FORWARD_RESULT, false) ?: false
    /**
     * The cast is to non-null HaType, so a missing limit extra throws here. This path never uses
     * the data class default of ZWave.
     */
    val limitedTo = intent.extras?.getSerializable(TYPE_LIMIT) as HaType
    ProvidedArguments(forwardResult, limitedTo)
  }

  override val layoutResId = R.layout.activity_zigbee_qr_camera

  override val eventTag = "qrscanner"

  // use-cases
  private val previewUseCase: Preview by lazy {
    Preview.Builder().setTargetAspectRatio(aspectRatio).setTargetRotation(rotation)
        .build().also { it.setSurfaceProvider(findViewById<PreviewView>(R.id.viewFinder).createSurfaceProvider()) }
  }
  private val imageAnalysisUseCase: ImageAnalysis by lazy {
    ImageAnalysis.Builder().setTargetAspectRatio(aspectRatio).setTargetRotation(rotation)
        .build().also { it.setAnalyzer(cameraExecutor, scraper) }
  }

  override fun onRotationChanged(rotation: Int) {
    super.onRotationChanged(rotation)
    // Only the analysis use case gets the new rotation here, so scanned frames follow the current
    // display rotation.
    imageAnalysisUseCase.targetRotation = rotation
  }

  /**
   * Both use cases are lazy, so returning this list is what first builds them and attaches the
   * scraper as the analyzer.
   */
  override fun bindUsecases(): List<UseCase> = listOf(previewUseCase, imageAnalysisUseCase)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // resolve the intent arguments up front
    providedArguments

    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    toolbar.title = when (providedArguments.limitedTo) {
      HaType.Zigbee -> "Zigbee Device"
      HaType.ZWave -> "ZWave Device"
    }

    toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title))
    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary))
    toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL)

    toolbar.setNavigationIcon(R.drawable.back_arrow_material_light)
    toolbar.setNavigationOnClickListener { onBackPressed() }

    // Each scan area the overlay reports goes straight to scraper.limitScanArea.
    findViewById<FocusOverlayView>(R.id.focusOverlay).onScanAreaChanged = { scraper.limitScanArea(it) }

    // Leaves without scanning by passing null data. Zigbee then carries a null filter, and ZWave
    // builds its item with null provisioning.
    findViewById<MaterialTextView>(R.id.setupWithoutScanning).setOnClickListener {
      trackEvent("exit")
      navigateFromResult(providedArguments.limitedTo)
    }
  }

  override fun onResume() {
    super.onResume()
    // Restarting on each resume gives the user a full minute every time the screen returns. onStop
    // cancels it, so the dialog never fires while the screen is hidden.
    restartTimer()
  }

  override fun onStop() {
    super.onStop()
    timer.cancel()
  }

  @Suppress("RedundantVisibilityModifier")
  internal fun restartTimer() {
    // Cancelling first means any countdown already running is dropped, not added to.
    timer.cancel()
    timer.start()
  }

  @Suppress("RedundantVisibilityModifier")
  internal fun navigateFromResult(type: HaType, data: Parcelable? = null) {
    when (type) {
      HaType.Zigbee ->
        if (providedArguments.forwardResult) {
          val intent = Intent(this, HaDeviceSetupActivity::class.java)
          intent.putExtra("deviceItem", DeviceItemHelper.buildGenericItem(GenericAddDeviceItem(GenericAddDeviceItem.GENERIC_ZIGBEE)))
          intent.putExtra("zigbee_inclusion_filter", data as? ZigbeeInclusionFilter)
          startActivity(intent)
        } else {
          setResult(Activity.RESULT_OK, Intent().apply { putExtra(EXTRA_ZIGBEE_RESULT, data as? ZigbeeInclusionFilter) })
        }
      HaType.ZWave -> {
        if (providedArguments.forwardResult) {
          val intent = Intent(this, HaDeviceSetupActivity::class.java)
          intent.putExtra("deviceItem", DeviceItemHelper.buildGenericItem(GenericAddDeviceItem(GenericAddDeviceItem.GENERIC_ZWAVE), data as? ZwaveProvisioning))
          startActivity(intent)
        } else {
          setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("deviceItem", DeviceItemHelper.buildGenericItem(GenericAddDeviceItem(GenericAddDeviceItem.GENERIC_ZWAVE), data as? ZwaveProvisioning))
          })
        }
      }
    }
    // Runs after both branches, so the scanner closes whether it started the setup screen or set a
    // result.
    finish()
  }

  companion object {
    const val TYPE_LIMIT = "limit"

    const val EXTRA_FORWARD_RESULT = "forward_result"
    const val EXTRA_ZIGBEE_RESULT = "zigbee_result"
    const val EXTRA_ZWAVE_RESULT = "zwave_result"

    /**
     * Writes the same two keys that providedArguments reads, with limitedTo stored as a
     * Serializable.
     */
    fun newIntent(caller: Context, forwardResult: Boolean = false, limitedTo: HaType): Intent =
        Intent(caller, DeviceQRCodeScanner::class.java).apply {
          putExtra(EXTRA_FORWARD_RESULT, forwardResult)
          putExtra(TYPE_LIMIT, limitedTo)
        }
  }
}
