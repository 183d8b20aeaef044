/*
 * Edit screen for a home zone: a map, an address search box, a map-type picker and a switch that
 * turns monitoring on or off. onCreate builds the interactor, a CompositeDisposable and the
 * presenter, configures the widgets, then attaches itself as the presenter's HomeZoneView. After
 * that, the presenter drives the screen through the view callbacks: enabling or disabling zone
 * selection, revealing the map-type picker, and showing geocoded addresses. Each lifecycle
 * callback is also forwarded to the MapView, as that widget requires. onResume rebinds the
 * presenter and decides from two flags whether zone selection is usable.
 */
package com.dordavio.blueprint.tools.homezone.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.location.Address
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.lapism.searchview.widget.SearchView
import com.dordavio.blueprint.CustomerAwareActivity
import com.dordavio.blueprint.R
import com.dordavio.blueprint.commons.inTime
import com.dordavio.blueprint.databinding.ActivityGeofenceMarkerPositionBinding
import com.dordavio.blueprint.domain.customer.Passthrough
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.invisible
import com.dordavio.blueprint.extensions.isVisible
import com.dordavio.blueprint.extensions.scaleIn
import com.dordavio.blueprint.extensions.setCheckedSilently
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.extensions.compatColors
import com.dordavio.blueprint.prettyprint.TypefaceAdapter
import com.dordavio.blueprint.tools.homezone.interactor.HomeZoneInteractor
import com.dordavio.blueprint.tools.homezone.presenter.HomeZonePresenter
import com.dordavio.blueprint.widgetsnew.widget.Toolbar
import com.dordavio.blueprint.widgetsnew.widget.reveal.ViewAnimationUtils
import com.tbruyelle.rxpermissions.RxPermissions

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_geofence_marker_position.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class HomeZoneActivity : CustomerAwareActivity(), HomeZoneView {

    private lateinit var mBinding: ActivityGeofenceMarkerPositionBinding

    private val LOG_TAG = "HomeZone"

    private lateinit var interactor: HomeZoneInteractor
    private lateinit var disposable: CompositeDisposable
    private lateinit var presenter: HomeZonePresenter

    private var rxp: RxPermissions? = null

    /**
     * Kept in a field because the same listener instance is also passed to setCheckedSilently when
     * the switch state is set from code.
     */
    private val enableCheckChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        when {
            isChecked -> presenter.enableMonitoring()
            else -> presenter.disableMonitoring()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The content view must be set before setupUi, because the synthetic view references
        // resolve against this layout.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_geofence_marker_position)

        interactor = HomeZoneInteractor()
        disposable = CompositeDisposable()
        presenter = HomeZonePresenter(interactor, disposable)

        rxp = RxPermissions(this)

        setupUi()

        // Attached only after setupUi, so the widgets are already configured when the presenter
        // starts using the view.
        presenter.onAttach(this)

        // MapView.onCreate must come before the other forwarded MapView lifecycle calls below.
        map.onCreate(savedInstanceState)
    }

    /**
     * super.onBackPressed is not called, so the default finish does not happen here; leaving the
     * screen depends on presenter.goBack.
     */
    override fun onBackPressed() {
        presenter.goBack()
    }

    /**
     * These getters run findViewById on every access rather than caching the view.
     */
    override val map: MapView get() = findViewById(R.id.mapView)
    override val search: SearchView get() = findViewById(R.id.searchView)

    override val notifications: AppCompatCheckedTextView get() = findViewById(R.id.notifications_tv)

    override val defaultMapBorder: View get() = findViewById(R.id.map_type_default_background)
    override val defaultMapSelection: ImageButton get() = findViewById(R.id.map_type_default)
    override val defaultMapLabel: AppCompatTextView get() = findViewById(R.id.map_type_default_text)
    override val satelliteMapBorder: View get() = findViewById(R.id.map_type_satellite_background)
    override val satelliteMapSelection: ImageButton get() = findViewById(R.id.map_type_satellite)
    override val satelliteMapLabel: AppCompatTextView get() = findViewById(R.id.map_type_satellite_text)

    private fun setupUi() {
        toolbar.title = "Edit Home Zone"
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title))
        toolbar.setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL)
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary))
        toolbar.setNavigationIcon(R.drawable.back_arrow_material_light)
        toolbar.setNavigationOnClickListener {
            presenter.goBack()
        }

        search.setVersion(4000)
        search.setVersionMargins(5001)
        search.setTextSize(14f)
        search.setTextFont(TypefaceAdapter.getTypeface(this, "graphik_regular.ttf"))
        search.setLogoIcon(R.drawable.ic_search_20)
        search.setLogoColor(compatColors[R.color.home_zone_inner_radius_stroke])
        search.setHintColor(compatColors[android.R.color.black])
        search.setShadow(false)
        search.elevation = 6f

        // The map-type button starts hidden and appears only when enableZoneSelection scales it
        // in.
        layers.gone()
        layers.setOnClickListener { presenter.onMapTypeChangeRequest() }

        // Consumes all touches while zone selection is disabled
        swallow.setOnTouchListener { _, _ -> true }

        enablement.setOnCheckedChangeListener(enableCheckChangeListener)

        locate_me.setOnClickListener { presenter.currentLocationRequested() }
    }

    /**
     * Removing the info panel and the touch-swallowing overlay makes the map and controls
     * interactive again.
     */
    override fun enableZoneSelection() {
        cl_learnMoreHomeZone.gone()
        swallow.gone()
        layers.scaleIn()
        enablement.setCheckedSilently(true, enableCheckChangeListener)
    }

    override fun disableZoneSelection() {
        cl_learnMoreHomeZone.visible()
        layers.gone()
        // Set to invisible rather than gone, so the picker keeps its laid-out width, which both
        // circular animations use as a radius.
        layers_selection.invisible()
        swallow.visible()
        enablement.setCheckedSilently(false, enableCheckChangeListener)
    }

    override fun moveMap(latLng: LatLng?, zoomLevel: Float) {
        presenter.moveMap(latLng, zoomLevel)
    }

    /**
     * Only logs the new center and zoom; nothing else reacts to map movement here.
     */
    override fun onMapMoved(latLng: LatLng, zoomLevel: Float) {
        Log.d(LOG_TAG, "new center @ $latLng, zoom @ $zoomLevel")
    }

    /**
     * Runs only while the map-type button is showing. The circle is centered at (selection width
     * minus half the button width, half the button height) and grows from half the button width to
     * the full picker width. For example, a 300 px picker and a 48 px button give center (276, 24)
     * and a radius going from 24 to 300. The button is hidden as soon as the animation starts.
     */
    override fun revealMapTypeSelection() {
        if (layers.isVisible) {
            val anim = ViewAnimationUtils.createCircularReveal(layers_selection, layers_selection.width - layers.width / 2, layers.height / 2, layers.width / 2f, layers_selection.width.toFloat())
            anim.duration = 200L
            anim.interpolator = AccelerateDecelerateInterpolator()
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    layers_selection.visible()
                }
            })
            anim.start()
            layers.invisible()
        }
    }

    override fun hideMapTypeSelection() {
        // Only runs if the picker is showing. It uses the same center as the reveal, but the
        // radius shrinks from the picker width back to half the button width. The picker is made
        // invisible only when the animation ends.
        if (layers_selection.isVisible) {
            val anim = ViewAnimationUtils.createCircularReveal(layers_selection, layers_selection.width - layers.width / 2, layers.height / 2, layers_selection.width.toFloat(), layers.width / 2f)
            anim.duration = 200L
            anim.interpolator = AccelerateDecelerateInterpolator()
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    layers_selection.invisible()
                }
            })
            // The button is made visible through inTime(100L), partway into the 200 ms collapse.
            // The visibility change is dispatched to Dispatchers.Main because views may only be
            // touched on the main thread.
            inTime(100L) {
                GlobalScope.async(Dispatchers.Main) {
                    layers.visible()
                }
            }
            anim.start()
        }
    }

    override fun addressGeocoded(address: Address) {
        // Shows the first address line as the search hint rather than as entered text.
        search.setHint(address.getAddressLine(0))
    }

    override fun searchRequested() {
        search.setHint("Search Address")
    }

    override fun onError(t: Throwable?) {
        // A null throwable is ignored. Otherwise the toast shows its toString, which includes the
        // class name and message.
        t?.let { toast(it.toString()) }
    }

    override fun toast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Runs on every resume, so a change made elsewhere, such as turning on location, is picked up
     * when the user returns.
     */
    override fun onResume() {
        super.onResume()

        map.onResume()
        // Bound before the presenter.locationEnabled check below.
        presenter.bind()

        // Zone selection is enabled only when both Passthrough.homeZoneEnabled and
        // presenter.locationEnabled are true; any other combination disables it.
        if (Passthrough.homeZoneEnabled()) {
            if (presenter.locationEnabled()) {
                enableZoneSelection()
            } else {
                disableZoneSelection()
            }
        } else {
            disableZoneSelection()
        }
    }

    override fun onPause() {
        super.onPause()
        // Each remaining lifecycle callback calls super first and then forwards the same event to
        // the MapView.
        map.onPause()
    }

    override fun onStart() {
        super.onStart()
        map.onStart()
    }

    override fun onStop() {
        super.onStop()
        map.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        map.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        map.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        map.onLowMemory()
    }
}
