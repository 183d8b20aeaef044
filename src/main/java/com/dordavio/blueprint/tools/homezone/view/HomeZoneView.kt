/*
 * Describes the home-zone map screen that a presenter drives. It exposes the map, the search box
 * and the notifications toggle, plus a matching label, border and selection button for each map
 * type. Its callbacks cover the type picker, zone selection, messages, geocoded addresses, map
 * moves and errors.
 */
package com.dordavio.blueprint.tools.homezone.view

import android.location.Address
import android.view.View
import android.widget.ImageButton

import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.lapism.searchview.widget.SearchView
import com.dordavio.blueprint.mvp.view.BaseMVPView

interface HomeZoneView : BaseMVPView {
    val map: MapView
    val search: SearchView
    val notifications: AppCompatCheckedTextView
    val satelliteMapLabel: AppCompatTextView
    val defaultMapLabel: AppCompatTextView
    val satelliteMapBorder: View
    val defaultMapBorder: View
    val satelliteMapSelection: ImageButton
    val defaultMapSelection: ImageButton
    fun revealMapTypeSelection()
    fun hideMapTypeSelection()
    fun searchRequested()
    fun enableZoneSelection()
    fun disableZoneSelection()
    fun toast(msg: String)
    fun addressGeocoded(address: Address)
    /**
     * Requests a move; onMapMoved reports the resulting position and zoom.
     */
    fun moveMap(latLng: LatLng?, zoomLevel: Float = zoom)
    fun onMapMoved(latLng: LatLng, zoomLevel: Float)
    fun onError(t: Throwable?)
}

/**
 * Default zoom for moveMap both here and in HomeZonePresenterImpl.
 */
const val zoom = 18.5F
