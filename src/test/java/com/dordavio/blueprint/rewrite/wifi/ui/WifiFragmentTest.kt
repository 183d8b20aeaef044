/*
 * Drives the bridge setup's Wi-Fi page inside AutomateActivity. Koin's Automater is replaced with
 * one bound to a test EnergyBridgeBle. One test generates a self-signed RSA identity and stores it
 * both in the app's PKCS#12 key store and, by reflection, on the bridge, so the Bluetooth exchange
 * can complete. Another calls Automater's private registration directly with a proxy service that
 * captures the request. Each test polls with idleUntil, because scans and Bluetooth writes run
 * asynchronously, and Koin is stopped after each test.
 */
package com.dordavio.blueprint.rewrite.wifi.ui

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import bridgeble.EnergyBridgeBle
import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.CERT_PASSWORD
import com.dordavio.blueprint.rewrite.KEYSTORE_FILENAME
import com.dordavio.blueprint.rewrite.KEYSTORE_TYPE_PKCS12
import com.dordavio.blueprint.rewrite.bluetooth.EnergyBridgeBleDevice
import com.dordavio.blueprint.rewrite.bluetooth.data.Automater
import com.dordavio.blueprint.rewrite.bluetooth.data.RegisterEnergyBridgeRequestBody
import com.dordavio.blueprint.rewrite.core.data.network.PowerCoreApiService
import com.dordavio.blueprint.rewrite.bluetooth.ui.AutomateActivity
import com.dordavio.blueprint.rewrite.initEmptyKeyStore
import com.dordavio.blueprint.rewrite.storePkcs12CertInKeyStore
import com.dordavio.blueprint.tools.SignedInStandIn
import com.dordavio.blueprint.tools.SignedInStandIn.idleUntil
import com.google.android.material.textfield.TextInputEditText
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.x509.X509V3CertificateGenerator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.Security
import java.lang.reflect.Proxy
import java.util.Date
import javax.security.auth.x500.X500Principal

/**
 * The bridge setup's Wi-Fi page, as the setup flow opens it in its activity, with a bridge that was
 * paired before (its identity both in the app's key store and on the bridge): the scanned networks
 * are listed, one is picked, and the password typed in the dialog reaches the bridge over Bluetooth.
 */
@RunWith(RobolectricTestRunner::class)
class WifiFragmentTest {

    /**
     * Koin's global context outlives a test, so it is stopped every time.
     */
    @After
    fun tearDown() = stopKoin()

    /** The bridge's identity as a PKCS#12 under a password: a key and its own certificate. */
    private fun identity(): (String) -> ByteArray {
        // One RSA key pair, generated once per call to identity().
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        // The certificate is self-signed: the issuer and subject are the same, and it is signed
        // with the pair's own private key.
        val cert = X509V3CertificateGenerator().apply {
            setSerialNumber(BigInteger.ONE)
            setIssuerDN(X500Principal("CN=bridge"))
            setSubjectDN(X500Principal("CN=bridge"))
            // Valid from the epoch to a point far ahead, so it is accepted whatever the clock
            // shows.
            setNotBefore(Date(0))
            setNotAfter(Date(4_000_000_000_000))
            setPublicKey(keys.public)
            setSignatureAlgorithm("SHA256withRSA")
        }.generate(keys.private)
        // The lambda wraps the same key and certificate under whatever password it is given, so
        // the app's store and the bridge hold one identity.
        return { password ->
            ByteArrayOutputStream().also {
                KeyStore.getInstance("PKCS12").apply {
                    // load(null, null) initialises an empty store before the entry is added.
                    load(null, null)
                    // The key is stored under the alias "bridge" with a chain of just its own
                    // certificate.
                    setKeyEntry("bridge", keys.private, password.toCharArray(), arrayOf(cert))
                }.store(it, password.toCharArray())
            }.toByteArray()
        }
    }

