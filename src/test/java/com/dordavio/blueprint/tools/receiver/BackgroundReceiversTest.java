package com.dordavio.blueprint.tools.receiver;

import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.dordavio.blueprint.AppDelegateHelper;
import com.dordavio.blueprint.commons.logger.Logger;
import com.dordavio.blueprint.commons.messaging.BroadcastManager;
import com.dordavio.blueprint.commons.messaging.contract.Data;
import com.dordavio.blueprint.discoveryparent.fences.GeofenceReceiver;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.dordavio.blueprint.tools.homezone.HomeZoneLocationListenerJobService;
import com.dordavio.blueprint.tools.homezone.HomeZoneRegisterIntentService;
import com.google.android.gms.location.Geofence;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's receivers, as the manifest registers them, each doing its work when its broadcast
 * arrives: a notification's opt-in reaches the server and clears the notification, the log filter
 * switches, and boot, a location change and a wipe of Play services' data re-register the home
 * zone.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundReceiversTest {

    private SignedInStandIn api;
    private Application app;
    /**
     * The app's JobScheduler; a receiver's home zone work shows up here as a pending job with a
     * known id.
     */
    private JobScheduler jobs;

    @Before
    public void setUp() throws Exception {
        // Seed edit: every plan key under "channels" gets OccupancyDetection set to true.
        api = new SignedInStandIn(db -> {
            for (String plan : db.getAsJsonObject("channels").keySet())
                db.getAsJsonObject("channels").getAsJsonObject(plan).addProperty("OccupancyDetection", true);
        });
        app = RuntimeEnvironment.getApplication();
        jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @After
    public void tearDown() {
        Passthrough.enableHomeZoneMonitoring(false); // its preferences outlive the test's app
        api.server.stop();
        // Koin's global context is stopped so the next test's app can start its own without a
        // clash.
        GlobalContextExtKt.stopKoin();
    }

    /**
     * Linear search of the site's DREvents for the entry whose DemandResponseEventID matches; null
     * when none does, so callers chaining get(...) need the event to exist.
     */
    private JsonObject drEvent(int id) {
        for (JsonElement e : api.site().getAsJsonArray("DREvents"))
            if (e.getAsJsonObject().get("DemandResponseEventID").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    /**
     * Returns the action of the first occupancy event whose Body carries this ruleId; null until
     * one has arrived, which is the condition the skip test polls on. Bodies with no ruleId are
     * skipped by the has check rather than throwing.
     */
    private JsonObject ruleAction(String ruleId) {
        for (JsonElement e : api.server.data().getAsJsonArray("occupancyEvents")) {
            JsonObject body = e.getAsJsonObject().getAsJsonObject("Body");
            if (body.has("ruleId") && ruleId.equals(body.get("ruleId").getAsString())) return body.getAsJsonObject("action");
        }
        return null;
    }

    /**
     * True when any still-pending job has this id; jobs already cancelled or run no longer count.
     */
    private boolean scheduled(int jobId) {
        for (JobInfo job : jobs.getAllPendingJobs()) if (job.getId() == jobId) return true;
        return false;
    }

    /** Hands the broadcast to the one receiver that the manifest registers for it, as the system does. */
    private void deliver(Intent intent) throws Exception {
        // Matching runs against the manifest's intent filters, so a receiver registered in code at
        // runtime is not found here; those are reached with send.
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // The action is the failure message; zero or several matches both fail, because the test
        // could not tell which receiver to run.
        assertEquals(intent.getAction(), 1, found.size());
        ((BroadcastReceiver) Class.forName(found.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                .onReceive(app, intent);
        // onReceive itself runs synchronously, but anything the receiver posts to the main thread
        // only runs once the looper is idled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void send(Intent intent) {
        // The system broadcast path reaches receivers registered at runtime as well as the
        // manifest's.
        app.sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void eachReceiverDoesItsWork() throws Exception {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Notification 41 is posted first so its removal by the opt-in can be observed; the id
        // matches the eventId sent below.
        notifications.notify(41, new Notification.Builder(app, "dr").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        // The receiver reads eventType, eventAction and eventId from the extras; here type 1 with
        // action 0 is checked below as an opt-in on event 41.
        Bundle optIn = new Bundle();
        optIn.putInt("eventType", 1);
        optIn.putInt("eventAction", 0);
        optIn.putInt("eventId", 41);
        deliver(new Intent("com.dordavio.blu3print.action.NOTIFICATION_EVENT").putExtras(optIn));
        idleUntil(() -> drEvent(41).get("OptedIn").isJsonPrimitive());
        assertTrue(drEvent(41).get("OptedIn").getAsBoolean());
        assertNull(shadowOf(notifications).getNotification(41));

        // The filter is named by the string "DATA", matching the Logger.Filter.DATA constant
        // checked right after; EXTRA_ENABLE true switches it on.
        deliver(new Intent("com.dordavio.blu3print.action.ACTION_FILTER_CHANGE")
                .putExtra("EXTRA_FILTER", "DATA").putExtra("EXTRA_ENABLE", true));
        assertTrue(Logger.isFilterEnabled(Logger.Filter.DATA));

        // Monitoring is switched on before boot; tearDown turns it off again because the setting
        // is kept in preferences.
        Passthrough.enableHomeZoneMonitoring(true);
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(scheduled(HomeZoneRegisterIntentService.JOB_ID));
        // boot also set up the re-registration receiver for the fence service's request
        send(new Intent("com.dordavio.blueprint.discoveryparent.fences.action.REREGISTRATION_REQUIRED"));
        // The re-registration request schedules the location listener job, which has a different
        // id from the register job that boot scheduled.
        assertTrue(scheduled(HomeZoneLocationListenerJobService.JOBSERVICE_JOB_ID));

        // Clearing the jobs from the boot step means the next check passes only if the
        // data-cleared broadcast scheduled the register job itself.
        jobs.cancelAll();
        // The package: URI is part of what the intent filter matches, so deliver finds the
        // receiver for this action with this data.
        deliver(new Intent("android.intent.action.PACKAGE_DATA_CLEARED", Uri.parse("package:com.google.android.gms")));
        assertTrue(scheduled(HomeZoneRegisterIntentService.JOB_ID));
        jobs.cancelAll();
        // PROVIDERS_CHANGED goes through send, the system path, rather than deliver.
        send(new Intent("android.location.PROVIDERS_CHANGED"));
        assertTrue(scheduled(HomeZoneRegisterIntentService.JOB_ID));
        // Exactly one job is pending after the providers change: the register job and nothing
        // else.
        assertEquals(1, jobs.getAllPendingJobs().size());
    }

    /** "Don't Delay" on an optimized schedule's notification reaches the server as a skip, not as the delay. */
    @Test
    public void dontDelayOnAnOptimizedScheduleIsSentAsASkip() throws Exception {
        // Per-event details travel in the eventSpecifics bundle: arg 30 and ruleId "rule-7". The
        // assertion below reads the action sent for that rule.
        Bundle specifics = new Bundle();
        specifics.putLong("arg", 30);
        specifics.putString("ruleId", "rule-7");
        Bundle dontDelay = new Bundle();
        // eventType 7 with eventAction 6 is the "Don't Delay" choice on an optimized schedule's
        // notification that this test names.
        dontDelay.putInt("eventType", 7);
        dontDelay.putInt("eventAction", 6);
        dontDelay.putInt("eventId", 42);
        dontDelay.putBundle("eventSpecifics", specifics);
        deliver(new Intent("com.dordavio.blu3print.action.NOTIFICATION_EVENT").putExtras(dontDelay));
        idleUntil(() -> ruleAction("rule-7") != null);
        // The action the server receives has id 2, the skip, even though arg 30 was in the
        // specifics.
        assertEquals(2, ruleAction("rule-7").get("id").getAsInt());
    }

    /**
     * Builds the home zone fence, feeds an exit through GeofenceReceiver as Location Services'
     * broadcast, hands the resulting message to the app delegate and checks that the server
     * records an exit.
     */
    @Test
    public void leavingAHomeZoneOfAWideRadiusIsSentAsAnExit() {
        // the home zone as the register service names it, with a 250 m radius
        Parcel parcel = Parcel.obtain();
        ((Parcelable) new Geofence.Builder().setRequestId("homezone-1001-2001_250.0")
                .setCircularRegion(42.33, -83.05, 250f).setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build()).writeToParcel(parcel, 0);
        // The receiver reads the fence list extra as marshalled parcel bytes, so the fence is
        // written to a Parcel, its bytes are taken, and only then is the parcel recycled.
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(parcel.marshall());
        parcel.recycle();
        // The apps of earlier tests stay on the static bus: only this app takes the message, as its monitor does.
        BroadcastManager.recycle();
        // Filled on the main looper by the handler below, which keeps only GEOFENCE_TRANSITION
        // messages.
        List<Bundle> sent = new ArrayList<>();
        BroadcastManager.register(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == Data.GEOFENCE_TRANSITION) sent.add(message.getData());
            }
        });
        // Location Services' broadcast through the fence's pending intent
        new GeofenceReceiver().onReceive(app, new Intent(app, GeofenceReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_EXIT)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences));
        // Waits until the transition message has been posted to the handler and handled.
        idleUntil(() -> !sent.isEmpty());
        ((AppDelegateHelper) app).alertOfGeofenceTransition(sent.get(0));
        // The delegate's call to the server finishes in the background, so the test polls the
        // occupancy events before reading the first one.
        idleUntil(() -> api.server.data().getAsJsonArray("occupancyEvents").size() > 0);
        JsonObject event = api.server.data().getAsJsonArray("occupancyEvents").get(0).getAsJsonObject();
        assertEquals("exit", event.getAsJsonObject("Body").get("eventType").getAsString());
    }
}
