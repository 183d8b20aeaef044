/*
 * A Runnable that asks the current site to pull its device list again; with no site set, it does
 * nothing.
 */
package com.dordavio.blueprint.devices.ui.manager

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.domain.customer.Site

internal object RefreshSiteTask : Runnable {
    override fun run() {
        val site: Site? = DordavioApp.site
        site?.pullDeviceList()
    }
}
