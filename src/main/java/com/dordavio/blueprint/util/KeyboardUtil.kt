/*
 * Pads a content view at the bottom by how far the window's visible frame falls short of the
 * display height, keeping content above the soft keyboard. A global layout listener on the
 * activity's decor view measures this on each layout pass. The listener is registered in init,
 * disable removes it, and enable adds it again, all only on API 19 and up. The companion adds
 * static helpers to hide the keyboard and to hook the enter key.
 */
package com.dordavio.blueprint.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Pads the content view by the height of the soft keyboard while it is shown.
 */
class KeyboardUtil(act: Activity, private val contentView: View) {
    var decorView: View = act.window.decorView

    companion object {
        @JvmStatic
        fun hideKeyboard(act: Activity?) {
            // Without a focused view there is no window token to hide the keyboard from, so it
            // returns quietly.
            if (act == null || act.currentFocus == null) {
                return
            }

            (act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(act.currentFocus!!.windowToken, 0)
        }

        /**
         * @see EditText.enterToCallback as an inline way to call the callback.
         */
        @JvmStatic
        fun enterToCallback(et: EditText, callback: Runnable? = null) {
            et.enterToCallback(callback)
        }
    }

    private val onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val r = Rect()

            decorView.getWindowVisibleDisplayFrame(r)
            // Example: a display height of 1920 and a visible bottom of 1200 give 720, so the
            // bottom padding becomes 720. When the keyboard closes and the bottom is back at 1920,
            // the difference is 0 and the padding is reset.
            val heightDiff = decorView.context.resources.displayMetrics.heightPixels - r.bottom

            when {
                heightDiff != 0 ->
                    if (contentView.paddingBottom != heightDiff) contentView.setPadding(0, 0, 0, heightDiff)

                contentView.paddingBottom != 0 ->
                    contentView.setPadding(0, 0, 0, 0)

                // else nothing
            }
        }
    }

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }

    fun enable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }


    fun disable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }
}
