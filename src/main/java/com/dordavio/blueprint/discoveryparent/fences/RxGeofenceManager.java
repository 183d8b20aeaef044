/*
 * Registers and removes circular geofences through ReactiveLocationProvider, requesting fine
 * location permission before each add. Each added fence never expires, reports both entering and
 * leaving, and fires at once if the device is already inside. Its events go to GeofenceReceiver
 * through a PendingIntent with a fixed request code. clearGeofences removes every fence registered
 * with that same PendingIntent, while clearGeofence removes one fence by its request id.
 */
package com.dordavio.blueprint.discoveryparent.fences;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.maps.model.LatLng;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.Arrays;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Observable;

public class RxGeofenceManager {

    private static RxGeofenceManager sInstance;

    private final String LOG_TAG = RxGeofenceManager.class.getSimpleName();
    private Context context;
    private ReactiveLocationProvider rlp;
    private RxPermissions rxp;

    private RxGeofenceManager(Activity context) {
        this.context = context;

        rlp = new ReactiveLocationProvider(context);
        rxp = new RxPermissions(context);
    }

    public static RxGeofenceManager getInstance(Activity context) {

        // Every call builds a new manager bound to the given Activity and replaces the stored one,
        // so nothing is reused between calls; nuke only clears that reference.
        sInstance = new RxGeofenceManager(context);

        return sInstance;
    }

    public static void nuke(){
        sInstance = null;
    }

    /**
     * Adds a geofence.
     */
    public Observable<Status> addGeofence(LatLng latLng, float radius, String fenceIdentifier) {

        final GeofencingRequest request = createGeofencingRequest(latLng, radius, fenceIdentifier);

        if(request == null){
            return Observable.just(null);
        }

        // RxPermissions emits true when the permission is granted, and this step forwards that
        // value unchanged.
        return rxp.request(Manifest.permission.ACCESS_FINE_LOCATION).flatMap(aBoolean -> {
            if(aBoolean){
                return Observable.just(true);
            }else {
                return Observable.just(false);
            }
        })
        .flatMap(aBoolean -> {
            if(aBoolean){
                PendingIntent pendingIntent = createNotificationBroadcastPendingIntent();
                return rlp.addGeofences(pendingIntent, request);
            }else {
                // Without permission the stream emits a single null instead of a Status and
                // registers nothing; the next step still logs the fence as added.
                return Observable.just(null);
            }
        }).flatMap(status -> {
            logd("Fence with " + fenceIdentifier + " added");
            return Observable.just(status);
        }).doOnError(throwable -> {
            loge("Error adding geofence.", throwable);
        });

    }

    /**
     * Builds the geofencing request
     */
    private GeofencingRequest createGeofencingRequest(LatLng latLng, float radius, String fenceIdentifier) {
        logd("Creating fence around " + latLng.toString() + ", with a radius of " + radius);
        Geofence geofence = new Geofence.Builder()
                .setRequestId(fenceIdentifier)
                .setCircularRegion(latLng.latitude, latLng.longitude, radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();

        // INITIAL_TRIGGER_ENTER makes the service fire an enter event right away when the device
        // is already inside the fence at registration.
        return new GeofencingRequest.Builder()
                .addGeofences(Arrays.asList(geofence))
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .build();
    }


    /**
     * Clears specific geofence
     */
    public Observable<Status> clearGeofence(String geofenceIdentifier){
        // Removes the fence by its request id, whichever PendingIntent registered it.
        return rlp.removeGeofences(Arrays.asList(geofenceIdentifier))
                .doOnError(throwable -> loge("Error removing geofence", throwable))
                .flatMap(status -> {
                    logd("Fence with identifier " + geofenceIdentifier + " removed");
                    return Observable.just(status);
                });
    }


    /**
     * Clears all geofences.
     */
    public Observable<Status> clearGeofences() {

        // Removal by PendingIntent matches fences registered with an equal intent, so the target
        // class and request code here must stay the same as those used by addGeofence.
        return rlp.removeGeofences(createNotificationBroadcastPendingIntent())
                .doOnError(throwable -> loge("Error removing geofences", throwable))
                .flatMap(status -> {
                    logd("Fences removed");
                    return Observable.just(status);
                });
    }

    private PendingIntent createNotificationBroadcastPendingIntent() {
        Intent intent = new Intent(context, GeofenceReceiver.class);
        // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with code 9999 and replaces its
        // extras, so every call yields an equal intent usable for both adding and removing fences.
        return PendingIntent.getBroadcast(context, 9999, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void logd(String message) {
        Log.d(LOG_TAG, message);
    }

    private void loge(String message, Throwable t) {
        Log.e(LOG_TAG, message, t);
    }
}
