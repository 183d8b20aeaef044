/*
 * Turns a single-line Material text field into one with a grey clear icon at its end side, shown
 * only while the field holds text. The icon is on the left for right-to-left languages and on the
 * right otherwise. A text watcher calls showClearTextIndicator after every edit, which sets
 * showingIcon and places the drawable. onTouchEvent uses that flag and the drawable's bounds to
 * check whether a finger release landed on the icon, and if it did, empties the field.
 */
package com.dordavio.blueprint.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.app.AppCompatDelegate

import com.google.android.material.textfield.TextInputEditText
import com.dordavio.blueprint.R
import com.dordavio.blueprint.commons.utils.ScreenUtil
import com.dordavio.blueprint.extensions.findPathByName
import com.dordavio.blueprint.extensions.colors
import com.dordavio.blueprint.extensions.newVector
import com.dordavio.blueprint.support.chat.presenter.NoOpTextWatcherImpl

class ClearableTextEntryView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextInputEditText(
        context, attrs, defStyleAttr) {
    private var showingIcon: Boolean = false
    private var clear: Drawable? = null
    private var isRtl: Boolean = false

    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        val compat = context.newVector(R.drawable.ui_status_error)
        if (compat != null) {
            // The path named BACKGROUND_NAME is refilled with tint_grey_1 when it exists. If the
            // vector cannot be built, clear stays null, no icon is drawn, and touches go straight
            // to the base class.
            compat.findPathByName(BACKGROUND_NAME)?.fillColor = context.colors[R.color.tint_grey_1]
            clear = compat.mutate()
        }
        isRtl = ScreenUtil.isRtlLanguage(context)

        setSingleLine(true)
        addTextChangedListener(object : NoOpTextWatcherImpl() {
            override fun afterTextChanged(s: Editable?) {
                showClearTextIndicator((s?.length ?: 0) > 0)
            }
        })

        // The layout editor has no typed text, so the icon is forced on for the preview.
        if (isInEditMode()) {
            showClearTextIndicator(true)
        }
    }

    private fun showClearTextIndicator(shouldShowIcon: Boolean) {
        showingIcon = shouldShowIcon
        val clearToShow: Drawable? = if (shouldShowIcon && isRtl) clear else null
        val clearToShowRight: Drawable? = if (showingIcon && !isRtl) clear else null

        // Intrinsic bounds give the drawable its natural size, and onTouchEvent later reads that
        // width.
        setCompoundDrawablesWithIntrinsicBounds(clearToShow, null, clearToShowRight, null)
    }

    private fun clearText() {
        setText(EMPTY_STRING)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!showingIcon) return super.onTouchEvent(event)

        val bounds: Rect = clear?.bounds ?: return super.onTouchEvent(event)
        val x = event.x.toInt()

        // event.x is relative to this view, so the clear icon's edge is measured from this view's own bounds
        val start: Int = if (isRtl) bounds.width() + CLICK_OFFSET else width - bounds.width() - CLICK_OFFSET
        // Example: a width of 300 and an icon width of 48 give start 242 left-to-right, so a
        // release at x of 242 or more clears the field. Right-to-left, start is 58, so a release
        // at x of 58 or less clears it. Down and move events always go to the base class.
        if (event.action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event)
        }

        if (isRtl && x > start) {
            return super.onTouchEvent(event)
        } else if (!isRtl && x < start) {
            return super.onTouchEvent(event)
        }

        // Setting empty text fires the watcher, which hides the icon again.
        clearText()

        // The base class receives a cancel in place of the release, so it does not handle the tap
        // on the icon as a normal tap.
        event.action = MotionEvent.ACTION_CANCEL//dispatch a cancel event
        return super.onTouchEvent(event)
    }

    companion object {
        private const val BACKGROUND_NAME = "background"
        /**
         * Measured in pixels, like event.x, and added to the icon's width to set the touch area.
         */
        private const val CLICK_OFFSET = 10
        private const val EMPTY_STRING = ""
    }
}
