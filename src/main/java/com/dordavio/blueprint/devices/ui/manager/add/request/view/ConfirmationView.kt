/*
 * Custom layout that inflates a confirmation modal and copies its plain fields onto the bound
 * views. The init block renders once before callers set anything, so updateState must be called
 * again afterwards. Setting delegateMessage flips requiresDelegate, whose setter toggles the
 * delegate button right away; updateState rewires both buttons to pass popupWindow to their
 * actions.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.PopupWindow

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil

import com.dordavio.blueprint.R
import com.dordavio.blueprint.databinding.FragmentConfirmationModalBinding
import com.dordavio.blueprint.extensions.strings
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.handleLayout
import com.dordavio.blueprint.extensions.invisible
import com.dordavio.blueprint.extensions.visible

internal class ConfirmationView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var binding: FragmentConfirmationModalBinding? = null

    var title: String? = null
    var message: String? = null
    var image: Int? = null
    var confirmTitle: String? = null
    var confirmAction: ((PopupWindow?) -> Unit)? = null
    /**
     * A non-null value turns the delegate button on and null turns it off, through
     * requiresDelegate.
     */
    var delegateMessage: String? = null
        set(value) {
            field = value
            requiresDelegate = value != null
        }
    var delegateAction: ((PopupWindow?) -> Unit)? = null

    // Shows the delegate button only when a delegate message is set
    private var requiresDelegate = false
        set(value) {
            field = value
            binding?.delegate?.handleLayout {
                if (value) binding?.delegate?.visible() else binding?.delegate?.invisible()
            }
        }

    /**
     * Read at click time rather than when listeners are attached, so it can be assigned after
     * updateState.
     */
    var popupWindow: PopupWindow? = null

    init {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.fragment_confirmation_modal, this, true)
        // Renders before any field is set, showing empty texts, the default image and a disabled
        // delegate button.
        this.updateState()
    }

    fun setTitle(titleResId: Int) {
        title = context.strings[titleResId]
    }

    fun setMessage(messageResId: Int) {
        message = context.strings[messageResId]
    }

    /**
     * A null id leaves any earlier confirmTitle in place; the same holds for setDelegateMessage.
     */
    fun setConfirmTitle(titleResId: Int?) {
        titleResId?.let {
            confirmTitle = context.strings[it]
        }
    }

    fun setDelegateMessage(messageResId: Int?) {
        messageResId?.let {
            delegateMessage = context.strings[it]
        }
    }

    fun updateState() {
        binding?.title?.text = title
        binding?.message?.text = message
        binding?.image?.setImageResource(this.image ?: R.drawable.success_image)
        binding?.confirm?.let { button ->
            button.setText(confirmTitle ?: "Confirm")
            button.setOnClickListener {
                // Hiding the button before invoking the action keeps a second tap from running
                // confirmAction again.
                button.gone()
                confirmAction?.invoke(this.popupWindow)
            }
        }
        binding?.delegate?.let { button ->
            if (requiresDelegate) {
                button.text = delegateMessage
                button.setOnClickListener {
                    delegateAction?.invoke(this.popupWindow)
                }
                button.isClickable = true
                button.isEnabled = true
            } else {
                // Without a delegate message the button is blanked and disabled, so a leftover
                // listener cannot fire.
                button.text = ""
                button.isClickable = false
                button.isEnabled = false
            }
        }
    }

}
