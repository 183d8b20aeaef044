/*
 * Receives geofence events from Google Play services location and rebroadcasts each enter or exit
 * as a GEOFENCE_TRANSITION message. On an error it logs a readable message, and when geofencing is
 * unavailable it first sends a FENCE_REREGISTER_REQUIRED broadcast. For each triggering fence it
 * packs the transition and the numeric region parsed from the request id into one int. It sends
 * that value with the request id through both MessageMonitor and BroadcastManager.
 */
package com.dordavio.blueprint.discoveryparent.fences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.dordavio.blueprint.commons.messaging.BroadcastManager;
import com.dordavio.blueprint.commons.messaging.contract.Data;
import com.dordavio.blueprint.commons.messaging.monitor.MessageMonitor;

import java.util.List;

import java8.util.stream.StreamSupport;

public class GeofenceReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = GeofenceReceiver.class.getSimpleName();

    public static final String FENCE_REREGISTER_REQUIRED = "com.dordavio.blueprint.discoveryparent.fences.action.REREGISTRATION_REQUIRED";

    @Override
    public void onReceive(Context context, Intent intent) {

        final GeofencingEvent event = GeofencingEvent.fromIntent(intent);

        // Intents that yield no geofencing event are ignored.
        if (event == null) {
            return;
        }

        if (event.hasError()) {

            // When the service reports geofencing as unavailable, the app's registered fences are
            // dropped, so the broadcast signals that they must be added again.
            if(event.getErrorCode() == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE){

                Intent i = new Intent();
                i.setAction(FENCE_REREGISTER_REQUIRED);
                context.sendBroadcast(i);

            }

            Log.e(LOG_TAG, GeofenceErrorMessages.getErrorString(context, event.getErrorCode()));

        } else {

            final int transition = event.getGeofenceTransition();
            // Dwell and any other transition are dropped, so only enter (1) and exit (2) reach the
            // encoding.
            if (transition != Geofence.GEOFENCE_TRANSITION_ENTER && transition != Geofence.GEOFENCE_TRANSITION_EXIT) {
                Log.e(LOG_TAG, "Invalid transition");
                return;
            }

            List<Geofence> geos = event.getTriggeringGeofences();

            // Each triggering fence gets its own bundle and its own pair of broadcasts.
            if(geos != null) {
                StreamSupport.stream(geos).forEach(geo -> {
                    Bundle dataBundle = new Bundle();
                    dataBundle.putInt("fence_transition", getRequestMask(transition, geo));
                    dataBundle.putString("fence_details", geo.getRequestId());

                    MessageMonitor.create();
                    MessageMonitor.broadcast(Data.GEOFENCE_TRANSITION, dataBundle);
                    BroadcastManager.broadcast(Data.GEOFENCE_TRANSITION, dataBundle);

                });
            }

        }
    }

    /**
     * Encodes the transition in the ones digit and the fence region above it.
     */
    private int getRequestMask(int geoTransition, Geofence geo){

        // Example: exiting "home_250" (exit is 2) gives 250*10 + 2 = 2502.
        return ((10*getFenceRegion(geo)) + geoTransition);

    }

    /**
     * Reads the region from the numeric suffix after the last underscore of the request id.
     */
    private int getFenceRegion(Geofence geo){

        double miles;

        try {

            String requestId = geo.getRequestId();
            // With no underscore, lastIndexOf gives -1 and the whole id is parsed: "250" gives
            // 250, while "home" throws and yields 0.
            int index = requestId.lastIndexOf("_");

            miles = Double.parseDouble(requestId.substring(index + 1, requestId.length()));

        } catch (NumberFormatException e){
            // A non-numeric suffix gives region 0, so the mask then holds only the transition
            // digit.
            return 0;
        }

        // Decimal suffixes are truncated by the cast, so "home_12.7" gives 12.
        return (int) miles;
    }

    private String getFenceDetails(int transition, Geofence geo){
        // For an exit from "home_250" this gives "Exited: 250m".
        return getTransitionString(transition) + ": " + getFenceRegion(geo) + "m";
    }

    private String getTransitionString(int transition) {
        switch (transition) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return "Entered";
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return "Exited";
            default:
                // Any code other than enter or exit falls through to this label.
                return "Unknown transition";
        }
    }
}
