/*
 * Shows a dialog that cannot be cancelled and routes its two text buttons to the caller's
 * callbacks. The dialog is shown before the click listeners are attached. Each button dismisses
 * the dialog first and then runs its own callback.
 */
package com.dordavio.blueprint.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dordavio.blueprint.R

fun Activity.showQRTimeoutDialog(tryAgain: () -> Unit, continueWithout: () ->Unit) {
    val dialogView = layoutInflater.inflate(R.layout.dialog_qr_timeout, null, false)
    val dialog = AlertDialog.Builder(this).apply {
        setView(dialogView)
        // Back presses and outside taps cannot close it, so only the two buttons end it.
        setCancelable(false)
    }.create()
    dialog.apply {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        show()
    }

    dialogView?.findViewById<TextView>(R.id.tryAgain)?.setOnClickListener {
        dialog.dismiss()
        tryAgain()
    }
    dialogView?.findViewById<TextView>(com.dteenergy.insight.R.id.setupWithoutScanning)?.setOnClickListener {
        dialog.dismiss()
        continueWithout()
    }
}
