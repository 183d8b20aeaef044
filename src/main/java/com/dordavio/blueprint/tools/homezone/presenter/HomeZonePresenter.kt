/*
 * Drives a screen where the user places a circular home zone on a Google map, turns monitoring of
 * it on or off, and saves it as a fence through the interactor. bind() wires location, search and
 * notification controls, then requests the map; onMapReady() configures the map and moves it to
 * the center loaded from the customer cache or resolved from the zip code. The mutable fields
 * mLatLng, fallbackLatLng, mGeolocatedAddress, marker and fence are shared by the camera, search,
 * save and back-navigation paths. goBack() compares mLatLng with fallbackLatLng to decide whether
 * to ask about unsaved changes.
 */
package com.dordavio.blueprint.tools.homezone.presenter

import android.app.Activity
import android.app.AlertDialog
import android.location.Address
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.lapism.searchview.Search
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.utils.GraphicsUtil
import com.dordavio.blueprint.domain.customer.Passthrough
import com.dordavio.blueprint.domain.customer.PassthroughCache
import com.dordavio.blueprint.extensions.buttonsToSpec
import com.dordavio.blueprint.extensions.calculateRadiusForFence
import com.dordavio.blueprint.extensions.colors
import com.dordavio.blueprint.extensions.compatColors
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.invisible
import com.dordavio.blueprint.extensions.radius
import com.dordavio.blueprint.extensions.toAddress
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.mvp.presenter.BasePresenter
import com.dordavio.blueprint.tools.homezone.interactor.FenceRequest
import com.dordavio.blueprint.tools.homezone.interactor.HomeZoneInteractor
import com.dordavio.blueprint.tools.homezone.interactor.LocationResult
import com.dordavio.blueprint.tools.homezone.view.HomeZoneView
import com.dordavio.blueprint.util.SettingsHelper
import com.tbruyelle.rxpermissions.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import pl.charmas.android.reactivelocation.ReactiveLocationProvider

/**
 * The view must be an Activity, and for trapAndSave an AppCompatActivity, because it is cast
 * directly for location, permissions, dialogs and finishing.
 */
