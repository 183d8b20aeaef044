/*
 * Data binding adapters that let a layout's src attribute on AppCompatImageButton take a String,
 * Uri, Drawable or resource id. The binding picks the overload that matches the bound expression's
 * type and forwards the value to the button's matching image setter.
 */
package com.dordavio.blueprint.widget.button

import android.graphics.drawable.Drawable
import android.net.Uri

import androidx.appcompat.widget.AppCompatImageButton
import androidx.databinding.BindingAdapter

import kotlin.jvm.JvmStatic

class AppCompatImageButtonBindings {

    companion object {
        @BindingAdapter("src")
        @JvmStatic
        fun setImageUri(view: AppCompatImageButton, uri: String?) {
            // A null string clears the image instead of being parsed.
            view.setImageURI(if (uri != null) Uri.parse(uri) else null)
        }

        @BindingAdapter("src")
        @JvmStatic
        fun setImageUri(view: AppCompatImageButton, uri: Uri?) {
            view.setImageURI(uri)
        }

        @BindingAdapter("src")
        @JvmStatic
        fun setImageDrawable(view: AppCompatImageButton, drawable: Drawable?) {
            view.setImageDrawable(drawable)
        }

        @BindingAdapter("src")
        @JvmStatic
        fun setImageResource(view: AppCompatImageButton, resId: Int) {
            view.setImageResource(resId)
        }
    }
}
