@file:JvmName("LoginCredentialViewKt")

package com.dordavio.blueprint.login.view

import android.text.TextWatcher
import android.widget.TextView

/**
 * Updates UI without triggering text watcher either before or after triggered.
 */
private fun TextView.setTextQuietly(text: String?, reinitWith: TextWatcher? = null) {
    // reinitWith is detached before setText, so this update is not reported. It is reattached on
    // the next text change.
    removeTextChangedListener(reinitWith)
    setText(text)
    addTextChangedListener(DebouncingTextWatcher(this, reinitWith))
}
