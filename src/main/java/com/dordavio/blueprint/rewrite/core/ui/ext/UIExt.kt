/*
 * Extension helpers for typed layout inflation, visibility toggles, reading text-field input,
 * password masking and email checks; the masking helpers share state only through the TextView's
 * transformation method, which isHidingCharacters reads back.
 */
package com.dordavio.blueprint.rewrite.core.ui.ext

import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.Group
import androidx.core.util.PatternsCompat
import com.google.android.material.textfield.TextInputLayout

inline fun <reified T : View> LayoutInflater.inflateAs(
    @LayoutRes resource: Int,
    root: ViewGroup?,
    attachToRoot: Boolean
): T {
    // With attachToRoot true and a non-null root, inflate returns the root, not the new view, so T
    // must match the root or the cast throws.
    val view = inflate(resource, root, attachToRoot)
    return view as T
}

inline fun <reified T : View> ViewGroup.inflateAs(
    @LayoutRes resource: Int,
    attachToRoot: Boolean = false
): T {
    val inflater = LayoutInflater.from(context)
    // The same root-return rule applies here; when not attached, this still supplies layout params
    // for the inflated view.
    val view = inflater.inflate(resource, this, attachToRoot)
    return view as T
}

fun TextInputLayout.input() = editText?.text.toString()

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun Collection<View>.gone() {
    forEach { it.gone() }
}

fun Group.gone() {
    visibility = View.GONE
}

fun Group.show() {
    visibility = View.VISIBLE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun TextView.showHiddenCharacters() {
    transformationMethod = null
}

fun TextView.hideCharacters() {
    transformationMethod = PasswordTransformationMethod()
}

fun String.isValidEmail(): Boolean {
    // Empty strings return false without running the pattern.
    return isNotEmpty() && PatternsCompat.EMAIL_ADDRESS.matcher(this).matches()
}

fun TextView.isHidingCharacters(): Boolean {
    // Any PasswordTransformationMethod subclass also counts as hiding.
    return transformationMethod != null && transformationMethod is PasswordTransformationMethod
}
