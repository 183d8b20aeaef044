/*
 * Exposes the help-center attachment builder as a Site extension and adds a debug-log helper
 * tagged "Site".
 */
@file:JvmName("SiteExtensionsKt")

package com.dordavio.blueprint.domain.customer

import android.util.Log

private inline fun log(message: String) {
    Log.d("Site", message)
}

fun Site.generateHelpCenterAttachment(): HelpCenterAttachment = SiteExtensions.generateHelpCenterAttachment(this)
