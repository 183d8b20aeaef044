/*
 * Lets the user pick a point on a map, draws two circles around it, and registers or removes
 * fences at that point through FenceManager. The starting point comes from the cached Passthrough
 * for the current customer; failing that, from geocoding the service address's zip code. If
 * neither yields a location, the center stays null until the user taps the map. The center field
 * is shared state: onMapReady and the tap handler set it, the drawing and register methods read
 * it, and a successful register stores it as the location override while a successful remove
 * clears that override.
 */
package com.dordavio.blueprint.tools;

import androidx.databinding.DataBindingUtil;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.dteenergy.insight.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dordavio.blueprint.BlueprintBaseActivity;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.databinding.ActivityGeofenceMarkerPositionBinding;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.domain.customer.PassthroughCache;
import com.dordavio.discovery.fences.FenceManager;
import com.dordavio.rx.schedulers.IoSchedulers;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;

public class GeofencePlacementActivity extends BlueprintBaseActivity implements OnMapReadyCallback {
	static final String TAG = "GeofencePlacementActivity";
	private ActivityGeofenceMarkerPositionBinding binding;
	GoogleMap map;
	/**
	 * Fence center, null until the cache, geocoding or a tap sets it; registerFences refuses to
	 * run while it is null.
	 */
	LatLng center;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_geofence_marker_position);
		binding.toolbar.setTitle("Occupancy Detection Research");
		binding.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
		binding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
		binding.toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
		binding.toolbar.setNavigationOnClickListener(view -> finish());
		binding.mapView.onCreate(savedInstanceState);
		// onMapReady runs later, and map stays null until then, so nothing that draws may run
		// before that callback.
		binding.mapView.getMapAsync(this);
		binding.registerButton.setOnClickListener(view -> registerFences());
		binding.removeButton.setOnClickListener(view -> removeFences());
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.map = googleMap;
		this.map.getUiSettings().b(false);
		this.map.getUiSettings().a(true);
		// Tapping the map moves the fence center to the tapped point
		this.map.a((LatLng latLng) -> {
			center = latLng;
			// Clearing first removes the previous marker and both circles, so only one marker and
			// one pair of circles are ever shown.
			map.clear();
			map.addMarker(new MarkerOptions().position(center));
			drawFenceCircles();
			Log.d(TAG, "new center: " + center.toString());
		});

		// Without a current customer the cache is queried with -1.
		int customerId = DordavioApp.getCustomer() != null ? DordavioApp.getCustomer().getId() : -1;
		Passthrough passthrough = PassthroughCache.getInstance().get(customerId);
		if (passthrough != null) {
			center = passthrough.getLatLng();
			// A cached Passthrough can exist without coordinates, so this case also falls back to
			// geocoding.
			if (center == null) {
				geocodeZipCode();
			}
		} else {
			geocodeZipCode();
		}
		// With no location found, the map waits for a tap to set the center.
		if (center != null) {
			centerMapOnLocation();
		}
	}

	private void centerMapOnLocation() {
		map.clear();
		map.addMarker(new MarkerOptions().position(center));
		// Zooms to level 17 around the center after redrawing the marker.
		map.a(CameraUpdateFactory.newLatLngZoom(center, 17f));
		drawFenceCircles();
	}

	private void geocodeZipCode() {
		Geocoder geocoder = new Geocoder(this);
		// The zip code alone is used as the place name; up to five matches are requested but only
		// the first is used.
		String placeName = String.format(Locale.getDefault(), "%s", DordavioApp.getServiceAddress().getZipCode());
		try {
			List<Address> addresses = geocoder.getFromLocationName(placeName, 5);
			if (addresses == null || addresses.isEmpty()) {
				return;
			}

			Address location = addresses.get(0);
			// When there are no results or an IOException occurs, center keeps whatever value it
			// had, which is null on first load.
			center = new LatLng(location.getLatitude(), location.getLongitude());
		} catch (IOException ioe) {
			Log.e(TAG, "getCustomerLatLng: ", ioe);
		}
	}

	/**
	 * Both circles share the center and their radii are in metres: 1000 m for the outer circle and
	 * 150 m for the inner one, each with its own opaque color.
	 */
	final void drawFenceCircles() {
		int accessZoneColor = 0xff00ff00;
		map.addCircle(new CircleOptions().center(center).radius(1000d).a(accessZoneColor));

		int riskZoneColor = 0xffff0000;
		map.addCircle(new CircleOptions().center(center).radius(150d).a(riskZoneColor));
	}

	final void registerFences() {
		if (center != null) {
			// The fence work runs on the IO scheduler, and results come back on the main thread so
			// the Toasts can be shown.
			FenceManager.getInstance(this)
					.registerFences(center)
					.subscribeOn(IoSchedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(status -> {
						Toast.makeText(this, "Fences registered successfully.", Toast.LENGTH_SHORT).show();
						// Only a successful registration stores the center as the location
						// override.
						applyLocationOverride(true);
					}, throwable -> Toast.makeText(this, "Unable to register fences. May have to quit app and try again.", Toast.LENGTH_SHORT).show());

		} else {
			Toast.makeText(this, "Location not set yet. Please tap on the map above to set desired center.", Toast.LENGTH_SHORT).show();
		}
	}

	final void removeFences() {
		FenceManager.getInstance(this)
				.removeFences()
				.subscribeOn(IoSchedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(status -> {
					Toast.makeText(this, "Fences removed successfully.", Toast.LENGTH_SHORT).show();
					applyLocationOverride(false);
				}, throwable -> Toast.makeText(this, "Unable to remove fences. May have to quit app and try again.", Toast.LENGTH_SHORT).show());
	}

	private void applyLocationOverride(boolean override) {
		// Passing null clears the override, so a successful removal undoes what a successful
		// registration set.
		Passthrough.updateLocationOverride(override ? center : null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// resumeMapView requests the map again, so onMapReady reruns on every resume; a cached or
		// geocoded location then replaces any center the user tapped.
		resumeMapView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		binding.mapView.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		binding.mapView.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		binding.mapView.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		binding.mapView.onLowMemory();
	}

	private void resumeMapView() {
		binding.mapView.onResume();
		binding.mapView.getMapAsync(this);
	}
}
