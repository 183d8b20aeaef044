/*
 * Declares what a home-zone map presenter offers: map type switching, map moves, location checks,
 * going back and monitoring toggles.
 */
package com.dordavio.blueprint.tools.homezone.presenter

import com.google.android.gms.maps.model.LatLng
import com.dordavio.blueprint.tools.homezone.view.zoom

interface HomeZonePresenterImpl {
    fun bind()
    fun onMapTypeChangeRequest()
    fun onMapTypeChanged(type: MapType)
    fun currentLocationRequested()
    /**
     * Omitting zoomLevel uses zoom, 18.5F.
     */
    fun moveMap(latLng: LatLng?, zoomLevel: Float = zoom)
    fun currentMapType(): MapType
    fun locationEnabled(): Boolean
    fun goBack()
    fun enableMonitoring()
    fun disableMonitoring()
}
