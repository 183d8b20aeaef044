/*
 * Exercises the app's Bluetooth manager end to end against an EnergyBridgeBle object placed, by
 * reflection, in the manager's static client field. Setup scans, takes the first result, connects,
 * and keeps that connection subscribed until tearDown unsubscribes it and destroys the shared
 * manager. Results arrive on the main looper, so every wait polls by running the looper and
 * sleeping briefly, for up to five seconds. The tests read characteristics, write Wi-Fi settings,
 * a paged certificate and a reset, and check the effect on the bridge object.
 */
package com.dordavio.blueprint.discoveryparent.ble;

import android.app.Application;
import android.content.Context;

import com.dordavio.blueprint.discoveryparent.ble.RxBleDiscoveryManager.BluetoothCharacteristic;
import com.dordavio.blueprint.mqtt.energybridge.WifiStatus;
import com.polidea.rxandroidble2.scan.ScanResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import bridgeble.EnergyBridgeBle;
import rx.Observable;
import rx.Subscription;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The bridge's Bluetooth setup through the app's BLE manager, against the bridge stand-in: scan,
 * connect, read the characteristics, send Wi-Fi, write the identity certificate in pages, reset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxBleDiscoveryManagerTest {

    /**
     * Kept as a constant because the test checks it twice: once from a fresh read and once from
     * the manager's own value.
     */
    private static final String INSTALL_CODE = "83FED3407A939723A5C639B26916D505C3B5";
    private EnergyBridgeBle bridge;
    private RxBleDiscoveryManager manager;
    private Subscription connection;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        bridge = new EnergyBridgeBle("0C:1C:57:00:00:01", -30, "EB0001234", "04214C0000ABCDEF", INSTALL_CODE, "1.3.0");
        manager = RxBleDiscoveryManager.sharedInstance(context);
        // mBleClient is static, since it is set with a null receiver, so the manager's scan and
        // connect go to this bridge object. It must be set before scan is called.
        Field client = RxBleDiscoveryManager.class.getDeclaredField("mBleClient");
        client.setAccessible(true);
        client.set(null, bridge);
        ScanResult found = await(manager.scan());
        // The connection lasts while it is subscribed to, as the setup pages keep it.
        connection = manager.connect(found.getBleDevice()).subscribe(c -> { }, Throwable::printStackTrace);
        // This wait ends quietly after five seconds; the first test's isConnected assertion is
        // what catches a connection that never came up.
        long end = System.currentTimeMillis() + 5000;
        while (!manager.isConnected() && System.currentTimeMillis() < end) idle();
    }

    @After
    public void tearDown() {
        // The connection is dropped first, then the shared manager is destroyed.
        connection.unsubscribe();
        RxBleDiscoveryManager.destroy();
    }

    /**
     * Runs whatever is queued on the main looper, then sleeps five milliseconds so work on other
     * threads can go on. An interruption fails the test.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the first item, running the main looper that the manager delivers on. */
    private static <T> T await(Observable<T> observable) {
        AtomicReference<Object> result = new AtomicReference<>();
        // first() keeps only one item. Both the item and any error land in the same reference and
        // are told apart by type after the wait, so a null item counts as nothing and ends in the
        // nothing-came error.
        Subscription s = observable.first().subscribe(result::set, result::set);
        long end = System.currentTimeMillis() + 5000;
        while (result.get() == null && System.currentTimeMillis() < end) idle();
        s.unsubscribe();
        if (result.get() instanceof Throwable) throw new AssertionError((Throwable) result.get());
        if (result.get() == null) throw new AssertionError("nothing came");
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    @Test
    public void readsTheBridgeCharacteristicsAfterConnecting() {
        assertTrue(manager.isConnected());
        assertEquals("EB0001234", await(manager.readCharacteristic(BluetoothCharacteristic.SERIAL_NUMBER)));
        assertEquals(INSTALL_CODE, await(manager.readCharacteristic(BluetoothCharacteristic.ZIGBEE_INSTALL_CODE)));
        // Also checked through getValueForCharacteristic after the read has completed.
        assertEquals(INSTALL_CODE, manager.getValueForCharacteristic(BluetoothCharacteristic.ZIGBEE_INSTALL_CODE));
        assertTrue(await(manager.hasCharacteristic(BluetoothCharacteristic.RESET)));

        UUID identity = UUID.fromString("1b4e28ba-2fa1-11d2-883f-0016d3cca427");
        // The UUID characteristic reads back whatever was set on the bridge, as a java.util.UUID.
        bridge.setIdentity(identity);
        assertEquals(identity, await(manager.readCharacteristic(BluetoothCharacteristic.UUID)));
    }

    @Test
    public void wifiCertificateAndIdentityResetChangeTheBridge() throws Exception {
        await(manager.writeCharacteristic(BluetoothCharacteristic.WIFI_SETUP,
                "{\"ssid\":\"Home\",\"pwd\":\"c2VjcmV0\"}".getBytes(StandardCharsets.UTF_8), 2));
        WifiStatus status = (WifiStatus) await(manager.readCharacteristic(BluetoothCharacteristic.WIFI_STATUS));
        // a password that is not encrypted to the bridge's identity can't be read: the bridge does not join
        assertEquals(WifiStatus.WpaState.WPA_ERROR_CONNECTING, status.getWpaState());
        // The SSID is still stored on the bridge even though joining failed.
        assertEquals("Home", bridge.getSsid());

        // The (byte) cast makes the values repeat every 256 bytes; for example, index 300 holds
        // 44. A dropped, doubled or reordered page therefore changes the array the bridge stores.
        byte[] certificate = new byte[1200];
        for (int i = 0; i < certificate.length; i++) certificate[i] = (byte) i;
        await(manager.writeCharacteristicInChunks(BluetoothCharacteristic.UUID_PAGED, certificate));
        assertArrayEquals(certificate, bridge.getCertificate());

        bridge.setIdentity(UUID.randomUUID());
        // Writing identity to RESET clears the stored certificate and leaves the identity as an
        // empty string, even though a random one was set just before.
        await(manager.writeCharacteristic(BluetoothCharacteristic.RESET, "identity".getBytes(StandardCharsets.UTF_8), 2));
        assertNull(bridge.getCertificate());
        assertEquals("", bridge.getIdentity());
    }
}
