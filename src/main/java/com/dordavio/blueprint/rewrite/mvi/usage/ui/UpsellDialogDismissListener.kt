/*
 * On dismissal of the dialog it listens to, dismisses the held dialog too; the parameter shadows
 * the field, hence this.dialog.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

internal class UpsellDialogDismissListener(
    private val dialog: AlertDialog
) : DialogInterface.OnDismissListener {

  override fun onDismiss(dialog: DialogInterface) {
    this.dialog.dismiss()
  }
}
