/*
 * Closes the given dialog whenever the view this listener is set on is clicked.
 */
package com.dordavio.blueprint.login.view

import android.view.View
import androidx.appcompat.app.AlertDialog

class DismissClickListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
