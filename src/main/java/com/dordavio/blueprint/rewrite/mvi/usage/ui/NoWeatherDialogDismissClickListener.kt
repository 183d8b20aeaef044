/*
 * Click listener that dismisses the given dialog if it is showing; the clicked view is ignored.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class NoWeatherDialogDismissClickListener(
    private val dialog: AlertDialog
) : View.OnClickListener {

  override fun onClick(v: View?) {
    if (dialog.isShowing) {
      dialog.dismiss()
    }
  }
}
