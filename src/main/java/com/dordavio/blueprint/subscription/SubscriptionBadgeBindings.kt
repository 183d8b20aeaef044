/*
 * Exposes the TextView line-splitting extensions to data binding layouts as the splitAtCost and
 * forceTwoLines attributes, and does nothing for a null view.
 */
package com.dordavio.blueprint.subscription

import android.widget.TextView
import androidx.databinding.BindingAdapter

class SubscriptionBadgeBindings {

    companion object {

        @JvmStatic
        @BindingAdapter(value = ["splitAtCost"])
        fun splitAtCost(tv: TextView?, splitAtCost: Boolean = true) {
            tv?.splitAtCost(splitAtCost)
        }

        @JvmStatic
        @BindingAdapter(value = ["forceTwoLines"])
        fun forceTwoLines(tv: TextView?, forceTwoLines: Boolean = true) {
            // A false value leaves the text unchanged.
            if (forceTwoLines) tv?.forceToTwoLines()
        }

    }

}
