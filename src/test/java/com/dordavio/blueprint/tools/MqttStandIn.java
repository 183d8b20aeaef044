package com.dordavio.blueprint.tools;

import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.texts;
import static com.dordavio.blueprint.tools.SignedInStandIn.await;
import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.apiclient.models.EnergyBridgeRegistration;
import com.dordavio.blueprint.apiclient.models.PowerCoreCertificate;
import com.dordavio.blueprint.apiclientrx.ApiClientRx;
import com.dordavio.blueprint.domain.customer.DordavioCustomer;
import com.dordavio.blueprint.domain.customer.DordavioCustomerCache;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.extensions.SiteExtensions;
import com.dordavio.blueprint.mqtt.messaging.MqttConnection;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.mqtt.messaging.PollingMode;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.widget.navigation.NavigationTab;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import energybridge.EnergyBridgeStandIn;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Mosquitto from stubs/broker/mosquitto-tls.conf (TLS on -Dmqtt.tls.port, default 8883, plain on
 * -Dmqtt.port, default 1883; started here when nothing listens there), bridge certificates signed by
 * the CA that its TLS listener trusts, the energy-bridge stand-in joining on the plain port, and the
 * app's MQTT connection to it; stop() leaves none of them behind.
 */
public final class MqttStandIn {
    public static final int PORT = Integer.getInteger("mqtt.port", 1883);
    public static final int TLS_PORT = Integer.getInteger("mqtt.tls.port", 8883);
    private Process broker;
    public SignedInStandIn api;
    public EnergyBridgeStandIn bridge;
    public MqttConnection connection;

    public MqttStandIn() throws Exception {
        // Android's platform provides the BKS key store type of the trust store; on the JVM Bouncy Castle does.
        Security.addProvider(new BouncyCastleProvider());
        if (!listening()) {
            Path conf = Files.createTempFile("mosquitto", ".conf");
            Files.write(conf, new String(Files.readAllBytes(Paths.get("stubs/broker/mosquitto-tls.conf")))
                    .replace("1883", "" + PORT).replace("8883", "" + TLS_PORT).getBytes());
            broker = new ProcessBuilder("mosquitto", "-c", conf.toString()).start();
            idleUntil(5_000, MqttStandIn::listening);
        }
        System.setProperty("bridge.ca", "stubs/broker/intermediate");
    }

    private static boolean listening() {
        try (Socket ignored = new Socket("127.0.0.1", TLS_PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The app's broker setting at the TLS port, with the network up. */
    public MqttStandIn tls() throws Exception {
        // a connection that an earlier class's late certificate fetch made to its bridge would be reused
        MqttManager.sharedManager().disconnect(true);
        idleUntil(5_000, () -> !MqttManager.sharedManager().isConnected());
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("mqtt_broker_env", "127.0.0.1:" + TLS_PORT).commit();
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return this;
    }

    /** The plan with live usage on pat.doe's site, which only a test may grant. */
    public static void livePlan(JsonObject db) {
        for (JsonElement plan : db.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("Sites")
                .get(0).getAsJsonObject().getAsJsonArray("Subscriptions"))
            plan.getAsJsonObject().addProperty("status", plan.getAsJsonObject().get("id").getAsInt() == 2 ? "active" : "inactive");
    }

    /**
     * Signed in (on the live-usage plan if asked; without the account, as SignedInStandIn's home, if
     * asked) with the broker setting at the TLS port, a bridge registered on the site with this MAC
     * address and joined, and the customer loaded again with it and launched, as the launch leaves it.
     */
    public DordavioCustomer signedIn(String mac, boolean livePlan, boolean account) throws Exception {
        return signedIn(mac, livePlan ? MqttStandIn::livePlan : db -> { }, account);
    }

    /** As above, on the API stand-in's data as the change leaves it. */
    public DordavioCustomer signedIn(String mac, Consumer<JsonObject> change, boolean account) throws Exception {
        tls();
        api = new SignedInStandIn(change, !account);
        join(await(ApiClientRx.registerEnergyBridge(new EnergyBridgeRegistration(1001, 2001, mac, "1234"),
                PowerCore.apiClient())).getUuid());
        DordavioCustomer customer = await(PowerCore.apiClient().getCustomer(0));
        DordavioCustomerCache.getInstance().put(customer.getId(), customer);
        SiteExtensions.handleSiteLaunchUpdates(customer.getSelectedSite(), false);
        return customer;
    }

    /**
     * Signed in as above without the account, the home zone placed on the map (the bridge is told its
     * locale before its device list is pulled, without a geocoding, which Robolectric's Geocoder answers
     * only with its 15 s timeout), and the home screen on its Devices tab once it shows all these rows
     * of the bridge's device list.
     */
    public HomeActivity devicesTab(String mac, Consumer<JsonObject> change, String... rows) throws Exception {
        signedIn(mac, change, false);
        Passthrough.updateLocationOverride(new LatLng(42.33, -83.05), 50.0, 15f);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.getTabSwitcher().invoke(NavigationTab.DEVICES);
        waitFor(20_000, () -> texts(home.getWindow().getDecorView(), new ArrayList<>()).containsAll(List.of(rows)));
        return home;
    }

    public EnergyBridgeStandIn join(Object uuid) throws Exception {
        bridge = new EnergyBridgeStandIn("tcp://127.0.0.1:" + PORT, uuid.toString());
        bridge.start();
        return bridge;
    }

    /**
     * The bridge with this id joined, and the app's connection to it on the plain port: a certificate
     * without key pair takes the code's plain-TCP path to the mqtt_broker_env host.
     */
    public EnergyBridgeStandIn connect(UUID uuid) throws Exception {
        join(uuid);
        connect(new PowerCoreCertificate(null, uuid, null), PORT);
        return bridge;
    }

    /** The app's connection with this certificate, once it may pull data. */
    public MqttConnection connect(PowerCoreCertificate certificate, int port) throws Exception {
        connection = new MqttConnection(RuntimeEnvironment.getApplication(), certificate, "127.0.0.1:" + port,
                PollingMode.Continuous, null);
        // a client that an earlier class's screens left for another broker would be reused
        MqttManager.sharedManager().disconnect(true);
        connection.connect();
        waitFor(15_000, MqttManager.sharedManager()::canPullData);
        return connection;
    }

    /** The probe's first value that is neither null nor false. */
    public static <T> T waitFor(long millis, Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("nothing within " + millis + " ms");
    }

    public void stop() throws Exception {
        MqttManager.sharedManager().disconnect(true);
        // the next connection makes a new client only once this one is closed
        idleUntil(5_000, () -> !MqttManager.sharedManager().isConnected());
        Thread.sleep(500);
        if (api != null) {
            Passthrough.updateLocationOverride(null, null, null);
            api.server.stop();
        }
        if (bridge != null) bridge.stop();
        System.clearProperty("bridge.ca");
        if (broker != null) broker.destroyForcibly().waitFor();
        GlobalContextExtKt.stopKoin();
    }
}