class HomeZonePresenter(
        interactor: HomeZoneInteractor,
        compositeDisposable: CompositeDisposable? = null)
    : BasePresenter<HomeZoneView, HomeZoneInteractor>(interactor, compositeDisposable),
        OnMapReadyCallback, HomeZonePresenterImpl {
    /**
     * Created only in bind(), so locationEnabled() returns false and currentLocationRequested()
     * returns early until bind() has run.
     */
    private var rxp: RxPermissions? = null
    private var rlp: ReactiveLocationProvider? = null

    /**
     * Current zone center; it is moved by search, the camera and current-location results, and
     * drawFence() uses it as the circle center.
     */
    internal var mLatLng: LatLng? = null
    internal var mMap: GoogleMap? = null

    /**
     * Zoom read from the cache; when it is null, handleLocation() moves the map without an
     * explicit zoom.
     */
    private var mZoomLevel: Float? = null

    internal var mGeolocatedAddress: Address? = null

    /**
     * Built lazily on the first marker creation, so AppState.context must be ready by then.
     */
    private val mHomeCenter: BitmapDescriptor by lazy {
        BitmapDescriptorFactory.fromBitmap(GraphicsUtil.getBitmapFromVector(AppState.context, R.drawable.ic_home_center))
    }
    /**
     * Single marker and circle reused on every move; only their position and radius are updated
     * after creation.
     */
    private var marker: Marker? = null
    private var fence: Circle? = null

    /**
     * Last saved or loaded center, set by setupLocation, attemptLatLngFallback and a successful
     * save; goBack() treats any difference from mLatLng as an unsaved change.
     */
    internal var fallbackLatLng: LatLng? = null

    override fun bind() {
        rlp = ReactiveLocationProvider(view as Activity)
        rxp = RxPermissions(view as Activity)

        // The zip-code fallback runs only when the cache gives no center; it is called with no
        // callback, so its result only fills the fields that onMapReady later reads.
        setupLocation { latLng ->
            if (latLng == null) attemptLatLngFallback()
        }
        setupSearch(Passthrough.homeZoneEnabled())

        setupNotifications()

        view?.map?.getMapAsync(this)
    }

    /**
     * Returns false if bind() has not created rxp yet, or if there is no interactor.
     */
    override fun locationEnabled(): Boolean = rxp?.let {
        interactor?.locationPermissionsEnabled(it)
    } ?: false

    private fun setupLocation(callback: ((LatLng?) -> Unit)? = null) {
        // The cache lookup and address resolution run on a background dispatcher, so the callback
        // is also invoked off the main thread.
        GlobalScope.async(Dispatchers.Default) {
            // With no customer, id 0 is used as the cache key.
            val customerId = DordavioApp.customer?.id ?: 0

            val passthrough = PassthroughCache.getInstance().get(customerId)
            // The callback receives null when there is no cache entry or the entry has no latLng,
            // so callers can choose the zip-code fallback.
            passthrough?.let {
                mLatLng = it.latLng()
                mZoomLevel = it.zoom

                mLatLng?.let {
                    fallbackLatLng = it

                    mGeolocatedAddress = it.toAddress()

                    callback?.invoke(it)
                } ?: callback?.invoke(null)
            } ?: callback?.invoke(null)
        }
    }

    private fun setupNotifications() {
        // Outside development features the toggle is hidden and notifications are turned off in
        // the interactor every time this runs.
        if (SettingsHelper.shouldShowDevelopmentFeatures()) {
            view?.notifications?.isChecked = Passthrough.homeZoneNotificationsEnabled()

            // The checked state is read after toggle(), and the interactor is enabled or disabled
            // to match it.
            view?.notifications?.setOnClickListener {
                view?.notifications?.toggle()

                if (view?.notifications?.isChecked ?: false) {
                    interactor?.enableNotifications()
                } else {
                    interactor?.disableNotifications()
                }
            }

            view?.notifications?.visible()
        } else {
            interactor?.disableNotifications()

            view?.notifications?.gone()
        }
    }

    private fun setupMap(map: GoogleMap?) {
        map?.uiSettings?.isMapToolbarEnabled = false
        map?.uiSettings?.isMyLocationButtonEnabled = false

        // Any camera movement closes an open search and forwards the live target and zoom to the
        // view.
        map?.setOnCameraMoveListener {
            if (view?.search?.isOpen == true) view?.search?.close()
            view?.moveMap(map.cameraPosition.target, map.cameraPosition.zoom)
        }

        map?.setOnMapClickListener {
            view?.search?.close()
            view?.hideMapTypeSelection()
        }

        // At rest the target is resolved to an address; the view is told only when one is found,
        // but mGeolocatedAddress is overwritten even with null.
        map?.setOnCameraIdleListener {
            val address = map.cameraPosition.target.toAddress()

            address?.let { view?.addressGeocoded(it) }

            mGeolocatedAddress = address

            view?.onMapMoved(map.cameraPosition.target, map.cameraPosition.zoom)
        }

        mMap = map

        // Each new map starts in satellite mode and its selector highlighting is set to match.
        mMap?.let { setupLayersSelection(MapType.Satellite) }
    }

    /**
     * Highlights the chosen selector, switches the map type only when it differs, and re-registers
     * both selector click listeners on every call, so the listeners are attached even when no map
     * is ready.
     */
    private fun setupLayersSelection(mapType: MapType = currentMapType()) {
        mMap?.let {
            if (mapType == MapType.Satellite) {
                view?.satelliteMapBorder?.visible()
                view?.satelliteMapLabel?.setTextColor(AppState.context.colors[R.color.card_reveal_bg])
                view?.defaultMapBorder?.invisible()
                view?.defaultMapLabel?.setTextColor(AppState.context.colors[android.R.color.black])

                if (it.mapType != GoogleMap.MAP_TYPE_SATELLITE) {
                    it.mapType = GoogleMap.MAP_TYPE_SATELLITE
                }

            } else {
                view?.satelliteMapBorder?.invisible()
                view?.satelliteMapLabel?.setTextColor(AppState.context.colors[android.R.color.black])
                view?.defaultMapBorder?.visible()
                view?.defaultMapLabel?.setTextColor(AppState.context.colors[R.color.card_reveal_bg])

                if (it.mapType != GoogleMap.MAP_TYPE_NORMAL) {
                    it.mapType = GoogleMap.MAP_TYPE_NORMAL
                }
            }
        }

        view?.satelliteMapSelection?.setOnClickListener {
            setupLayersSelection(MapType.Satellite)
        }

        view?.defaultMapSelection?.setOnClickListener {
            setupLayersSelection(MapType.Default)
        }
    }

    /**
     * A missing map counts as Satellite, and any type other than satellite, for example terrain,
     * counts as Default.
     */
    override fun currentMapType(): MapType = mMap?.let { if (it.mapType != GoogleMap.MAP_TYPE_SATELLITE) MapType.Default else MapType.Satellite } ?: MapType.Satellite

    override fun onMapTypeChangeRequest() {
        view?.revealMapTypeSelection()
    }

    /**
     * Changes only the map type; the selector borders and labels are updated only by
     * setupLayersSelection.
     */
    override fun onMapTypeChanged(type: MapType) {
        mMap?.apply {
            this.mapType = if (type is MapType.Satellite) GoogleMap.MAP_TYPE_SATELLITE else GoogleMap.MAP_TYPE_NORMAL
        }
    }

    /**
     * When off, every search listener is removed and the widget is disabled, so enableMonitoring
     * and disableMonitoring call this again after changing the flag.
     */
    private fun setupSearch(on: Boolean) {
        if (on) {
            view?.search?.setOnLogoClickListener {
                view?.search?.open(null)
            }

            view?.search?.setOnOpenCloseListener(object : Search.OnOpenCloseListener {
                override fun onOpen() {
                    view?.searchRequested()
                }

                override fun onClose() {
                    // Closing search only re-shows the known address and does not move the map.
                    handleLocation(false)
                }
            })
            view?.search?.setOnQueryTextListener(object : Search.OnQueryTextListener {

                // A found address becomes the new center, which later makes goBack() offer to
                // save; returning false leaves the search open after an unresolved query.
                override fun onQueryTextSubmit(query: CharSequence): Boolean {
                    view?.closeIme()
                    view?.toast("Searching for location...")
                    val address = query.toString().toAddress()

                    address?.let {
                        mGeolocatedAddress = address
                        mLatLng = LatLng(address.latitude, address.longitude)
                        view?.moveMap(mLatLng)
                        return true
                    } ?: run {
                        view?.toast("Unable to find location for $query")
                        return false
                    }

                }

                override fun onQueryTextChange(newText: CharSequence) {

                }
            })
            view?.search?.isEnabled = true
            view?.search?.isClickable = true
        } else {
            view?.search?.setOnLogoClickListener(null)
            view?.search?.setOnOpenCloseListener(null)
            view?.search?.setOnQueryTextListener(null)
            view?.search?.isClickable = false
            view?.search?.isEnabled = false
        }
    }

    /**
     * A dialog appears only when both centers exist and differ, for example a fallback of (10, 20)
     * and a current (10, 21); otherwise the screen just closes.
     */
    override fun goBack() {
        mLatLng?.let { latLng ->
            fallbackLatLng?.let {
                if (it != latLng) {
                    trapAndSave()
                } else {
                    finish()
                }
            } ?: finish()
        } ?: finish()
    }

    private fun trapAndSave() {
        val builder = AlertDialog.Builder(view as AppCompatActivity,
                R.style.AppTheme_Dialog_Alert)

        with(builder) {
            setTitle("Home Zone has changed")
            setMessage("Do you want to save these changes?")
            setNegativeButton("Don't save") { dialog, _ ->
                dialog.dismiss()
                (view as Activity).finish()
            }
            // Save closes the screen only through save's success callback, so the screen stays
            // open if registration or enrollment fails.
            setPositiveButton("Save") { dialog, _ ->
                dialog.dismiss()
                save { finish() }
            }
            create().apply {
                show()
                buttonsToSpec()
            }
        }
    }

    fun finish() {
        (view as Activity).finish()
    }

    /**
     * Does nothing when no fence circle has been drawn yet or there is no interactor.
     */
    fun save(callback: (() -> Unit)? = null) {
        fence?.let { circle ->
            interactor?.let { hzi ->
                compositeDisposable?.add(hzi.unregisterFence(view as Activity)
                        .onErrorReturn { FenceRequest.UnregisterFenceRequest.Failure(it) }
                        .flatMap { hzi.registerFence(view as Activity, circle) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturn { FenceRequest.RegisterFenceRequest.Failure(it) }
                        .subscribe({
                            // Only a register Success triggers enrollment; any other request value
                            // is ignored.
                            when (it) {
                                is FenceRequest.RegisterFenceRequest.Success -> {
                                    hzi.enroll().subscribe({
                                        // Records the saved center so goBack() stops seeing a
                                        // change, and stores the center, radius and zoom in the
                                        // cached location.
                                        fallbackLatLng = circle.center
                                        hzi.updateCachedLocation(mLatLng, circle.radius(),
                                                mMap?.cameraPosition?.zoom)

                                        callback?.invoke()
                                    }, {
                                        view?.onError(it)
                                        // A failed enrollment or registration turns monitoring
                                        // off, which also clears the flags and reloads the center.
                                        disableMonitoring()
                                    })
                                }
                                is FenceRequest.RegisterFenceRequest.Failure -> {
                                    view?.onError(it.t)
                                    disableMonitoring()
                                }
                                else -> {}
                            }
                        }, {
                            view?.onError(it)
                        }))
            }
        }
    }

    /**
     * setupMap must come first so that mMap is set before handleLocation moves the camera and
     * draws the marker and fence.
     */
    override fun onMapReady(map: GoogleMap) {
        setupMap(map)
        handleLocation()
    }

    /**
     * The zip code is formatted with "%s" into its string form and resolved; on success it sets
     * both fallbackLatLng and mLatLng, so goBack() sees no change.
     */
    fun attemptLatLngFallback(callback: ((LatLng?) -> Unit)? = null) {
        AppState.lookupData.zipCode?.let {
            val address = String.format(Locale.getDefault(), "%s", it).toAddress()

            address?.let {
                mGeolocatedAddress = it
                fallbackLatLng = LatLng(it.latitude, it.longitude)
                mLatLng = fallbackLatLng

                callback?.invoke(mLatLng)
            } ?: callback?.invoke(null)

        } ?: callback?.invoke(null)
    }

    /**
     * With move false, only the address is shown; otherwise the camera goes to mLatLng, using the
     * cached zoom when one exists.
     */
    private fun handleLocation(move: Boolean = true) {
        mGeolocatedAddress?.let { view?.addressGeocoded(it) }

        if (move) mZoomLevel?.let { view?.moveMap(mLatLng, it) } ?: view?.moveMap(mLatLng)
    }

    override fun moveMap(latLng: LatLng?, zoomLevel: Float) {
        mLatLng = latLng

        // The first move clears the map and adds the marker; later moves only reposition it, and
        // the fence is redrawn at the same center each time.
        latLng?.let {
            marker?.let {
                it.position = latLng
            } ?: run {
                mMap?.clear()
                val options = MarkerOptions().anchor(0.5f, 0.5f)
                        .icon(mHomeCenter)
                        .position(latLng)
                marker = mMap?.addMarker(options)
            }

            // Uses the given zoom, and drawFence then sizes the circle from the map.
            mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel))

            drawFence()
        }
    }

    override fun currentLocationRequested() {
        if (Passthrough.homeZoneEnabled()) {
            // Returns early until bind() has created the permission and location providers.
            val rxp = rxp ?: return
            val rlp = rlp ?: return

            interactor?.let { hzi ->
                compositeDisposable?.add(hzi.requestLocationPermissions(rxp)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap {
                            // A denied permission becomes an error, which the outer onErrorReturn
                            // turns into PermissionsNotGranted.
                            if (it) {
                                view?.toast("Finding current location...")
                                return@flatMap Observable.just(it)
                            } else {
                                return@flatMap Observable.error<Boolean>(Throwable("nope"))
                            }
                        }
                        .observeOn(Schedulers.io())
                        .flatMap { hzi.locateUser(rlp, true)
                            .subscribeOn(Schedulers.io())
                            .onErrorReturn(LocationResult::Snag) }
                        .onErrorReturn { LocationResult.PermissionsNotGranted }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Found moves the map; the other two results are reported through
                            // view.onError.
                            when (it) {
                                is LocationResult.Found -> moveMap(LatLng(it.location.latitude, it.location.longitude))
                                is LocationResult.PermissionsNotGranted -> view?.onError(Throwable("Location Permissions not granted"))
                                is LocationResult.Snag -> view?.onError(it.t)
                            }
                        },
                                { view?.onError(it) }))
            }
        }
    }

    override fun enableMonitoring() {
        // Only the first enable sets the flag and saves, and save registers nothing if no fence
        // circle exists yet.
        if (!Passthrough.homeZoneEnabled()) {
            Passthrough.enableHomeZoneMonitoring(true)

            save()
        }

        // Moves the map, then unlocks scrolling and search, and rebuilds the notification toggle.
        handleLocation()

        view?.enableZoneSelection()
        mMap?.uiSettings?.isScrollGesturesEnabled = true
        setupSearch(Passthrough.homeZoneEnabled())
        setupNotifications()
    }

    override fun disableMonitoring() {
        // Unregistering and unenrolling run in the background with no result shown, and only
        // errors are printed; the flags and the location override are cleared right away.
        if (Passthrough.homeZoneEnabled()) {
            interactor?.let { hzi ->
                compositeDisposable?.add(hzi.unregisterFence(view as Activity)
                        .subscribeOn(Schedulers.io())
                        .flatMapMaybe { hzi.unenroll() }
                        .subscribe({ }, { it.printStackTrace() }))
            }

            Passthrough.enableHomeZoneMonitoring(false)
            Passthrough.enableHomeZoneNotifications(false)
            Passthrough.updateLocationOverride(null, null, null)

            // Reloads the center from the cache, falling back to the zip code, off the main thread;
            // the map is then moved on the main thread.
            setupLocation { latLng ->
                val showLocation: (LatLng?) -> Unit = { (view as? Activity)?.runOnUiThread { handleLocation() } }
                latLng?.let(showLocation) ?: attemptLatLngFallback(showLocation)
            }
        }

        // The selection, scrolling and search are locked even when monitoring was already off.
        view?.disableZoneSelection()
        mMap?.uiSettings?.isScrollGesturesEnabled = false
        setupSearch(Passthrough.homeZoneEnabled())

        setupNotifications()
    }

    /**
     * The radius comes from calculateRadiusForFence each time; the new circle has a dashed stroke
     * of 50-pixel dashes and 25-pixel gaps.
     */
    private fun drawFence() {
        mMap?.let { map ->
            fence?.let {
                it.center = mLatLng
                it.radius = map.calculateRadiusForFence()
            } ?: run {
                fence = map.addCircle(CircleOptions()
                        .center(mLatLng)
                        .radius(map.calculateRadiusForFence())
                        .fillColor(AppState.context.compatColors[R.color.home_zone_inner_radius_fill])
                        .strokePattern(listOf<PatternItem>(Dash(50f), Gap(25f)))
                        .strokeColor(AppState.context.compatColors[R.color.home_zone_inner_radius_stroke]))
            }
        }
    }
}
