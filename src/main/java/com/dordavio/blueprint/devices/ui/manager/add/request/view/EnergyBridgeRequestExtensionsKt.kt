/*
 * Picks the confirmation overlay an EnergyBridgeRequestActivity shows when a journey endpoint is
 * reached, and reports whether URLBuilder yields an eb store front URL. Every overlay action
 * navigates onward and then finishes the activity.
 */
@file:JvmName("EnergyBridgeRequestExtensionsKt")

package com.dordavio.blueprint.devices.ui.manager.add.request.view

import android.content.Intent
import android.view.View

import com.dordavio.blueprint.HomeActivity
import com.dordavio.blueprint.R
import com.dordavio.blueprint.domain.launchPwlyUri
import com.dordavio.blueprint.network.util.URLBuilder

/**
 * True only when buildEbStoreFrontUrl returns a non-null URL; each call rebuilds it.
 */
fun usesMarketplace() = ebStore() != null
fun ebStore() = URLBuilder.buildEbStoreFrontUrl()

fun EnergyBridgeRequestActivity.showConfirmationFor(anchor: View, endpoint: JourneyEndpoint) {
    when(endpoint) {
        is JourneyEndpoint.ShipSuccess -> {
            // Ship success offers only the confirm action, which opens HomeActivity and finishes
            // this screen.
            confirmationOverlay(anchor,
                    R.string.device_manager_asset_request_all_set,
                    R.string.upgrade_success_confirm_message,
                    R.drawable.success_image,
                    R.string.got_it_no_punctuation,
                    confirmAction = { _ ->
                        startActivity(Intent(this, HomeActivity::class.java))
                        finish()
                    })
        }
        is JourneyEndpoint.HaveEbSuccess -> {
            // Here the delegate button appears, so the user can open setup now with
            // skipRequest=true or defer to the devices screen.
            confirmationOverlay(anchor,
                    R.string.device_manager_asset_request_all_set,
                    R.string.eb_request_party_started,
                    R.drawable.success_image,
                    R.string.set_up,
                    confirmAction = { _ ->
                        launchPwlyUri("ebsetup?skipRequest=true")
                        finish()
                    },
                    delegateMessage = R.string.do_this_later,
                    delegateAction = { _ ->
                        launchPwlyUri("opendevices")
                        finish()
                    })
        }
    }
}
