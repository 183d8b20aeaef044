/*
 * Builds a ConfirmationView from string and drawable resource ids and shows it through
 * popOverModal, anchored to the given view.
 */
@file:JvmName("ConfirmationViewKt")

package com.dordavio.blueprint.devices.ui.manager.add.request.view

import android.view.View
import android.widget.PopupWindow

import com.dordavio.blueprint.widget.popOverModal

fun confirmationOverlay(anchor: View,
                                 title: Int,
                                 message: Int,
                                 image: Int,
                                 confirmTitle: Int? = null,
                                 confirmAction: ((PopupWindow?) -> Unit)? = null,
                                 delegateMessage: Int? = null,
                                 delegateAction: ((PopupWindow?) -> Unit)? = null) {
    val confirmationView = ConfirmationView(anchor.context).apply {
        setTitle(title)
        setMessage(message)
        this.image = image
        // A null confirmTitle leaves the button labelled Confirm.
        setConfirmTitle(confirmTitle)
        this.confirmAction = confirmAction
        setDelegateMessage(delegateMessage)
        this.delegateAction = delegateAction
    }
    // The options block refreshes the view only now that every field is set, and stores the popup
    // so confirm and delegate actions receive it when clicked.
    confirmationView.popOverModal(anchor, options = {
        animationStyle = animationStyle
        confirmationView.updateState()
        confirmationView.popupWindow = this
    })
}
