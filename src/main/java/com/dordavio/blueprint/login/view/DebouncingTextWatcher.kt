/*
 * Watches for a single text change, then removes itself from the TextView and hands later edits to
 * the optional replacement watcher.
 */
package com.dordavio.blueprint.login.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

/**
 * Swaps itself for [replaceWith] after the first text change
 */
class DebouncingTextWatcher(
    val textView: TextView?,
    val replaceWith: TextWatcher? = null): TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        // Removing itself first means it runs at most once; with a null replaceWith the view is
        // left without either watcher.
        textView?.removeTextChangedListener(this)
        replaceWith?.let { textView?.addTextChangedListener(it) }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
