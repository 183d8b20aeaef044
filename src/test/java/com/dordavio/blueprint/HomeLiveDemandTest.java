package com.dordavio.blueprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dordavio.blueprint.apiclient.helpers.EndpointHelper;
import com.dordavio.blueprint.apiclient.models.EnergyBridgeRegistration;
import com.dordavio.blueprint.apiclient.models.LoginModel;
import com.dordavio.blueprint.apiclient.models.PowerCoreCertificate;
import com.dordavio.blueprint.apiclientrx.ApiClientRx;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.domain.customer.DordavioCustomer;
import com.dordavio.blueprint.domain.customer.DordavioCustomerCache;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.extensions.SiteExtensions;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.network.PowerCoreApiClient;
import com.google.android.gms.maps.model.LatLng;

import apiserver.ApiServer;
import energybridge.EnergyBridgeStandIn;

import io.reactivex.Maybe;

import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Security;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Signed in (pat.doe on the live-usage plan, whose site has a bridge that the setup registered), the
 * home screen comes to the foreground and the app opens its own MQTT connection: the bridge's
 * certificate fetched from the API stand-in, TLS to mosquitto (stubs/broker/mosquitto-tls.conf; TLS on
 * -Dmqtt.tls.port, default 8883, plain on -Dmqtt.port, default 1883, where the bridge stand-in joins),
 * and the live demand of the bridge stand-in's meter reaches the site's energy bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLiveDemandTest {
    private static final int PORT = Integer.getInteger("mqtt.port", 1883);
    private static final int TLS_PORT = Integer.getInteger("mqtt.tls.port", 8883);
    private Process broker;
    private ApiServer server;
    private EnergyBridgeStandIn bridge;

    private static boolean listening(int port) {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static <T> T waitFor(Callable<T> probe, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(50);
        }
        throw new AssertionError("nothing within " + millis + " ms");
    }

    private static <T> T await(Maybe<T> maybe) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        maybe.subscribe(result::set, result::set);
        Object value = waitFor(result::get, 20_000);
        if (value instanceof Throwable) throw new AssertionError((Throwable) value);
        @SuppressWarnings("unchecked") T t = (T) value;
        return t;
    }

    @Before
    public void start() throws Exception {
        // Android's platform provides the BKS key store type of the trust store; on the JVM Bouncy Castle does.
        Security.addProvider(new BouncyCastleProvider());
        if (!listening(TLS_PORT)) {
            Path conf = Files.createTempFile("mosquitto", ".conf");
            Files.write(conf, new String(Files.readAllBytes(Paths.get("stubs/broker/mosquitto-tls.conf")))
                    .replace("1883", String.valueOf(PORT)).replace("8883", String.valueOf(TLS_PORT)).getBytes());
            broker = new ProcessBuilder("mosquitto", "-c", conf.toString()).start();
            for (int i = 0; i < 50 && !listening(TLS_PORT); i++) Thread.sleep(100);
        }
        System.setProperty("bridge.ca", "stubs/broker/intermediate");
        Path data = Files.createTempDirectory("api").resolve("powercore.json");
        Files.copy(Paths.get("stubs/api-server/data/powercore.json"), data);
        server = new ApiServer(data);
        server.start(0);
        // the plan with live usage, which only a test may grant
        server.setSubscriptionStatus(2001, 1, "inactive");
        server.setSubscriptionStatus(2001, 2, "active");
    }

    @After
    public void stop() throws Exception {
        MqttManager.sharedManager().disconnect(true);
        waitFor(() -> !MqttManager.sharedManager().isConnected(), 5_000);
        Thread.sleep(500);
        Passthrough.updateLocationOverride(null, null, null);
        if (bridge != null) bridge.stop();
        server.stop();
        System.clearProperty("bridge.ca");
        if (broker != null) broker.destroy();
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void theHomeScreenConnectsAndLiveDemandArrives() throws Exception {
        DordavioApp app = (DordavioApp) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("mqtt_broker_env", "127.0.0.1:" + TLS_PORT).commit();
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        EndpointHelper.saveEnvironment(app, "http://127.0.0.1:" + server.port());
        PowerCoreApiClient client = PowerCore.apiClient();
        LoginModel login = new LoginModel("pat.doe@example.com", "Sunny-Day-42");
        await(ApiClientRx.lookup(login, client));
        await(ApiClientRx.invalidateAuthToken(login, client));
        PowerCoreCertificate registered = await(ApiClientRx.registerEnergyBridge(
                new EnergyBridgeRegistration(1001, 2001, "00:11:22:33:44:57", "1234"), client));
        DordavioCustomer customer = await(client.getCustomer(0));
        DordavioCustomerCache.getInstance().put(customer.getId(), customer);
        AppState.setCustomerSiteId(client.getCustomerSiteId());
        bridge = new EnergyBridgeStandIn("tcp://127.0.0.1:" + PORT, registered.getUuid().toString());
        bridge.start();
        // what the launch does once the customer is loaded
        SiteExtensions.handleSiteLaunchUpdates(customer.getSelectedSite(), false);

        // the home zone placed on the map: the bridge is told its locale without a geocoding, which
        // Robolectric's Geocoder answers only with its 15 s timeout
        Passthrough.updateLocationOverride(new LatLng(42.33, -83.05), 50.0, 15f);
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> DordavioApp.getEnergyBridge().getLastDemand(), 30_000);

        assertTrue(MqttManager.sharedManager().isSocketFactorySet());
        assertEquals(bridge.call(bridge::demandKw) * 1000, DordavioApp.getEnergyBridge().getLastDemand().getUsage(), 1);
    }
}
