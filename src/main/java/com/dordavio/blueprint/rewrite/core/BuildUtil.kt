/*
 * Lookup tables keyed by each Flavor's serviceNetworkId, and functions that read them with the
 * build's SERVICE_NETWORK_ID to report interval data, bill data and the outage map URL.
 */
package com.dordavio.blueprint.rewrite.core

import com.dordavio.blueprint.rewrite.SERVICE_NETWORK_ID
import com.dordavio.blueprint.rewrite.core.Flavor.*
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.Interval
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants

/**
 * hasIntervalData only checks whether a key is present. AEP maps to IntervalConstants.interval and
 * the other seven to hour, while MIDAMERICAN has no entry.
 */
val serviceNetworkToIntervalMap: Map<Int, Interval> = mapOf(
  BCHYDRO.serviceNetworkId to IntervalConstants.hour,
  BLUEPRINT.serviceNetworkId to IntervalConstants.hour,
  DTE.serviceNetworkId to IntervalConstants.hour,
  LGEKU.serviceNetworkId to IntervalConstants.hour,
  EKPC.serviceNetworkId to IntervalConstants.hour,
  DUKE.serviceNetworkId to IntervalConstants.hour,
  APS.serviceNetworkId to IntervalConstants.hour,
  AEP.serviceNetworkId to IntervalConstants.interval
)

/**
 * Only DTE's id, 17, is listed, so hasBillData is true for that build alone.
 */
val serviceNetworksWithBillData: Set<Int> = setOf(
  DTE.serviceNetworkId
)

/**
 * URLs for showing outage maps on web
 */

val serviceNetworkToOutageMapUrl: Map<Int, String?> = mapOf(
  DTE.serviceNetworkId to "http://www.utility-a.example/map/outage.html",
  BCHYDRO.serviceNetworkId to "https://www.utility-b.example/power-outages/app/outage-map.html",
  MIDAMERICAN.serviceNetworkId to "https://www.utility-c.example/OutageWatch/mbl.html",
  EKPC.serviceNetworkId to "https://utility-d-om.example",
  BLUEPRINT.serviceNetworkId to "http://www.utility-a.example/map/outage.html",
  LGEKU.serviceNetworkId to null,
  AEP.serviceNetworkId to null,
  APS.serviceNetworkId to null,
  DUKE.serviceNetworkId to null
)

// SERVICE_NETWORK_ID is the service network id of the DTE flavor
fun hasIntervalData(): Boolean = serviceNetworkToIntervalMap.containsKey(SERVICE_NETWORK_ID)

fun hasBillData(): Boolean = serviceNetworksWithBillData.contains(SERVICE_NETWORK_ID)

/**
 * Yields null both for flavors mapped to null and for ids not in the map, so callers cannot tell
 * these cases apart.
 */
fun outageMapUrl(): String? = serviceNetworkToOutageMapUrl[SERVICE_NETWORK_ID]
