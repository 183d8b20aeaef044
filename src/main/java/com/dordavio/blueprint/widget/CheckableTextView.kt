/*
 * Wraps an inflated layout in a LinearLayout, copies the android:text attribute into the layout's
 * checked text view, and flips that view's checked state when either the container or the text
 * view is clicked. Both click handlers call onChecked with the new value before storing it, so a
 * callback that reads the text view still sees the old state.
 */
package com.dordavio.blueprint.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.databinding.DataBindingUtil

import com.dordavio.blueprint.R
import com.dordavio.blueprint.databinding.CheckableTextViewBinding

open class CheckableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Inflating with attachToRoot set to true adds the layout's views as children of this view,
     * which is why the findViewById calls below can find them.
     */
    var binding: CheckableTextViewBinding? = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.checkable_text_view, this, true)

    /**
     * Called with the new checked state whenever the container or the TextView is clicked,
     * before the TextView's checked state is updated.
     */
    var onChecked: ((checked: Boolean) -> Unit)? = null

    init {
        // Only android:text is requested, so index 0 refers to it; if the attribute is not set,
        // the text is null.
        val ta = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        val textView = findViewById<AppCompatCheckedTextView>(R.id.text)
        textView.text = ta.getText(0)
        ta.recycle()

        findViewById<LinearLayout>(R.id.parent_container).setOnClickListener {
            val checkedText = findViewById<AppCompatCheckedTextView>(R.id.text)
            // For example, if the view is currently checked, the callback receives false and then
            // the view is unchecked.
            if (checkedText.isChecked) {
                onChecked?.invoke(false)
                findViewById<AppCompatCheckedTextView>(R.id.text).isChecked = false
            } else {
                onChecked?.invoke(true)
                findViewById<AppCompatCheckedTextView>(R.id.text).isChecked = true
            }
        }

        // Giving the text view a click listener makes it clickable, so its clicks no longer reach
        // the container and need their own handler.
        findViewById<AppCompatCheckedTextView>(R.id.text).setOnClickListener {
            val checkedText = findViewById<AppCompatCheckedTextView>(R.id.text)
            if (checkedText.isChecked) {
                onChecked?.invoke(false)
                findViewById<AppCompatCheckedTextView>(R.id.text).isChecked = false
            } else {
                onChecked?.invoke(true)
                findViewById<AppCompatCheckedTextView>(R.id.text).isChecked = true
            }
        }
    }
}
