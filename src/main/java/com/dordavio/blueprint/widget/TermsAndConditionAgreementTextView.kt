/*
 * Extends CheckableTextView with a click action that clickableExec sets up on the inner text view;
 * each time that action runs, it flips the checked state and then calls onViewTerms if it is set.
 */
package com.dordavio.blueprint.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckedTextView
import com.dordavio.blueprint.R
import com.dordavio.blueprint.extensions.clickableExec

internal class TermsAndConditionAgreementTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CheckableTextView(context, attrs) {
    var onViewTerms: (() -> Unit)? = null

    init {
        findViewById<AppCompatCheckedTextView>(R.id.text).clickableExec("I agree to the", "Terms & Conditions") {
            // The new state is the inverse of the current one: a tap while checked gives false. It
            // goes to onChecked before it is written to the view.
            val newChecked = !findViewById<AppCompatCheckedTextView>(R.id.text).isChecked
            onChecked?.invoke(newChecked)
            findViewById<AppCompatCheckedTextView>(R.id.text).isChecked = newChecked
            onViewTerms?.invoke()
        }
    }
}
