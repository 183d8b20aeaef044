// Stand-in for android-reactive-location 0.x (RxJava 1), which the registry does not serve: the
// members the app calls, handed on to the served play-services-location clients.
package pl.charmas.android.reactivelocation;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.tasks.Task;

import java.util.List;

import rx.Emitter;
import rx.Observable;

/**
 * Wraps play-services-location Task calls in RxJava 1 Observables: fromTask emits a Task's result
 * once and completes, or passes its exception to onError. Each call gets a fresh client from
 * LocationServices, rather than connecting the GoogleApiClient that the library uses.
 */
public class ReactiveLocationProvider {

    private final Context context;

    public ReactiveLocationProvider(Context context) {
        this.context = context;
    }

    @SuppressLint("MissingPermission")
    public Observable<Location> getLastKnownLocation() {
        return fromTask(() -> LocationServices.getFusedLocationProviderClient(context).getLastLocation())
                .filter(location -> location != null);
    }

    @SuppressLint("MissingPermission")
    public Observable<Location> getUpdatedLocation(LocationRequest request) {
        return Observable.create(emitter -> {
            LocationCallback callback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult result) {
                    for (Location location : result.getLocations()) emitter.onNext(location);
                }
            };
            LocationServices.getFusedLocationProviderClient(context)
                    .requestLocationUpdates(request, callback, Looper.getMainLooper())
                    .addOnFailureListener(emitter::onError);
            emitter.setCancellation(() -> LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(callback));
        }, Emitter.BackpressureMode.LATEST);
    }

    @SuppressLint("MissingPermission")
    public Observable<Status> addGeofences(PendingIntent pendingIntent, GeofencingRequest request) {
        return fromTask(() -> LocationServices.getGeofencingClient(context).addGeofences(request, pendingIntent))
                .map(ignored -> Status.RESULT_SUCCESS);
    }

    public Observable<Status> removeGeofences(List<String> requestIds) {
        return fromTask(() -> LocationServices.getGeofencingClient(context).removeGeofences(requestIds))
                .map(ignored -> Status.RESULT_SUCCESS);
    }

    public Observable<Status> removeGeofences(PendingIntent pendingIntent) {
        return fromTask(() -> LocationServices.getGeofencingClient(context).removeGeofences(pendingIntent))
                .map(ignored -> Status.RESULT_SUCCESS);
    }

    /** Settings that need the user's action come back as a result with that status, as in 0.x. */
    public Observable<LocationSettingsResult> checkLocationSettings(LocationSettingsRequest request) {
        return Observable.create(emitter -> LocationServices.getSettingsClient(context).checkLocationSettings(request)
                .addOnSuccessListener(response -> {
                    emitter.onNext(new LocationSettingsResult(Status.RESULT_SUCCESS, response.getLocationSettingsStates()));
                    emitter.onCompleted();
                })
                .addOnFailureListener(e -> {
                    if (e instanceof ApiException) {
                        // The Status built here holds only the code and message, with no
                        // PendingIntent, so hasResolution() is false and startResolutionForResult
                        // cannot open the settings dialog, unlike a status that carries the
                        // resolution from Google Play services.
                        emitter.onNext(new LocationSettingsResult(new Status(((ApiException) e).getStatusCode(), e.getMessage())));
                        emitter.onCompleted();
                    } else {
                        emitter.onError(e);
                    }
                }), Emitter.BackpressureMode.BUFFER);
    }

    private interface TaskSource<T> {
        Task<T> get();
    }

    private static <T> Observable<T> fromTask(TaskSource<T> source) {
        return Observable.create(emitter -> source.get()
                .addOnSuccessListener(value -> {
                    emitter.onNext(value);
                    emitter.onCompleted();
                })
                .addOnFailureListener(emitter::onError), Emitter.BackpressureMode.BUFFER);
    }
}