    @Test
    fun aPickedNetworkAndItsPasswordReachTheBridge() {
        // Bouncy Castle is added to the JVM's providers before the identity is generated and
        // stored.
        Security.addProvider(BouncyCastleProvider())
        val app = RuntimeEnvironment.getApplication()
        val bridge = EnergyBridgeBle("0C:1C:57:00:00:06", -30, "EB0006", "04214c000000abc6", "83FED3407A939723", "1.3.0")
        val pfx = identity()
        // Writes the identity into the app's key store file under the app's certificate password.
        initEmptyKeyStore(KEYSTORE_TYPE_PKCS12).storePkcs12CertInKeyStore(app, pfx(CERT_PASSWORD), KEYSTORE_FILENAME)
        // The bridge's private certificate field gets the same identity under ApiServer's
        // password.
        EnergyBridgeBle::class.java.getDeclaredField("certificate").apply { isAccessible = true }.set(bridge, pfx(ApiServer.KEYSTORE_PASSWORD))
        // The override makes the activity's Automater talk to this bridge; get() still resolves
        // its first dependency from Koin.
        loadKoinModules(module(override = true) { single { Automater(get(), bridge, androidContext()) } })
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Three results with "Home" twice; the list should show two rows.
        shadowOf(wifi).setScanResults(listOf("Home", "Guest", "Home").map { ScanResult().apply { SSID = it } })

        val activity = Robolectric.buildActivity(AutomateActivity::class.java).setup().get()
        // Opens the Wi-Fi page as the setup flow does.
        activity.goToFragment(WifiFragment())
        var rows = emptyList<TextView>()
        idleUntil {
            // Returns false until the page has created its list.
            val list = activity.findViewById<RecyclerView?>(R.id.listWifiScanResults) ?: return@idleUntil false
            rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.textWifiName) }
            rows.size == 2
        }
        // The duplicate is dropped, and the names keep their first-seen order.
        assertEquals(listOf("Home", "Guest"), rows.map { it.text.toString() })
        assertEquals(app.getString(R.string.choose_wifi_network), activity.findViewById<TextView>(R.id.textStatus).text.toString())

        (rows[1].parent as View).performClick()
        // The password dialog is a view in the activity's layout, shown and hidden by visibility.
        val dialog = activity.findViewById<View>(R.id.dialogPassword)
        assertEquals(View.VISIBLE, dialog.visibility)
        assertEquals("Guest", dialog.findViewById<TextView>(R.id.textSSID).text.toString())
        dialog.findViewById<TextInputEditText>(R.id.textInputPassword).setText("Sunny-Porch-9")
        // Connecting hides the dialog at once; the Bluetooth work continues in the background.
        dialog.findViewById<View>(R.id.buttonConnect).performClick()

        assertEquals(View.GONE, dialog.visibility)
        // the bridge is scanned for 40 advertisements (200 ms apart), then written to
        idleUntil(30_000) { bridge.wifiStatus == "COMPLETED" }
        // The bridge recorded the picked network and the typed password.
        assertEquals("Guest" to "Sunny-Porch-9", bridge.ssid to bridge.password)
    }

    /** The bridge is registered with the meter of the customer's site. */
    @Test
    fun theBridgeIsRegisteredWithTheSitesMeter() {
        // Provides the signed-in customer data that the registration reads the site's meter from.
        val api = SignedInStandIn { }
        try {
            var sent: RegisterEnergyBridgeRequestBody? = null
            // The proxy answers every call on the service by keeping its first argument and
            // returning null.
            val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PowerCoreApiService::class.java)) { _, _, args ->
                sent = args[0] as RegisterEnergyBridgeRequestBody
                null
            } as PowerCoreApiService
            // The Automater is built directly with the proxy, bypassing Koin.
            val automater = Automater(service, EnergyBridgeBle("0C:1C:57:00:00:08", -30, "EB0008", "04214c000000abc8",
                "83C20CCAFF9067F8", "1.3.0"), RuntimeEnvironment.getApplication())
            // The private registration method is called by reflection with a device built from the
            // bridge's identifiers.
            Automater::class.java.getDeclaredMethod("registerEBWithPowerCore", EnergyBridgeBleDevice::class.java)
                .apply { isAccessible = true }
                .invoke(automater, EnergyBridgeBleDevice("", "04214c000000abc8", "83C20CCAFF9067F8", "EB0008"))
            // M-3001 is the meter of the signed-in customer's site.
            assertEquals("M-3001", sent?.MeterID)
        } finally {
            // Stops the server even if the reflection call or the assertion fails.
            api.server.stop()
        }
    }

    /** Cancel in the password dialog closes it, as a tap outside it does. */
    @Test
    fun cancelClosesThePasswordDialog() {
        val app = RuntimeEnvironment.getApplication()
        val bridge = EnergyBridgeBle("0C:1C:57:00:00:07", -30, "EB0007", "04214c000000abc7", "83FED3407A939724", "1.3.0")
        // Binds the page's Automater to this bridge, as in the first test.
        loadKoinModules(module(override = true) { single { Automater(get(), bridge, androidContext()) } })
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setScanResults(listOf(ScanResult().apply { SSID = "Home" }))

        val activity = Robolectric.buildActivity(AutomateActivity::class.java).setup().get()
        activity.goToFragment(WifiFragment())
        // One scan result gives one row.
        idleUntil { (activity.findViewById<RecyclerView?>(R.id.listWifiScanResults)?.childCount ?: 0) == 1 }
        // Clicking the row itself opens the dialog.
        activity.findViewById<RecyclerView>(R.id.listWifiScanResults).getChildAt(0).performClick()
        val dialog = activity.findViewById<View>(R.id.dialogPassword)
        assertEquals(View.VISIBLE, dialog.visibility)

        dialog.findViewById<View>(R.id.buttonCancel).performClick()
        assertEquals(View.GONE, dialog.visibility)
        // The tint behind the dialog is hidden along with it.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.overlayTint).visibility)
    }
}
