/*
 * Invalid dialog info: every field null, valid false.
 */
package com.dordavio.blueprint.extensions

class NullNotificationInfo: NotificationDialogInfo(null, null, null, null, null, null, null, false)
