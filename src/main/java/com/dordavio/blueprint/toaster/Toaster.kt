/*
 * Shows short or custom-length Android toasts through a static context that callers set. The
 * constructor's context is separate and unused by both calls. While the static context is null,
 * both calls show nothing.
 */
package com.dordavio.blueprint.toaster

import android.content.Context
import android.widget.Toast

/**
 * Class to manage toast messages.
 *
 **/
class Toaster(val context: Context) {

    companion object {
        @JvmField
        var context: Context? = null

        @JvmStatic fun toast(msg: CharSequence) {
            context?.let {
                Toast.makeText(it, msg, Toast.LENGTH_SHORT).show()
            }
        }

        @JvmStatic fun toast(msg: CharSequence, length: Int) {
            context?.let {
                Toast.makeText(it, msg, length).show()
            }
        }
    }
}
