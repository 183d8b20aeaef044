package com.dordavio.blueprint.domain.customer

/**
 * Represents different possible reference states for the primary
 * customer site, ie home zone.
 */
sealed class HomeZoneReference {
    //the user is within the home zone
    object Inside: HomeZoneReference()
    //the user is outside the home zone
    object Outside: HomeZoneReference()
    //need user location permissions
    object PermissionsDisabled: HomeZoneReference()
    //the home zone reference is disabled for this site
    object Disabled: HomeZoneReference()
}
