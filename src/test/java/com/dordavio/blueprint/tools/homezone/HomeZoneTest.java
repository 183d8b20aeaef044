package com.dordavio.blueprint.tools.homezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.apiclient.helpers.EndpointHelper;
import com.dordavio.blueprint.apiclient.models.LoginModel;
import com.dordavio.blueprint.apiclient.models.access.CustomerLookupData;
import com.dordavio.blueprint.apiclientrx.ApiClientRx;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.commons.messaging.BroadcastManager;
import com.dordavio.blueprint.discoveryparent.fences.GeofenceReceiver;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.apiclient.models.access.Feature;
import com.dordavio.blueprint.login.interactor.LoginInteractor;
import com.dordavio.blueprint.network.PowerCoreApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import io.reactivex.Maybe;

/**
 * The home zone: a customer with occupancy detection (a plan that the test itself grants) has a
 * saved home zone; at boot, and whenever Play services says geofencing became unavailable, the
 * app registers the fence again. The phone here has no Play services, so the fence can't be
 * added and the home zone is switched off, as the app does when re-adding fails. The fence's
 * enter and exit events reach the app's listeners with the transition and the fence's radius.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeZoneTest {

    private ApiServer server;
    private DordavioApp app;

    @Before
    public void setUp() throws Exception {
        Path data = Files.createTempDirectory("api").resolve("powercore.json");
        Files.copy(Paths.get("stubs/api-server/data/powercore.json"), data);
        server = new ApiServer(data);
        server.start(0);
        // the customer moved from the basic plan to premium, which has occupancy detection
        server.setSubscriptionStatus(2001, 1, "inactive");
        server.setSubscriptionStatus(2001, 2, "active");
        app = (DordavioApp) RuntimeEnvironment.getApplication();
        EndpointHelper.saveEnvironment(app, "http://127.0.0.1:" + server.port());
        PowerCoreApiClient client = PowerCoreApiClient.create(app);
        AppState.apiClient = client;
        LoginModel login = new LoginModel("pat.doe@example.com", "Sunny-Day-42");
        CustomerLookupData lookup = await(ApiClientRx.lookup(login, client));
        String token = await(ApiClientRx.invalidateAuthToken(login, client));
        await(new LoginInteractor(null).finishLoginSuccessfully("pat.doe@example.com", "Sunny-Day-42", token, lookup));
        await(client.getCustomer(0));
        // the home zone the customer placed on the map
        Passthrough.updateLocationOverride(new LatLng(42.3314, -83.0458), 80.0, 16f);
        Passthrough.enableHomeZoneMonitoring(true);
    }

    @After
    public void tearDown() {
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

    private JobInfo pendingJob(int id) {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : scheduler.getAllPendingJobs()) if (job.getId() == id) return job;
        return null;
    }

    @Test
    public void fenceReRegisteredWhenGeofencingIsLostAndTheHomeZoneOffWhenPlayServicesRefuse() throws Exception {
        assertTrue(AppState.isFeatureToggleEnabled(Feature.OccupancyDetection));

        // at boot the app listens for fences to register again, and registers the home zone
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        // Play services reports geofencing unavailable: the location listener job is scheduled
        app.sendBroadcast(new Intent(app, GeofenceReceiver.class)
                .putExtra("gms_error_code", GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE));
        idleUntil(() -> pendingJob(HomeZoneLocationListenerJobService.JOBSERVICE_JOB_ID) != null);
        JobInfo listener = pendingJob(HomeZoneLocationListenerJobService.JOBSERVICE_JOB_ID);
        assertNotNull(listener);
        assertEquals(JobInfo.NETWORK_TYPE_ANY, listener.getNetworkType());

        // the registration work itself: without Play services the fence is refused
        assertTrue(Passthrough.homeZoneEnabled());
        HomeZoneRegisterIntentService service = Robolectric.buildService(HomeZoneRegisterIntentService.class).create().get();
        service.onHandleWork(new Intent());
        idleUntil(() -> !Passthrough.homeZoneEnabled());
        assertFalse(Passthrough.homeZoneEnabled());
    }

    @Test
    public void enterAndExitReachTheAppWithTheFenceRadius() {
        ArrayList<Message> received = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                received.add(copy);
            }
        };
        BroadcastManager.register(handler);
        Geofence fence = new Geofence.Builder().setRequestId("homezone-1001-2001_80.0")
                .setCircularRegion(42.3314, -83.0458, 80f).setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build();
        Parcel parcel = Parcel.obtain();
        ((Parcelable) fence).writeToParcel(parcel, 0);
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(parcel.marshall());

        for (int transition : new int[]{Geofence.GEOFENCE_TRANSITION_ENTER, Geofence.GEOFENCE_TRANSITION_EXIT}) {
            new GeofenceReceiver().onReceive(app, new Intent()
                    .putExtra("com.google.android.location.intent.extra.transition", transition)
                    .putExtra("com.google.android.location.intent.extra.geofence_list", fences));
        }
        // a dwell is not a transition the app follows
        new GeofenceReceiver().onReceive(app, new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_DWELL)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences));
        idleUntil(() -> received.size() >= 2);
        BroadcastManager.unregister(handler);

        assertEquals(2, received.size());
        received.sort((a, b) -> a.getData().getInt("fence_transition") - b.getData().getInt("fence_transition"));
        assertEquals(1015, received.get(0).what);
        assertEquals(180, received.get(0).getData().getInt("fence_transition"));
        assertEquals(280, received.get(1).getData().getInt("fence_transition"));
        assertEquals("homezone-1001-2001_80.0", received.get(1).getData().getString("fence_details"));
    }
}
