/*
 * Shows a mixed list of learn-more rows and subscription header rows in one RecyclerView.
 * getItemViewType turns each item's class into a view-type code. onCreateViewHolder uses that code
 * to inflate the matching layout, and onBindViewHolder uses the holder's code to cast both the
 * holder and the item before filling its views. The list is held by reference, so the adapter
 * reads whatever it contains when it binds.
 */
package com.dordavio.blueprint.devices.ui.energybridge

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.dordavio.blueprint.R
import com.dordavio.blueprint.databinding.ItemListLearnMoreOptionBinding
import com.dordavio.blueprint.databinding.ItemListSubsciptionHeaderBinding
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder

class LearnMoreOptionsAdapter(private val options: ArrayList<EbOptionInterface>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These codes link getItemViewType to onCreateViewHolder and onBindViewHolder, so they must
     * stay distinct from each other and from -1.
     */
    private val learnMoreType = 1
    private val subscriptionHeaderType = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        if (viewType == learnMoreType) {
            val binding = DataBindingUtil.inflate<ItemListLearnMoreOptionBinding>(inflater, R.layout.item_list_learn_more_option, parent, false)
            return LearnMoreOptionsViewHolder(binding)
        } else if (viewType == subscriptionHeaderType) {
            val binding = DataBindingUtil.inflate<ItemListSubsciptionHeaderBinding>(inflater, R.layout.item_list_subsciption_header, parent, false)
            return SubscriptionsHeaderViewHolder(binding)
        } else {
            val binding = DataBindingUtil.inflate<ItemListLearnMoreOptionBinding>(inflater, R.layout.item_list_learn_more_option, parent, false)
            return LearnMoreOptionsViewHolder(binding)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder's own view type picks the branch, so each cast below matches the holder class
        // created for that code.
        val viewType = holder.itemViewType
        if (viewType == learnMoreType) {
            handleLearnMoreOption(holder as LearnMoreOptionsViewHolder, position)
        } else if (viewType == subscriptionHeaderType) {
            handleSubscriptionHeader(holder as SubscriptionsHeaderViewHolder, position)
        }
    }

    private fun handleSubscriptionHeader(subscriptionsHeaderViewHolder: SubscriptionsHeaderViewHolder, position: Int) {
        // The cast holds because getItemViewType returns the header code only when the item at
        // this position is a SubscriptionHeader.
        val header = options[position] as SubscriptionHeader
        subscriptionsHeaderViewHolder.utilityTitle.text = header.utilitySubTitle
        subscriptionsHeaderViewHolder.subIntro.text = header.subPerkHeader
    }

    private fun handleLearnMoreOption(learnMoreOptionsViewHolder: LearnMoreOptionsViewHolder, position: Int) {
        val option = options[position] as LearnMoreOption

        val optionIntro = learnMoreOptionsViewHolder.optionIntro
        // A null or empty intro hides the view. VISIBLE is set again in the other branch because a
        // recycled holder may still be GONE from an earlier row.
        if (option.intro == null || option.intro!!.isEmpty()) {
            optionIntro.visibility = View.GONE
        } else {
            optionIntro.text = option.intro
            optionIntro.visibility = View.VISIBLE
        }

        learnMoreOptionsViewHolder.optionTitle.text = option.title
        learnMoreOptionsViewHolder.optionDescription.text = option.description
        learnMoreOptionsViewHolder.optionDrawable.setImageDrawable(option.image)

    }

    /**
     * Classifies by item class with `is`, so subclasses of LearnMoreOption count too. For example,
     * a list of [header, option] yields 2 and then 1.
     */
    override fun getItemViewType(position: Int): Int {
        val eoi = options[position]
        return if (eoi is LearnMoreOption) {
            learnMoreType
        } else if (eoi is SubscriptionHeader) {
            subscriptionHeaderType
        } else {
            -1
        }
    }

    override fun getItemCount(): Int {
        return options.size
    }

    inner class SubscriptionsHeaderViewHolder(binding: ItemListSubsciptionHeaderBinding) : BindingViewHolder<ItemListSubsciptionHeaderBinding>(binding) {

        /**
         * Looked up once in init so that each bind reuses the views instead of searching the
         * layout again.
         */
        var utilityTitle: TextView
        var subIntro: TextView

        init {
            utilityTitle = itemView.findViewById(R.id.subHeaderItemList_tv_utilityTitle) as TextView
            subIntro = itemView.findViewById(R.id.subHeaderItemList_tv_subIntro) as TextView
        }
    }

    inner class LearnMoreOptionsViewHolder(binding: ItemListLearnMoreOptionBinding) : BindingViewHolder<ItemListLearnMoreOptionBinding>(binding) {

        val optionIntro: TextView
        var optionTitle: TextView
        var optionDescription: TextView
        var optionDrawable: ImageView

        init {
            optionIntro = itemView.findViewById(R.id.learnMore_tv_optionIntro) as TextView
            optionTitle = itemView.findViewById(R.id.learnMore_tv_optionTitle) as TextView
            optionDescription = itemView.findViewById(R.id.learnMore_tv_optionDescription) as TextView
            optionDrawable = itemView.findViewById(R.id.learnMore_iv_optionImage) as ImageView
        }
    }

    /**
     * A marker with no members: items implement it to be allowed in the list, and their concrete
     * class decides the row layout.
     */
    interface EbOptionInterface
}
