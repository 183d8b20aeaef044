/*
 * Holds a notification dialog's fields. valid defaults to true, and every other field may be null.
 */
package com.dordavio.blueprint.extensions

import android.os.Bundle

import com.dordavio.blueprint.tools.gcm.notification.EventType

open class NotificationDialogInfo(
        val title: String? = null,
        val message: String? = null,
        val type: EventType? = null,
        val id: Int? = null,
        val positiveButton: NotificationButtonOption? = null,
        val negativeButton: NotificationButtonOption? = null,
        val event: Bundle? = null,
        val valid: Boolean = true
)
