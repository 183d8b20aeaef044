package com.dordavio.blueprint.extensions

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.dordavio.blueprint.R

/**
 * Static wrappers, so Java and data binding can reach the view extension functions.
 */
class ViewExtensions {
    companion object {
        /**
         * Calls [handleLayout] on [view], running [onLayout] when it fires.
         */
        @JvmStatic
        fun handleViewLayout(view: View?, onLayout: Runnable? = null) {
            // A null view is ignored and onLayout never runs.
            view?.handleLayout {
                onLayout?.run()
            }
        }

        /**
         * Sets [CompoundButton.isChecked] attribute to [CompoundButton] without dispatching
         * [state] changes to registered listeners
         */
        @JvmStatic
        fun setCheckedSilently(button: CompoundButton?, state: Boolean, cb: CompoundButton.OnCheckedChangeListener) {
            button?.setCheckedSilently(state, cb)
        }

        @JvmStatic
        fun tintButtonBackground(button: Button?, colorId: Int) {
            button?.tintBackground(colorId)
        }

        @JvmStatic
        fun tintButtonImage(button: ImageButton?, colorId: Int) {
            button?.tint(colorId)
        }


        /**
         * The identifier defaults to the view's text at call time, and Java gets an overload for
         * each default.
         */
        @JvmOverloads
        @JvmStatic
        fun copyTextViewToClipboard(textView: TextView?, label: String = "text", identifier: String = textView?.text.toString(), inform: Boolean = true) {
            textView?.copyToClipboard(label, identifier, inform)
        }

        @JvmStatic
        fun copyTextToClipboard(activity: Activity?, text: String?, label: String = "text", inform: Boolean = true) {
            // Leaves out the identifier, unlike the overload below, which defaults it to the text.
            activity?.copyToClipboard(text, label, inform = inform)
        }

        @JvmOverloads
        @JvmStatic
        fun copyTextToClipboard(activity: Activity?, text: String?, label: String = "text", identifier: String? = text, inform: Boolean = true) {
            activity?.copyToClipboard(text, label, identifier, inform)
        }

        /**
         * With requireAll false, a missing underline arrives as false and a missing color as null.
         */
        @BindingAdapter(value = ["underline", "underlineColor"], requireAll = false)
        @JvmStatic
        fun underlineTextView(textView: TextView, underline: Boolean, underlineColor: Int?) {
            if (underline) {
                val underlineDrawable = getDrawables(textView.context)[R.drawable.underline]
                textView.background = underlineDrawable
                // With no color given, the underline matches the text color.
                val color = underlineColor ?: textView.currentTextColor
                textView.tintBackground(color)
            } else {
                // This clears any background, not only the underline.
                textView.background = null
            }
        }
    }
}
