/*
 * Static wrappers that let Java call Kotlin extension functions on dialogs, activities, fragments,
 * devices and dates. Each wrapper forwards its arguments unchanged to the extension of the same
 * purpose, and @JvmOverloads adds Java overloads for trailing defaulted arguments.
 */
package com.dordavio.blueprint.extensions

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import androidx.fragment.app.Fragment
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.commons.usage.ReportType
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.mqttdevices.device.Device
import org.joda.time.DateTime

/**
 * Contains extensions for a variety of things. The name of the actual functions
 * should be scoped to whatever object it's attached to.
 */

// Convenience functions

class Extensions {
    companion object {
        /**
         * Two overloads cover the platform AlertDialog and the AppCompat one, since they are
         * unrelated types.
         */
        @JvmStatic
        fun alertDialogButtonsToSpec(alertDialog: AlertDialog) {
            alertDialog.buttonsToSpec()
        }

        @JvmStatic
        fun alertDialogButtonsToSpec(alertDialog: androidx.appcompat.app.AlertDialog) {
            alertDialog.buttonsToSpec()
        }

        @JvmStatic
        fun launchShop(ctx: Activity) = ctx.launchShop()

        @JvmStatic
        fun launchShop(ctx: Fragment) = ctx.launchShop()

        @JvmStatic
        @JvmOverloads
        fun showUpgradeRequiredDialogForDevice(
            ctx: Context,
            device: Device,
            fromSettings: Boolean = false
        ) =
            device.showUpgradeRequiredDialog(ctx, fromSettings)

        @JvmStatic
        @JvmOverloads
        fun launchPlanSelection(ctx: Activity, selectedPlan: CustomerSubscription? = null) =
            ctx.launchPlanSelection(selectedPlan)

        @JvmStatic
        @JvmOverloads
        fun launchPlanSelection(ctx: Fragment, selectedPlan: CustomerSubscription? = null) =
            ctx.launchPlanSelection(selectedPlan)

        @JvmStatic
        fun launchFullEbSetup(ctx: Activity, suggestReset: Boolean = false) =
            ctx.launchFullEbSetup(suggestReset)

        @JvmStatic
        fun launchFullEbSetup(ctx: Fragment, suggestReset: Boolean = false) =
            ctx.launchFullEbSetup(suggestReset)

        @JvmStatic
        fun dialNumber(ctx: Activity, number: String) = ctx.dial(number)

        @JvmStatic
        fun dialNumber(ctx: Fragment, number: String) = ctx.dial(number)

        /**
         * A null date gives null without offsetting.
         */
        @JvmStatic
        @JvmOverloads
        fun offsetDateBy(dateTime: DateTime?, reportType: ReportType, count: Int = 1): DateTime? =
            dateTime?.offsetBy(reportType, count)

        /**
         * Negative epochs come back unchanged; otherwise the epoch is turned into a DateTime by
         * DateUtil, shifted by count periods of the report type and returned as milliseconds. E.g.
         * offsetDateBy(-1, report) returns -1.
         */
        @JvmStatic
        @JvmOverloads
        fun offsetDateBy(epoch: Long, report: ReportType, count: Int = 1): Long =
            when {
                epoch < 0 -> epoch
                else -> DateUtil.toDateTime(epoch).offsetBy(report, count)
                        .millis
            }
    }
}
