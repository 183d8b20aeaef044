package com.dordavio.discovery.fences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.dordavio.commonbits.events.EventBroadcaster;
import com.dordavio.events.dispatch.EventDispatcher;

import java.util.List;

import java8.util.stream.StreamSupport;

/**
 * Listener for geofence transition changes.
 *
 * Receives geofence transition events from Location Services in the form of an Intent containing
 * the transition type and geofence ID(s) that triggered the transition. 
 */
public class GeofenceReceiver extends BroadcastReceiver {

    private static final String TAG = GeofenceReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // If no event can be read from the intent, the broadcast is dropped without logging.
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        if(geofencingEvent != null) {
            if (geofencingEvent.hasError()) {
                String errorMessage = GeofenceErrorMessages.getErrorString(context, geofencingEvent.getErrorCode());
                Log.e(TAG, errorMessage);
                return;
            }

            int transitionType = geofencingEvent.getGeofenceTransition();

            // Any transition other than enter or exit, dwell included, is only logged.
            if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER || transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {
                // Get the geofences that were triggered. A single event can trigger multiple geofences.
                List<Geofence> triggeredGeofences = geofencingEvent.getTriggeringGeofences();
                if (triggeredGeofences != null) {
                    // Each triggered fence gets its own bundle, and that bundle is sent through
                    // both EventDispatcher and EventBroadcaster under 1014.
                    StreamSupport.stream(triggeredGeofences).forEach(fence -> {
                        Bundle bundle = new Bundle();
                        bundle.putInt("fence_transition", computeFenceValue(transitionType, fence));
                        bundle.putString("fence_details", describeTransition(transitionType, fence));
                        EventDispatcher.getInstance();
                        EventDispatcher.dispatch(1014, bundle);
                        EventBroadcaster.broadcast(1014, bundle);
                    });
                }
            } else {
                Log.e(TAG, "Invalid transition");
            }
        }
    }

    /**
     * @param transitionType {@link Geofence#GEOFENCE_TRANSITION_ENTER}
     * or {@link Geofence#GEOFENCE_TRANSITION_EXIT}
     * @param fence Geofence that was triggered
     * @return the number at the end of the fence's request id times ten plus the transition type
     */
    final int computeFenceValue(int transitionType, Geofence fence){
        // For example, ENTER (1) on request id "zone-250" gives 2501, and EXIT (2) gives 2502.
        int fenceNumber = parseFenceId(fence);
        int fenceValue = fenceNumber * 10 + transitionType;
        return fenceValue;
    }

    private int parseFenceId(Geofence fence){
        int fenceNumber;
        try{
            String requestId = fence.getRequestId();
            // Takes the text after the last '-'. With no dash, lastIndexOf gives -1 and the whole
            // id is parsed. Text that isn't a number yields 0, and only NumberFormatException is
            // caught.
            fenceNumber = Integer.parseInt(requestId.substring(requestId.lastIndexOf("-") + 1, requestId.length()));
        }catch (NumberFormatException e){
            fenceNumber = 0;
        }
        return fenceNumber;
    }

    /**
     * For example, ENTER on "zone-250" gives "Entered: 250m".
     */
    final String describeTransition(int transitionType, Geofence fence){
        return new StringBuilder()
                .append(transitionName(transitionType))
                .append(": ")
                .append(parseFenceId(fence))
                .append("m")
                .toString();
    }

    private String transitionName(int transitionType){
        switch(transitionType){
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return "Entered";
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return "Exited";
            default:
                return "Unknown transition";
        }
    }
}
