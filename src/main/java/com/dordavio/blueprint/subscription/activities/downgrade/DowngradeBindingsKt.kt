/*
 * TextView helpers that set text only when it is present, and that fill a format template with a
 * plan name.
 */
@file:JvmName("DowngradeBindingsKt")

package com.dordavio.blueprint.subscription.activities.downgrade

import android.widget.TextView
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.visible

fun String?.isNotNullOrEmpty() = !isNullOrEmpty()

fun TextView.bindOrHide(message: String?){
    if(message.isNotNullOrEmpty()){
        text = message
        visible()
    }else{
        gone()
    }
}

/**
 * Unlike bindOrHide, a null or empty message leaves the current text and visibility untouched.
 */
fun TextView.bindIfAble(message: String?) {
    if (message.isNotNullOrEmpty()) {
        text = message
    }
}

fun TextView.bindPlanName(template: String, name: String?) {
    // A null name is formatted as the text null.
    text = String.format(template, name)
}
