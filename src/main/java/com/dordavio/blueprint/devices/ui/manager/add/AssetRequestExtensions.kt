/*
 * Exposes the up-navigation confirmation extension as a static method that Java callers can use.
 */
package com.dordavio.blueprint.devices.ui.manager.add

import kotlin.jvm.JvmStatic

class AssetRequestExtensions {

    companion object {

        @JvmStatic
        fun captureUpNavigationWithDialog(activity: AssetRequestActivity) {
            activity.captureUpNavigationWithDialog()
        }
    }
}
