package com.dordavio.blueprint.setup.device.energybridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.helpers.EndpointHelper;
import com.dordavio.blueprint.apiclient.models.LoginModel;
import com.dordavio.blueprint.apiclientrx.ApiClientRx;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.discoveryparent.ble.RxBleDiscoveryManager;
import com.dordavio.blueprint.discoveryparent.ble.RxBleDiscoveryManager.ReasonForConnection;
import com.dordavio.blueprint.domain.customer.DordavioCustomer;
import com.dordavio.blueprint.domain.customer.DordavioCustomerCache;
import com.dordavio.blueprint.network.PowerCoreApiClient;
import com.dordavio.blueprint.setup.pages.Page;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import bridgeble.EnergyBridgeBle;
import io.reactivex.Maybe;

/**
 * A full bridge setup over Bluetooth, started through the setup screen's own intent, against the
 * API stand-in and the bridge stand-in: each page's own action moves to the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class EbSetupActivityTest {

    private ApiServer server;
    private EnergyBridgeBle bridge;

    @Before
    public void setUp() throws Exception {
        Path data = Files.createTempDirectory("api").resolve("powercore.json");
        Files.copy(Paths.get("stubs/api-server/data/powercore.json"), data);
        server = new ApiServer(data);
        server.start(0);
        DordavioApp app = (DordavioApp) RuntimeEnvironment.getApplication();
        EndpointHelper.saveEnvironment(app, "http://127.0.0.1:" + server.port());
        PowerCoreApiClient client = PowerCoreApiClient.create(app);
        AppState.apiClient = client;
        LoginModel login = new LoginModel("pat.doe@example.com", "Sunny-Day-42");
        await(ApiClientRx.lookup(login, client));
        await(ApiClientRx.invalidateAuthToken(login, client));
        DordavioCustomer customer = await(client.getCustomer(0));
        DordavioCustomerCache.getInstance().put(customer.getId(), customer);

        bridge = new EnergyBridgeBle("0C:1C:57:00:00:01", -30, "EB0001234", "04214c0000abcdef",
                "83FED3407A93972397FC", "1.3.0");
        RxBleDiscoveryManager.sharedInstance(app);
        Field bleClient = RxBleDiscoveryManager.class.getDeclaredField("mBleClient");
        bleClient.setAccessible(true);
        bleClient.set(null, bridge);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        RxBleDiscoveryManager.destroy();
        server.stop();
        GlobalContextExtKt.stopKoin();
    }

    private static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    private static <T> T await(Maybe<T> maybe) {
        AtomicReference<Object> result = new AtomicReference<>();
        maybe.subscribe(result::set, result::set);
        idleUntil(() -> result.get() != null);
        if (result.get() instanceof Throwable) throw new AssertionError((Throwable) result.get());
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    private static Page shown(EbSetupActivity activity) {
        return activity.getPageList().get(activity.getViewPager().getCurrentItem());
    }

    private static void press(Page page) {
        View button = page.getFragment().getView().findViewById(R.id.action_button);
        button.performClick();
    }

    @Test
    public void fullSetupOverBluetoothWalksThePagesInOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EbSetupActivity.class)
                .putExtra(EbSetupActivity.REASON, ReasonForConnection.FULL);
        EbSetupActivity activity = Robolectric.buildActivity(EbSetupActivity.class, intent).setup().get();
        idleUntil(() -> false == activity.isFinishing() && shown(activity) == Page.WELCOME);
        assertEquals(Page.WELCOME, shown(activity));

        press(Page.WELCOME);
        idleUntil(() -> shown(activity) == Page.PLUG_IN);
        assertEquals(Page.PLUG_IN, shown(activity));

        press(Page.PLUG_IN);
        idleUntil(() -> shown(activity) == Page.BLUETOOTH_INTRO);
        assertEquals(Page.BLUETOOTH_INTRO, shown(activity));

        press(Page.BLUETOOTH_INTRO);
        idleUntil(() -> shown(activity) == Page.BLUETOOTH);
        assertEquals(Page.BLUETOOTH, shown(activity));

        // the bridge is found and connected; a tap on it confirms it is the one in the home
        idleUntil(() -> activity.getBleTapObservable() != null);
        long listening = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > listening);
        bridge.tap();
        // the page reads the bridge's Zigbee credentials, then registers the bridge with the API
        idleUntil(() -> activity.getZigbeeProvisioning() != null);
        assertEquals("04214c0000abcdef", activity.getZigbeeProvisioning().getMacAddress().toString());
    }
}
