/*
 * Robolectric tests of DordavioApp's start and of connecting an energy bridge over MQTT. Three
 * tests sign in through a SignedInStandIn server and register a bridge through ApiClientRx. One
 * holds the io scheduler with a TestScheduler to order fetch and backgrounding. One stops the
 * server so the certificate fetch fails. The last checks how an RxJava error emitted after
 * disposal is handled. The tests clean up accounts, MQTT, the server and Koin themselves.
 */
package com.dordavio.blueprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.dordavio.blueprint.tools.SignedInStandIn.await;
import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.dordavio.blueprint.apiclient.models.EnergyBridgeRegistration;
import com.dordavio.blueprint.apiclientrx.ApiClientRx;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.devices.model.energybridge.EnergyBridge;
import com.dordavio.blueprint.devices.model.energybridge.EnergyBridgeExtensions;
import com.dordavio.blueprint.domain.customer.DordavioCustomerCache;
import com.dordavio.blueprint.mqtt.messaging.MqttConnection;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.rewrite.mvi.usage.data.UsageRepository;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * The application's start (the manifest's DordavioApp): the app state and its API client, the
 * analytics upload and every Koin module are in place once onCreate has run.
 */
@RunWith(RobolectricTestRunner.class)
public class DordavioAppTest {

    @After
    public void stopKoin() {
        // Koin is started by each test's application, and a second global start would fail without
        // this stop.
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void startSetsUpTheCoreTheScreensUse() {
        // Robolectric builds the application class named in the manifest.
        assertTrue(RuntimeEnvironment.getApplication() instanceof DordavioApp);

        assertNotNull(PowerCore.apiClient());
        assertNotNull(AppState.lookupData);
        assertEquals(BuildConfig.VERSION_NAME, StatTracker.getInstance().appVersion);

        // one definition from the core module and one from the feature modules
        assertNotNull(KoinJavaComponent.get(FirebaseCrashlytics.class));
        assertNotNull(KoinJavaComponent.get(UsageRepository.class));
    }

    @Test
    public void goingToTheBackgroundWhileTheBridgesCertificateIsFetchedLeavesItDisconnected() throws Exception {
        SignedInStandIn api = new SignedInStandIn(db -> { });
        // Registering returns the bridge whose UUID the MQTT broker check compares against below.
        String uuid = await(ApiClientRx.registerEnergyBridge(new EnergyBridgeRegistration(1001, 2001,
                "0C:1C:57:00:16:01", "1234"), PowerCore.apiClient())).getUuid().toString();
        DordavioCustomerCache.getInstance().put(api.customer.getId(), await(PowerCore.apiClient().getCustomer(0)));
        DordavioApp app = (DordavioApp) RuntimeEnvironment.getApplication();
        // the fetch of the bridge's certificate (none is stored yet) is held until the app is in the background
        TestScheduler io = new TestScheduler();
        String broker;
        // Every Schedulers.io() task now queues on the TestScheduler and runs only at
        // triggerActions, so the background call comes strictly before the fetch.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            app.onAppLaunchedLoggedIn();
            app.onAppDidEnterBackground();
            io.triggerActions();
            // fetched and stored, then handed on at once
            idleUntil(() -> PowerCore.certificate(UUID.fromString(uuid)) != null);
            // The assertion below expects this never to hold. The bounded wait gives a late
            // hand-off time to appear before the broker is read.
            idleUntil(2_000, () -> uuid.equals(MqttManager.sharedManager().getBrokerUuid()));
            broker = MqttManager.sharedManager().getBrokerUuid();
        } finally {
            // Restores the real io scheduler for later tests even when an assertion throws.
            RxJavaPlugins.setIoSchedulerHandler(null);
            MqttManager.sharedManager().disconnect(true);
            api.server.stop();
            AccountManager accounts = AccountManager.get(app);
            // Removes every account, so the next test starts signed out.
            for (Account account : accounts.getAccounts()) accounts.removeAccountExplicitly(account);
        }
        assertNotEquals(uuid, broker);
    }

    @Test
    public void aBridgeWhoseCertificateCantBeFetchedIsStillHandedItsConnection() throws Exception {
        SignedInStandIn api = new SignedInStandIn(db -> { });
        EnergyBridge bridge;
        try {
            await(ApiClientRx.registerEnergyBridge(new EnergyBridgeRegistration(1001, 2001,
                    "0C:1C:57:00:16:02", "1234"), PowerCore.apiClient()));
            bridge = await(PowerCore.apiClient().getCustomer(0)).getSelectedSite().getEnergyBridge();
        } finally {
            api.server.stop(); // the certificate's fetch then finds no server
        }
        // The hand-off callback may run on another thread, and the lambda needs an effectively
        // final holder.
        AtomicReference<MqttConnection> handed = new AtomicReference<>();
        try {
            EnergyBridgeExtensions.connect(bridge, new MqttConnection.OnConnection() {
                @Override public void onConnect() { }
                @Override public void onFirstAlive() { }
                @Override public void onDisconnected() { }
                @Override public void onConnectionAttempt() { }
                @Override public void onConnectFailed() { }
            }, connection -> {
                handed.set(connection);
                return connection;
            });
            idleUntil(() -> handed.get() != null);
        } finally {
            AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
            for (Account account : accounts.getAccounts()) accounts.removeAccountExplicitly(account);
        }
        assertNotNull(handed.get());
        // The connection is still handed over without a certificate, but it reports itself as not
        // valid.
        assertFalse(handed.get().isValid());
    }

    @Test
    public void aNetworkErrorAfterTheStreamIsDisposedDoesNotReachTheUncaughtHandler() {
        AtomicReference<ObservableEmitter<Object>> emitter = new AtomicReference<>();
        // The emitter is kept after dispose so an error can be sent to a stream that no longer has
        // a subscriber.
        Observable.create(emitter::set).subscribe(value -> { }, Throwable::printStackTrace).dispose();
        AtomicReference<Throwable> uncaught = new AtomicReference<>();
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = thread.getUncaughtExceptionHandler();
        thread.setUncaughtExceptionHandler((t, e) -> uncaught.set(e));
        try {
            // In RxJava 2, an error the stream can no longer deliver goes to
            // RxJavaPlugins.onError. With no handler set, that passes it to the thread's uncaught
            // handler. A null below means a handler in place took it.
            emitter.get().onError(new IOException("Connection reset"));
        } finally {
            // Restores the previous handler even if onError throws.
            thread.setUncaughtExceptionHandler(before);
        }
        assertNull(uncaught.get());
    }
}
