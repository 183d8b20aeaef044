/*
 * Shows a Z-Wave S2 PIN dialog that cannot be cancelled and has a ten-second countdown. It
 * displays the dsk split into lines and opens the soft keyboard. Every way the dialog closes goes
 * through the dismiss listener: a completed PIN, the timer running out, or any other dismissal.
 * That listener hands the callback the typed PIN followed by the dsk.
 */
package com.dordavio.blueprint.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.dordavio.blueprint.R
import com.dordavio.blueprint.commons.utils.ScreenUtil
import com.dordavio.blueprint.stats.StatTracker

internal fun Activity.showZWaveS2PinDialog(dsk: String, callback:(String) -> Unit) {
    val dialogView = layoutInflater.inflate(R.layout.dialog_zwave_s2_pin_entry, null, false)
    val dialog = AlertDialog.Builder(this).apply {
        setView(dialogView)
        setCancelable(false)
    }.create()
    dialog.apply {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        show()
    }
    val countdownTimer = dialogView?.findViewById<TextView>(R.id.countdownTimer)

    val pinEntry = dialogView?.findViewById<PinEntryEditText>(R.id.pin)
    val dskSuffix = dialogView?.findViewById<TextView>(R.id.dskSuffix)
    // This fires on each dismissal, including a timeout. An empty or partial PIN is still passed
    // on, with the dsk appended to it.
    dialog.setOnDismissListener {
        callback(pinEntry?.text?.toString() + dsk)
    }
    //Here, we remove the leading "-", and add spaces around the dashes. Finally we break this up into 40 length chunks
    val lines = dsk.removePrefix("-").replace("-", " - ").chunked(40)
    // Only the first and last 40-character chunks are shown, and any middle chunks are dropped.
    val dskSuffixString = "${lines.first()}\n${lines.last()}"
    dskSuffix?.text = dskSuffixString

    ScreenUtil.showSoftKeyboard(pinEntry)

    val timer = object : CountDownTimer(10 * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            val secondsRemaining = millisUntilFinished / 1000
            // Integer division truncates, so 9400 ms remaining shows as 00:09.
            countdownTimer?.text = "00:0$secondsRemaining"
        }

        override fun onFinish() {
            StatTracker.track("adddevice", "dsktimeout")
            dialog.dismiss()
        }

    }
    pinEntry?.setOnPinEnteredListener {
        StatTracker.track("adddevice", "dskentered")
        // The timer is cancelled before the dismiss, so onFinish cannot also log a timeout.
        timer.cancel()
        dialog.dismiss()
    }
    // Stop the countdown once the dialog's window goes away, including when the activity is destroyed.
    dialogView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}

        override fun onViewDetachedFromWindow(v: View) {
            timer.cancel()
        }
    })
    timer.start()
}
