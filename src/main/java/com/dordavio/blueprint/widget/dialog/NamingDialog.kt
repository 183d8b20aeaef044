/*
 * Builds a text-entry alert dialog whose positive button follows the current input. The dialog
 * registers itself as the EditText's TextWatcher, so each edit lands in afterTextChanged, which
 * writes displayedText. That setter schedules a re-check on the main thread, and the check asks
 * txtCallback whether the text qualifies, then enables or dims the positive button. The hint, key
 * listener and input type setters also pass their values to the EditText when it was inflated.
 */
package com.dordavio.blueprint.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.text.method.KeyListener
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import com.dordavio.blueprint.R
import com.dordavio.blueprint.extensions.buttonsToSpec
import com.dordavio.blueprint.extensions.disable
import com.dordavio.blueprint.extensions.enable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * A dialog with an [EditText] that prompts the user for input, and only enables
 * the positive button when the [TextCallback] accepts that input
 */
class NamingDialog(context: Context) : AlertDialog(context, R.style.AppTheme_Dialog_Alert), TextWatcher {

    var hint: String? = ""
        set(value) {
            field = value
            editText?.hint = value
        }
    var displayedText: String? = ""
        set(value) {
            val text = value ?: ""
            // Calls setText only when the text differs, because afterTextChanged feeds back into
            // this setter and an unconditional setText would recurse without end.
            if (editText?.text?.toString() != text) {
                editText?.setText(text)
            }
            GlobalScope.async(Dispatchers.Main) {
                enablePositiveButtonIfAppropriate()
            }
            field = text
        }

    var txtCallback: TextCallback? = null
    private var editText: EditText? = null
    var digitsKeyListener: KeyListener? = null
        set(value) {
            editText?.keyListener = value
            field = value
        }
    var inputType: Int = 0
        set(value) {
            editText?.setRawInputType(value)
            field = value
        }

    init {
        setCancelable(true)
        val inflater = LayoutInflater.from(getContext())
        if (inflater != null) {
            val rootView = inflater.inflate(R.layout.alert_dialog_edittext, null)
            editText = rootView.findViewById<android.view.View>(com.dteenergy.insight.R.id.edit) as EditText
            editText?.addTextChangedListener(this)
            setView(rootView)
        }
    }

    interface TextCallback {
        fun requirements(value: String): Boolean
    }

    override fun show() {
        // super.show() must run first, since AlertDialog only creates its buttons then; a check
        // before that has no button to toggle.
        super.show()
        buttonsToSpec()
        enablePositiveButtonIfAppropriate()
    }

    private fun enablePositiveButtonIfAppropriate() {
        val button = getButton(DialogInterface.BUTTON_POSITIVE)
        this.editText?.let {
            // With no txtCallback the comparison with true fails, so the button stays disabled.
            if (txtCallback?.requirements(it.text.toString()) == true) {
                enableButton(button)
            } else {
                disableButton(button)
            }
        }
    }

    private fun enableButton(which: Button) {
        which.enable()
        which.setTextColor(which.textColors.withAlpha(255))
    }

    private fun disableButton(which: Button) {
        which.disable()
        // 96.9f truncates to 96, so disabled text is drawn at alpha 96 of 255.
        which.setTextColor(which.textColors.withAlpha(96.9f.toInt()))
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        this.displayedText = s.toString()
    }
}
