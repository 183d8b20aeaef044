/*
 * Stateless click listener singleton whose onClick body is empty.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import android.view.View

internal object GasAmrUpsellClickListener : View.OnClickListener {

  override fun onClick(v: View?) {
  }
}
