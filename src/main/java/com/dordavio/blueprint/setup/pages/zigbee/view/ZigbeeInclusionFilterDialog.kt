/*
 * Shows an alert dialog where the user types a MAC address and an install code, which Apply wraps
 * into a ZigbeeInclusionFilter and passes to onSubmit. Callers assign the callbacks and may call
 * setCurrentFilter before show(). When a filter is present, show() copies its values into the
 * fields once they are laid out. It then keeps Apply enabled only while the MAC field is
 * non-blank. The camera icon and Clear fire their callbacks and then dismiss the dialog.
 */
package com.dordavio.blueprint.setup.pages.zigbee.view

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.textfield.TextInputLayout
import com.dordavio.blueprint.R
import com.dordavio.blueprint.extensions.disable
import com.dordavio.blueprint.extensions.enable
import com.dordavio.blueprint.extensions.handleLayout
import com.dordavio.blueprint.mqtt.model.InstallCode
import com.dordavio.blueprint.mqtt.model.MacAddress
import com.dordavio.blueprint.setup.pages.ha.scanner.ZigbeeInclusionFilter

class ZigbeeInclusionFilterDialog(context: Context) : AlertDialog(context, R.style.AppTheme_Dialog_Alert) {
    /**
     * Holds the inflated layout so show() can reach its text fields later.
     */
    private var content : View? = null

    init {
        setCancelable(true)

        val inflater = LayoutInflater.from(this.context)

        inflater?.let {
            content = inflater.inflate(R.layout.alert_dialog_zigbee_filter, null)
            // The camera icon hands control to onCameraRequested and then closes the dialog; with
            // no callback set it only closes.
            content!!.findViewById<AppCompatImageView>(R.id.camera).setOnClickListener {
                onCameraRequested?.invoke()
                dismiss()
            }

            setView(content)

            setTitle("Enter Mac Address/Install Code")
            setMessage("Enter the MAC address and optionally the Install code of the device you are adding.")

            setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), { dialog, _ ->
                dialog.dismiss()
            })

            setButton(DialogInterface.BUTTON_NEUTRAL, "Clear", { dialog, _ ->
                onClear?.invoke()
                dialog.dismiss()
            })

            // The fields are read at click time, so the filter reflects the text present then; the
            // install code is wrapped even when its field is empty.
            setButton(DialogInterface.BUTTON_POSITIVE, "Apply Filter", { _, _ ->
                onSubmit?.invoke(ZigbeeInclusionFilter(
                        MacAddress(findViewById<TextInputLayout>(R.id.macAddress)!!.editText?.text.toString()),
                        InstallCode(findViewById<TextInputLayout>(R.id.installCode)!!.editText?.text.toString())
                ))
            })
        }
    }

    /**
     * True only when the MAC field holds a non-whitespace character, so three spaces disable
     * Apply; the install code is never checked.
     */
    private val allowSubmit: Boolean
        get() = !findViewById<TextInputLayout>(R.id.macAddress)!!.editText?.text?.toString().isNullOrBlank()

    /**
     * Each callback starts as null and is called through ?.invoke, so an unset one is skipped
     * without error.
     */
    var onSubmit : ((ZigbeeInclusionFilter) -> Unit)? = null
    var onCameraRequested : (() -> Unit)? = null
    var onClear : (() -> Unit)? = null

    private var currentFilter : ZigbeeInclusionFilter? = null

    override fun show() {
        // super.show() must run first, because the views and buttons exist only after it and
        // getButton would otherwise return null to enableButton.
        super.show()

        val filter = currentFilter

        // Without a current filter, the fields keep their inflated content, no watcher is attached
        // and Apply keeps its default enabled state.
        filter?.let {
            // Fill in the fields once the content has been laid out
            content?.handleLayout {
                content?.findViewById<TextInputLayout>(R.id.macAddress)?.editText?.setText(filter.macAddress.text)
                content?.findViewById<TextInputLayout>(R.id.installCode)?.editText?.setText(filter.installCode.text)
            }

            // Rechecks the MAC field after each edit, so Apply toggles as the user types.
            findViewById<TextInputLayout>(R.id.macAddress)?.editText?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    enablePositiveButtonIfAppropriate()
                }

                override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

                override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            })

            // Sets the initial Apply state from the text present now, before any edit triggers the
            // watcher.
            enablePositiveButtonIfAppropriate()
        }
    }

    fun getCurrentFilter(): ZigbeeInclusionFilter? {
        return currentFilter
    }

    /**
     * Call this before show(), which reads the value to prefill the fields.
     */
    fun setCurrentFilter(currentFilter: ZigbeeInclusionFilter?) {
        this.currentFilter = currentFilter
    }

    private fun enablePositiveButtonIfAppropriate() {
        val positive = getButton(DialogInterface.BUTTON_POSITIVE)

        if (allowSubmit) enableButton(positive)
        else disableButton(positive)
    }

    private fun enableButton(button: Button) {
        button.enable()
        // Restores full opacity in case disableButton dimmed the label earlier.
        button.setTextColor(button.textColors.withAlpha(255))
    }

    private fun disableButton(button: Button) {
        button.disable()
        // Dims the label to 38% opacity: 255 * 0.38 = 96.9, which truncates to alpha 96.
        button.setTextColor(button.textColors.withAlpha((255 * .38f).toInt()))
    }
}
