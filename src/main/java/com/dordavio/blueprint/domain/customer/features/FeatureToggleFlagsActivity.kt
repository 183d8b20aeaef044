/*
 * Shows a short toast from a nullable Context and does nothing when the context is null.
 */
package com.dordavio.blueprint.domain.customer.features

import android.content.Context
import android.widget.Toast

private inline fun Context?.toast(text: String) = this?.let {
    Toast.makeText(it, text, Toast.LENGTH_SHORT).show()
}
