/*
 * Asks whether a Zigbee or Z-Wave device has a QR code and routes the user from there. The device
 * type comes from an intent extra and sets the toolbar title, the manual setup target and the help
 * page title. Yes opens the scanner once camera permission is granted, and No opens manual setup;
 * both of these navigations finish this screen. The don't-know choice opens the help-center page
 * in a web view. Each tap is also tracked as an event.
 */
package com.dordavio.blueprint.devices.ui.manager.add.qr

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dordavio.blueprint.CustomerAwareActivity
import com.dordavio.blueprint.R
import com.dordavio.blueprint.devices.ui.manager.add.items.GenericAddDeviceItem
import com.dordavio.blueprint.extensions.drawables
import com.dordavio.blueprint.extensions.helpCenterQRCode
import com.dordavio.blueprint.extensions.viewInWebViewView
import com.dordavio.blueprint.setup.device.DeviceItemHelper
import com.dordavio.blueprint.setup.device.zwave.HaDeviceSetupActivity
import com.dordavio.blueprint.setup.pages.ha.camera.DeviceQRCodeScanner
import com.dordavio.blueprint.setup.pages.ha.scanner.HaType
import com.dordavio.blueprint.widgetsnew.recyclerview.decoration.DividerItemDecoration
import com.dordavio.blueprint.widgetsnew.widget.Toolbar

import java.util.Locale

class DeviceQrCodeSegueway : CustomerAwareActivity() {

    // Falls back to Z-Wave when no limit was passed in
    private val typeLimit: HaType by lazy {
        // Because of the safe cast, an extra of any other type also falls back to Z-Wave.
        intent?.extras?.getSerializable(TYPE_LIMIT) as? HaType ?: HaType.ZWave
    }

    private val choiceAdapter: QrCodeChoiceAdapter by lazy {
        QrCodeChoiceAdapter().apply {
            // Runs the action for the tapped choice first, then logs an event named from the
            // choice's string form in lowercase.
            onChoiceSelected = { choice ->
                when (choice) {
                    is Yes  -> useCamera()
                    is No   -> when (typeLimit) {

                        HaType.Zigbee   -> navigateTo(zigbeeInclusion)
                        HaType.ZWave    -> navigateTo(zwaveInclusion)
                    }

                    // Opens the help-center QR code address with a title naming the current device
                    // type.
                    Idk     -> viewInWebViewView(when (typeLimit) {
                        HaType.Zigbee   -> "Zigbee QR Code"
                        HaType.ZWave    -> "Z-Wave QR Code"                                                                    
                    }, helpCenterQRCode.toString())
                }

                trackEvent("${choice.toString().lowercase(Locale.US)}")
            }
        }
    }

    /**
     * Rows appear in this order: scan, manual, don't know. Each row pairs an icon, a label and a
     * description.
     */
    private val options: List<QrChoiceOption> by lazy {
        listOf(
            QrChoiceOption(Yes, R.drawable.ic_choice_qr,        R.string.yes,               R.string.qr_easiest_method),
            QrChoiceOption(No,  R.drawable.ic_choice_no_qr,     R.string.no,                R.string.qr_add_manually),
            QrChoiceOption(Idk, R.drawable.ic_choice_qr_idk,   R.string.qr_dont_know,      R.string.qr_dont_know_description)
        )
    }

    /**
     * Built once, on first use; the extra is the generic Zigbee item converted by DeviceItemHelper
     * for the setup activity.
     */
    private val zigbeeInclusion: Intent
            by lazy { Intent(this, HaDeviceSetupActivity::class.java).apply { putExtra("deviceItem", DeviceItemHelper.buildGenericItem(GenericAddDeviceItem(GenericAddDeviceItem.GENERIC_ZIGBEE))) } }

    /**
     * Same as the Zigbee intent, but built from the Z-Wave generic item.
     */
    private val zwaveInclusion: Intent
            by lazy { Intent(this, HaDeviceSetupActivity::class.java).apply { putExtra("deviceItem", DeviceItemHelper.buildGenericItem(GenericAddDeviceItem(GenericAddDeviceItem.GENERIC_ZWAVE))) } }

    private val scanner: Intent
            by lazy { DeviceQRCodeScanner.newIntent(this, true, typeLimit) }

    override val eventTag =
        "qrinquiry"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inclusion_qr_segueway)

        // Centres a title naming the device type and makes the navigation icon act as back.
        findViewById<Toolbar>(R.id.toolbar).apply {
            title = when (typeLimit) {
                HaType.Zigbee  -> "Zigbee Device"
                HaType.ZWave   -> "Z-Wave Device"                                                                        
            }
            setTitleTextColor(ContextCompat.getColor(this@DeviceQrCodeSegueway, R.color.app_bar_title))
            setBackgroundColor(ContextCompat.getColor(this@DeviceQrCodeSegueway, R.color.primary))
            setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL)
            setNavigationIcon(R.drawable.back_arrow_material_light)
            setNavigationOnClickListener { onBackPressed() }
        }

        findViewById<RecyclerView>(R.id.choices).apply {
            adapter = choiceAdapter
            addItemDecoration(DividerItemDecoration(this@DeviceQrCodeSegueway, RecyclerView.VERTICAL).apply {
                setDrawable(drawables[R.drawable.qr_divider]!!)
            })
        }

        choiceAdapter.submitList(options)
    }

    /**
     * Checks the permission again on every call. When it is missing, asks for it and stops here;
     * onRequestPermissionsResult calls back in once the user answers.
     */
    private fun useCamera() {
        if (!hasCameraPermissions(this)) {
            requestPermissions(PERMISSIONS_REQUIRED, PERMISSIONS_REQUEST_CODE)

            return
        }

        navigateTo(scanner)
    }

    /**
     * Finishing after starting the next screen keeps this chooser out of the back stack.
     */
    private fun navigateTo(intent: Intent) {
        startActivity(intent)
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // Only the first result is read, since only the camera permission is requested. An
            // empty array, such as from an interrupted request, falls to the dialog branch.
            when (grantResults.firstOrNull()) {

                PackageManager.PERMISSION_GRANTED   -> useCamera()
                                    
                else                                ->
                    AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert).apply {
                        setTitle("Camera Permission Required")
                        setMessage("Camera permissions are required to use the camera for scanning of the QR code.")
                        // Okay calls useCamera again, which asks for the permission anew while it
                        // is still denied.
                        setPositiveButton("Okay") { di, _ ->
                            di.dismiss()
                            useCamera()
                        }
                        setNegativeButton("Cancel", null)
                        show()
                    }
            }
        }
    }

    companion object {

        /**
         * Extra key shared by newIntent and typeLimit.
         */
        const val       TYPE_LIMIT             = "limit"

        private const val
                        /**
                         * Tags the camera request so onRequestPermissionsResult ignores results
                         * for other requests.
                         */
                        PERMISSIONS_REQUEST_CODE= 10

        private val     PERMISSIONS_REQUIRED    = arrayOf(Manifest.permission.CAMERA)

        /**
         * Stores the type as a serializable extra, which typeLimit reads back with
         * getSerializable.
         */
        @JvmStatic
        fun newIntent(caller: Context?, type: HaType) =
            Intent(caller, DeviceQrCodeSegueway::class.java).apply {
                putExtra(TYPE_LIMIT, type)
            }

        /**
         * True only when the camera permission is already granted.
         */
        fun hasCameraPermissions(context: Context) =
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED
    }
}
