/*
 * Marks an EditText as invalid with an error-border background and clears that state once its text
 * matches a pattern. enforce sets the border first, then attaches a watcher that calls removeError
 * and detaches itself on the first change whose text matches.
 */
@file:JvmName("EditTextExtensionsKt")

package com.dordavio.blueprint.extensions

import android.text.Editable
import android.text.InputFilter
import android.widget.EditText
import com.dordavio.blueprint.R
import com.dordavio.blueprint.devices.ui.manager.add.request.view.meetsRequirement
import com.dordavio.blueprint.support.chat.presenter.NoOpTextWatcherImpl
import java.util.regex.Pattern

/**
 * KTX extensions for EditText.
 */

/**
 * Shows an error border on the EditText until its text meets the given pattern.
 */
fun EditText.enforce(resolutionPattern: Pattern) {
    this.background =
        context.drawables[R.drawable.error_border]
    this.addTextChangedListener(
        object : NoOpTextWatcherImpl() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                if (s.toString().meetsRequirement(resolutionPattern)) {
                    removeError()
                    // Removing the watcher from inside its own callback makes it one-shot: later
                    // edits that break the pattern again do not bring the border back.
                    this@enforce.removeTextChangedListener(this)
                }
            }
        }
    )
}

/**
 * Removes error state.
 */
fun EditText.removeError() {
    // Restoring the plain white entry background is how the error state is cleared; no other state
    // is kept.
    this.background = context.drawables[R.drawable.text_entry_white_background]
}

private fun generatePatternInputFilter(pattern: Pattern) =
    InputFilter { source, rangeStart, rangeEnd, dest, dstart, dend ->
        if (rangeEnd > rangeStart) {
            dest?.toString()?.let {
                "${it.substring(0, dstart)}${source.subSequence(rangeStart, rangeEnd)}"
                it.substring(dend)
            }
        }
        ""
    }
