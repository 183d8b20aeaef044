/*
 * Shows nearby Wi-Fi networks in a list and lets the user join one through a password dialog. Each
 * time the fragment resumes, it subscribes to the scan view model and starts a scan. The scan's
 * loading and success states drive the status text and the Epoxy list. Tapping a row calls back
 * into onSelected, which slides the dialog in over a tint overlay. Confirming reads the SSID and
 * password back out of the dialog's views and hands them to the connect view model.
 */
package com.dordavio.blueprint.rewrite.wifi.ui

import android.net.wifi.ScanResult
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.airbnb.epoxy.EpoxyRecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.logi
import com.dordavio.blueprint.rewrite.core.attachToLifecycle
import com.dordavio.blueprint.rewrite.core.data.remotedata.RemoteDataState
import com.dordavio.blueprint.rewrite.wifi.ui.epoxy.WifiScanResultEpoxyModel
import com.dordavio.blueprint.rewrite.wifi.ui.epoxy.WifiScanResultsEpoxyController
import org.koin.android.ext.android.inject

/**
 * The fragment passes itself to the Epoxy controller as the selection listener, so row taps arrive
 * in onSelected.
 */
class WifiFragment : Fragment(), WifiScanResultEpoxyModel.WifiScanResultSelectedListener {

    private val scanWifiViewModel by inject<ScanWifiViewModel>()
    private val connectToWifiViewModel by inject<ConnectToWifiViewModel>()
    /**
     * Created once per fragment instance, and handed to each newly inflated list through
     * setController.
     */
    private val epoxyController = WifiScanResultsEpoxyController(this)

    private lateinit var root: ViewGroup
    private lateinit var recyclerView: EpoxyRecyclerView
    private lateinit var textStatus: TextView
    private lateinit var dialogPassword: PasswordInputDialogView
    private lateinit var overlayTint: View
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_wifi, container, false)
        root = view.findViewById(com.dteenergy.insight.R.id.root)
        recyclerView = view.findViewById<EpoxyRecyclerView>(R.id.listWifiScanResults).apply {
            setController(epoxyController)
        }
        textStatus = view.findViewById(R.id.textStatus)
        // Tapping the tint outside the dialog dismisses it, the same as the Cancel button.
        overlayTint = view.findViewById<View>(R.id.overlayTint).apply {
            setOnClickListener {
                hideDialog()
            }
        }
        dialogPassword = view.findViewById<PasswordInputDialogView>(R.id.dialogPassword).apply {
            val buttonConnect = findViewById<MaterialButton>(R.id.buttonConnect)
            buttonConnect.setOnClickListener {
                connectToWifi()
            }
            findViewById<View>(R.id.buttonCancel).setOnClickListener { hideDialog() }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // The subscription is made before scanWifi is called, so the scan's state changes reach
        // this observer. A new subscription is made on every resume and tied to the fragment
        // through attachToLifecycle.
        scanWifiViewModel
            .observe()
            .subscribe {
                logi("Scanning = ${it.scanning}")
                // States other than Loading and Success leave both the status text and the list
                // unchanged.
                when (it.scanning) {
                    is RemoteDataState.Loading -> {
                        textStatus.text = requireContext().getText(R.string.scanning_for_wifi_networks)
                    }
                    is RemoteDataState.Success -> {
                        epoxyController.setData(it.scanning.data)
                        textStatus.text = requireContext().getText(R.string.choose_wifi_network)
                    }
                    else -> {}
                }
            }
            .attachToLifecycle(this)

        scanWifiViewModel.scanWifi(requireContext())

        connectToWifiViewModel
            .observe()
            .subscribe {
                // Connection progress is only logged and is not reflected in the UI.
                logi("Connecting = ${it.connecting}")
            }
            .attachToLifecycle(this)
    }

    override fun onSelected(scanResult: ScanResult) {
        showDialog()
        // The dialog's SSID text view is the only record of the chosen network; connectToWifi
        // reads it back as the network to join.
        dialogPassword.findViewById<TextView>(R.id.textSSID).text = scanResult.SSID
    }

    private fun connectToWifi() {
        // Views set to GONE keep their contents, so the SSID and password can still be read after
        // the dialog starts closing.
        hideDialog()
        val ssid = dialogPassword.findViewById<TextView>(R.id.textSSID).text.toString()
        val password = dialogPassword.findViewById<TextInputEditText>(R.id.textInputPassword).text.toString()
        connectToWifiViewModel.putEbOnWifiNetwork(ssid, password)
    }

    /**
     * Fades the tint and slides the dialog together over 200 ms. A new set is built on each call
     * so that the caller can attach its own interpolator.
     */
    private fun dialogAndOverlayTransition() = TransitionSet().apply {
        addTransition(Fade().apply { addTarget(overlayTint) })
        addTransition(Slide().apply { addTarget(dialogPassword) })
        duration = 200
    }

    private fun hideDialog() {
        // beginDelayedTransition must come before the visibility changes so it can capture the
        // starting state and animate toward GONE; the accelerating curve suits an exit.
        TransitionManager.beginDelayedTransition(root, dialogAndOverlayTransition().apply {
            interpolator = AccelerateInterpolator()
        })
        overlayTint.visibility = View.GONE
        dialogPassword.visibility = View.GONE
    }

    private fun showDialog() {
        // The decelerating curve eases the dialog and tint into place as they appear.
        TransitionManager.beginDelayedTransition(root, dialogAndOverlayTransition().apply {
            interpolator = DecelerateInterpolator()
        })
        overlayTint.visibility = View.VISIBLE
        dialogPassword.visibility = View.VISIBLE
    }
}
