/*
 * Gives Java callers a static way to show a confirmation overlay anchored to a view. Each optional
 * action is wrapped so it runs and then dismisses the overlay.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.view

import android.view.View

class PopOverExtensions {
    companion object {

        @JvmStatic
        @JvmOverloads
        fun showConfirmationOverlay(
            anchor: View, title: Int,
            message: Int,
            image: Int,
            confirmTitle: Int? = null,
            confirmAction: Runnable? = null,
            delegateMessage: Int? = null,
            delegateAction: Runnable? = null) {
            confirmationOverlay(
                anchor,
                title,
                message,
                image,
                confirmTitle,
                {
                    // Runs the caller's action first, then dismisses the overlay passed in, if
                    // any.
                    confirmAction?.run()
                    it?.dismiss()
                },
                delegateMessage,
                {
                    delegateAction?.run()
                    it?.dismiss()
                }
            )
        }

    }
}
