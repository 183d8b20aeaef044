/*
 * Turns a geofencing status code into readable text. Three codes have fixed messages, and any
 * other code is described through the library's status-code string.
 */
package com.dordavio.blueprint.discoveryparent.fences;

import android.content.Context;

import com.google.android.gms.location.GeofenceStatusCodes;

/**
 * Text for the error codes that geofencing events carry.
 */
public class GeofenceErrorMessages {

    private GeofenceErrorMessages() {
    }

    public static String getErrorString(Context context, int errorCode) {
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "Geofencing is not available: location is turned off or not permitted";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "Too many geofences are registered by this app";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "Too many pending intents are registered for geofences";
            default:
                // Codes without their own case, including ones the library may add, still produce
                // text, prefixed "Unknown geofence error:".
                return "Unknown geofence error: " + GeofenceStatusCodes.getStatusCodeString(errorCode);
        }
    }
}
