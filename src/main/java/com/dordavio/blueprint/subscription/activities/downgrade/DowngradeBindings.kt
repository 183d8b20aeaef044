/*
 * Data-binding adapters for downgrade layouts; each one skips a null TextView and delegates to the
 * matching TextView extension, so layout attributes share that logic.
 */
package com.dordavio.blueprint.subscription.activities.downgrade

import android.widget.TextView

class DowngradeBindings {
    companion object {
        @JvmStatic
        @androidx.databinding.BindingAdapter("bindOrHide")
        fun bindOrHide(tv: TextView?, bindOrHide: String?) {
            tv?.bindOrHide(bindOrHide)
        }
        @androidx.databinding.BindingAdapter("bindIfAble")
        @JvmStatic
        fun bindIfAble(tv: TextView?, bindIfAble: String?) {
            tv?.bindIfAble(bindIfAble)
        }

        @JvmStatic
        @androidx.databinding.BindingAdapter(value = ["replacePlanName", "with"], requireAll = true)
        fun replacePlanName(tv: TextView?, replacePlanName: String, with: String?) {
            tv?.bindPlanName(replacePlanName, with)
        }
    }
}
