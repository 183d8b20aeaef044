package com.dordavio.blueprint.mqtt.messaging;

import static com.dordavio.blueprint.tools.MqttStandIn.waitFor;
import static com.dordavio.blueprint.tools.SignedInStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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
import com.dordavio.blueprint.tools.MqttStandIn;
import com.dordavio.blueprint.tools.SignedInStandIn;

import apiserver.ApiServer;

import java.util.concurrent.atomic.AtomicReference;

import net.danlew.android.joda.JodaTimeAndroid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The bridge's certificate issued by the API stand-in (signed with stubs/broker's intermediate CA)
 * takes the app's client over TLS to mosquitto, which checks it (MqttStandIn).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MqttTlsTest {
    private MqttStandIn mqtt;
    private ApiServer server;

    @Before
    public void start() throws Exception {
        mqtt = new MqttStandIn();
        server = SignedInStandIn.apiServer(db -> { });
    }

    @After
    public void stop() throws Exception {
        mqtt.stop();
        server.stop();
    }

    @Test
    public void theIssuedCertificateConnectsOverTls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A plain Application is configured, so the time library, app context, logger and file
        // writer are set up here by hand.
        JodaTimeAndroid.init(app);
        AppState.context = app;
        Logger.init(app);
        FileWriter.init(app);
        EndpointHelper.saveEnvironment(app, "http://127.0.0.1:" + server.port());
        PowerCoreApiClient client = PowerCoreApiClient.create(app);
        // Also stored in AppState, for code that reads the client from there.
        AppState.apiClient = client;
        LoginModel login = new LoginModel("pat.doe@example.com", "Sunny-Day-42");
        // Each await blocks until its call completes, so the API steps run strictly in order, each
        // after the previous one has finished.
        await(ApiClientRx.lookup(login, client));
        await(ApiClientRx.invalidateAuthToken(login, client));
        await(ApiClientRx.registerEnergyBridge(new EnergyBridgeRegistration(1001, 2001, "00:11:22:33:44:56", "1234"), client));
        PowerCoreCertificate certificate = await(ApiClientRx.getPowerCoreCertificate(client));
        // The broker learns the certificate's UUID before the client connects with it.
        mqtt.join(certificate.getUuid());

        mqtt.connect(certificate, MqttStandIn.TLS_PORT);

        // A socket factory set on the manager shows that the connection went through the TLS path.
        assertTrue(MqttManager.sharedManager().isSocketFactorySet());
        String topic = MqttTopics.Request.CurrentWifi.deriveUrl(null);
        AtomicReference<Object> answer = new AtomicReference<>();
        RxMqtt.fromCommand(topic, new MqttCommand(topic)).subscribe(answer::set, answer::set);
        // An answer coming back shows that the client and the bridge exchange messages over the
        // certificate-checked connection.
        assertEquals("HomeNetwork", ((RxMqtt.Response) waitFor(10_000, answer::get)).getResponse().getString("ssid"));
    }
}
