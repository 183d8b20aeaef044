/*
 * Asks for confirmation before the user leaves the asset request screen. Confirming sets an OK
 * result and finishes the activity. The negative button has no listener, so it only closes the
 * dialog.
 */
package com.dordavio.blueprint.devices.ui.manager.add

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

import com.dordavio.blueprint.R
import com.dordavio.blueprint.extensions.buttonsToSpec

fun AssetRequestActivity.captureUpNavigationWithDialog() {
    val builder = AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert)
    builder.setTitle(R.string.request_eb_early_leave_dialog_title)
    builder.setMessage(R.string.request_eb_early_leave_dialog_msg)
    builder.setNegativeButton(R.string.request_eb_early_leave_dialog_neg_cta, null)
    builder.setPositiveButton(R.string.request_eb_early_leave_dialog_pos_cta,
        object: DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                // The result is set before finish so the caller receives RESULT_OK.
                setResult(Activity.RESULT_OK)
                finish()
                di.dismiss()
            }
        }
    )
    val dialog = builder.create()
    dialog.show()

    // Styling runs after show, once the dialog's buttons exist.
    dialog.buttonsToSpec()
}
