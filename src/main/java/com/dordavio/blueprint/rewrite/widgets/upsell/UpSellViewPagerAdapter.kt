/*
 * A pager adapter that builds the upsell feature pages. Gas gets one page, and every other fuel
 * type gets three. Each page inflates a fresh layout, picks its image, Lottie animation and texts
 * by fuel type and position, and adds itself to the pager. The page view itself serves as the
 * pager's key object, which is what lets isViewFromObject and destroyItem work without lookups.
 */
package com.dordavio.blueprint.rewrite.widgets.upsell

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.airbnb.lottie.LottieAnimationView
import com.dordavio.blueprint.R
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.invisible
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType

class UpSellViewPagerAdapter(
    private val fuelType: FuelType, private val doesEbExist: Boolean,
    private val hasZeroEbRequests: Boolean
) : PagerAdapter() {

    override fun instantiateItem(parent: ViewGroup, position: Int): Any {
        // The layout is inflated without attaching so that it can be filled in first and then
        // added to the parent explicitly below.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.up_sell_lottie, parent, false)

        val lottieUpSell: LottieAnimationView = view.findViewById(R.id.lottieUpSellAnimation)
        val gasImage: ImageView = view.findViewById(R.id.imageUpSell)
        val textUpTitle: TextView = view.findViewById(R.id.textUpTitle)
        val textUpDescription: TextView = view.findViewById(R.id.textUpSellDescription)

        // For gas the animation is loaded but hidden, and the static gas image is shown in its
        // place.
        if(fuelType == FuelType.GAS){
            lottieUpSell.setAnimation("upsell_live_usage.json")
            lottieUpSell.invisible()
            gasImage.setImageResource(R.drawable.ic_amr_gas_upsell_card)

            // The AMR title and description are set only when no energy bridge exists. Otherwise
            // the layout's default texts remain.
            if (!doesEbExist) {
                if (hasZeroEbRequests) {
                    textUpTitle.text = parent.context.resources.getString(R.string.up_sell_amr_title)
                    textUpDescription.text = parent.context.resources.getString(R.string.up_sell_amr_description)
                } else {
                    textUpTitle.text = parent.context.resources.getString(R.string.up_sell_amr_title)
                    textUpDescription.text = parent.context.resources.getString(R.string.up_sell_amr_description)
                }
            }
        } else {
            // Non-gas pages hide the gas image and map positions 0, 1 and 2 to live usage, uncover
            // waste and device control. These positions match the count of 3 from getCount.
            gasImage.gone()
            when(position){
                0 -> {
                    lottieUpSell.setAnimation("upsell_live_usage.json")
                    textUpTitle.text = parent.context.resources.getString(R.string.up_sell_live_usage_title)
                    textUpDescription.text = parent.context.resources.getString(R.string.up_sell_live_usage_description)
                }
                1 -> {
                    lottieUpSell.setAnimation("upsell_uncover_waste.json")
                    textUpTitle.text = parent.context.resources.getString(R.string.up_sell_uncover_title)
                    textUpDescription.text = parent.context.resources.getString(R.string.up_sell_uncover_description)
                }
                2 -> {
                    lottieUpSell.setAnimation("upsell_device_control.json")
                    textUpTitle.text = parent.context.resources.getString(R.string.up_sell_control_title)
                    textUpDescription.text = parent.context.resources.getString(R.string.up_sell_control_description)
                }
            }
        }

        (parent).addView(view)
        // The returned view is the key that the pager later passes to isViewFromObject and
        // destroyItem.
        return view
    }

    override fun getCount(): Int {
        // This count must match the branches in instantiateItem. The compound view also hides the
        // page dots when there is only one page.
        if(fuelType == FuelType.GAS){
            return 1
        } else {
            return 3
        }
    }

    override fun isViewFromObject(v: View, obj: Any): Boolean {
        // Because instantiateItem returns the page view itself, a plain equality check is enough
        // to match a page to its key.
        return v == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast holds because the key is always the view that instantiateItem inflated and
        // added.
        container.removeView(`object` as View)
    }
}
