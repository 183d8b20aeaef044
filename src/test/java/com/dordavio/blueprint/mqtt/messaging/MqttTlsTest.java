package com.dordavio.blueprint.mqtt.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dordavio.blueprint.apiclient.helpers.EndpointHelper;
import com.dordavio.blueprint.apiclient.models.EnergyBridgeRegistration;
import com.dordavio.blueprint.apiclient.models.LoginModel;
import com.dordavio.blueprint.apiclient.models.PowerCoreCertificate;
import com.dordavio.blueprint.apiclientrx.ApiClientRx;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.commons.logger.Logger;
import com.dordavio.blueprint.files.FileWriter;
import com.dordavio.blueprint.mqtt.rx.RxMqtt;
import com.dordavio.blueprint.network.PowerCoreApiClient;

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

import net.danlew.android.joda.JodaTimeAndroid;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The bridge's certificate issued by the API stand-in (signed with stubs/broker's intermediate CA)
 * takes the app's client over TLS to mosquitto, which checks it (stubs/broker/mosquitto-tls.conf;
 * TLS on -Dmqtt.tls.port, default 8883, plain on -Dmqtt.port, default 1883, where the bridge
 * stand-in joins; started here from that configuration when nothing listens there).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MqttTlsTest {
    private static final int PORT = Integer.getInteger("mqtt.port", 1883);
    private static final int TLS_PORT = Integer.getInteger("mqtt.tls.port", 8883);
    private Process broker;
    private ApiServer server;
    private EnergyBridgeStandIn bridge;
    private MqttConnection connection;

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
    }

    @After
    public void stop() throws Exception {
        if (connection != null) {
            connection.disconnect(true);
            // the next connection makes a new client only once this one is closed
            waitFor(() -> !MqttManager.sharedManager().isConnected(), 5_000);
            Thread.sleep(500);
        }
        if (bridge != null) bridge.stop();
        server.stop();
        System.clearProperty("bridge.ca");
        if (broker != null) broker.destroy();
    }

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

    @Test
    public void theIssuedCertificateConnectsOverTls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JodaTimeAndroid.init(app);
        AppState.context = app;
        Logger.init(app);
        FileWriter.init(app);
        EndpointHelper.saveEnvironment(app, "http://127.0.0.1:" + server.port());
        PowerCoreApiClient client = PowerCoreApiClient.create(app);
        AppState.apiClient = client;
        LoginModel login = new LoginModel("pat.doe@example.com", "Sunny-Day-42");
        await(ApiClientRx.lookup(login, client));
        await(ApiClientRx.invalidateAuthToken(login, client));
        await(ApiClientRx.registerEnergyBridge(new EnergyBridgeRegistration(1001, 2001, "00:11:22:33:44:56", "1234"), client));
        PowerCoreCertificate certificate = await(ApiClientRx.getPowerCoreCertificate(client));
        bridge = new EnergyBridgeStandIn("tcp://127.0.0.1:" + PORT, certificate.getUuid().toString());
        bridge.start();

        connection = new MqttConnection(app, certificate, "127.0.0.1:" + TLS_PORT, PollingMode.Continuous, null);
        connection.connect();
        waitFor(() -> MqttManager.sharedManager().canPullData(), 20_000);

        assertTrue(MqttManager.sharedManager().isSocketFactorySet());
        String topic = MqttTopics.Request.CurrentWifi.deriveUrl(null);
        AtomicReference<Object> answer = new AtomicReference<>();
        RxMqtt.fromCommand(topic, new MqttCommand(topic)).subscribe(answer::set, answer::set);
        assertEquals("HomeNetwork", ((RxMqtt.Response) waitFor(answer::get, 10_000)).getResponse().getString("ssid"));
    }
}
