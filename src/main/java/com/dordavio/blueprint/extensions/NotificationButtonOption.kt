package com.dordavio.blueprint.extensions

/**
 * A notification button option: its identifier `which`, its label and an optional callback.
 */
data class NotificationButtonOption(
        val which: Int,
        val text: String,
        val callback: (() -> Unit)? = null)
