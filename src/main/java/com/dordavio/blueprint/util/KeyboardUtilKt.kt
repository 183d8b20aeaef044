/*
 * Hooks an EditText's editor actions to a callback, returning true when the event is consumed and
 * false to let default handling go on.
 */
@file:JvmName("KeyboardUtilKt")

package com.dordavio.blueprint.util

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText

fun EditText.enterToCallback(callback: Runnable? = null) {
    this.setOnEditorActionListener { _, actionId, event ->
        when {
            event == null -> 
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_NEXT -> callback?.run()
                    else -> return@setOnEditorActionListener false
                }

            // Key events that come with actionId 0 run the callback only on key down, but the
            // matching key up is consumed too.
            actionId == KeyEvent.ACTION_DOWN ->
                if (event.action == KeyEvent.ACTION_DOWN) callback?.run()

            else -> return@setOnEditorActionListener false
        }

        true
    }
}
