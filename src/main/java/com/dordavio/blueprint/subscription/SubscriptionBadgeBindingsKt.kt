/*
 * Splits a TextView's text into two lines, breaking before the first dollar sign when there is one
 * and otherwise appending a newline unless one already exists.
 */
@file:JvmName("SubscriptionBadgeBindingsKt")

package com.dordavio.blueprint.subscription

import android.widget.TextView

fun TextView.splitAtCost(splitAtCost: Boolean = true) {
    if (splitAtCost) {
        if (text.contains("$")) {
            // This is the index of the first '$', which the contains() check guarantees exists;
            // for example, "Pro $4.99" gives 4, splitting into "Pro " and "$4.99".
            val position = text.mapIndexed { index, char -> if (char == '$') index else -1 }.firstOrNull { atIndex -> atIndex != -1 } ?: -1
            val line1 = text.subSequence(0, position).toString()
            val line2 = text.subSequence(position, text.length).toString()
            maxLines = 2
            text = "$line1\n$line2"
        } else {
            forceToTwoLines()
        }
    }
}

fun TextView.forceToTwoLines() {
    if (!text.contains("\n")) {
        text = if (text == null) "\n" else {
            if (text.toString().trim().isEmpty()) "\n" else "$text\n"
        }
    }
}
