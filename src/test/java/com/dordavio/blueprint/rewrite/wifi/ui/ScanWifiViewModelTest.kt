/*
 * Sets up Robolectric's shadow WifiManager with three scan results, two of them sharing a name,
 * and starts a scan through the view model. The state is Loading until the results broadcast is
 * delivered on the main looper, then Success with the names de-duplicated.
 */
package com.dordavio.blueprint.rewrite.wifi.ui

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Looper
import com.dordavio.blueprint.rewrite.core.data.remotedata.RemoteDataState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Wi-Fi list of the bridge setup: a scan's results arrive by broadcast and are listed once per
 * network name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScanWifiViewModelTest {

    /**
     * Robolectric allows constructing ScanResult with no arguments and writing its SSID field
     * directly.
     */
    private fun network(ssid: String) = ScanResult().apply { SSID = ssid }

    @Test
    fun scanListsEachNetworkOnce() {
        val context: Context = RuntimeEnvironment.getApplication()
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The duplicate "Home" is what the de-duplication must drop.
        shadowOf(wifiManager).setScanResults(listOf(network("Home"), network("Home"), network("Guest")))
        val viewModel = ScanWifiViewModel(wifiManager)

        viewModel.scanWifi(context)
        // Loading holds until the results broadcast arrives.
        assertEquals(RemoteDataState.Loading, viewModel.currentState().scanning)

        context.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        // Idling the main looper delivers the broadcast to the receiver that scanWifi registered.
        shadowOf(Looper.getMainLooper()).idle()

        // The cast throws if the state is not Success.
        val listed = (viewModel.currentState().scanning as RemoteDataState.Success).data.map { it.SSID }
        // The first-seen order is kept: Home, then Guest.
        assertEquals(listOf("Home", "Guest"), listed)
    }
}
