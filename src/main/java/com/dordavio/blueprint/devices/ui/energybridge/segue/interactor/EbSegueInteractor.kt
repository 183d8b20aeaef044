package com.dordavio.blueprint.devices.ui.energybridge.segue.interactor

import android.content.Intent

import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.domain.launchPwlyUri
import com.dordavio.blueprint.setup.device.energybridge.EbSetupActivity
import com.dordavio.blueprint.subscription.activities.selection.view.SubscriptionPlanSelectionActivity

/**
 * Actions from the EbSeguePresenter get passed via the [EbSegueInteractorImpl] to [EbSegueInteractor]. The Interactor acts
 * as a navigation controller, and launches all of the possible travel points of this flow.
 */
class EbSegueInteractor : EbSegueInteractorImpl {
    /**
     * Goes through the app's URI launcher instead of naming an Activity class.
     */
    override fun launchAssetRequest() {
        AppState.context.launchPwlyUri("requesteb")
    }

    /**
     * Starting an activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
     */
    override fun launchEbSetup() {
        AppState.context.startActivity(
                Intent(AppState.context, EbSetupActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    override fun launchUpgradeOptions() {
        AppState.context.startActivity(
                Intent(AppState.context, SubscriptionPlanSelectionActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
