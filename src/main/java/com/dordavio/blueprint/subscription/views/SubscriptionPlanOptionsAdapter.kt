/*
 * Builds a sectioned list of plan options from SubscriptionPlanSelectionItem entries, each shown
 * as a header, option, future-feature or footer row. getItemViewType picks the row kind from the
 * item's subclass, and onCreateViewHolder inflates the matching layout. onBindViewHolder works out
 * the kind again and casts the item to fill that row's views. User actions go to the presenter:
 * the footer's learn-more button, and taps on options that have a description.
 */
package com.dordavio.blueprint.subscription.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.extensions.formattedStrings
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.iconResource
import com.dordavio.blueprint.extensions.invisible
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.subscription.activities.selection.presenter.SubscriptionPlanSelectionPresenter
import com.dordavio.blueprint.subscription.views.items.SubscriptionPlanSelectionItem

class SubscriptionPlanOptionsAdapter(private val items: List<SubscriptionPlanSelectionItem>,
                                     private val presenter: SubscriptionPlanSelectionPresenter
): RecyclerView.Adapter<SubscriptionPlanOptionsAdapter.OptionUpgradeItemViewHolder>() {

    /**
     * These are the row kind codes returned by getItemViewType. Any item that is not a Header,
     * Future or Footer counts as OPTION.
     */
    private val HEADER = 1
    private val OPTION = 2
    private val FUTURE = 3
    private val FOOTER = 4
    class OptionUpgradeItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionUpgradeItemViewHolder {
        val layout : View
        if(viewType == HEADER){
            layout = LayoutInflater.from(parent.context)
                    .inflate(R.layout.subscription_option_header, parent, false)
        } else if(viewType == FOOTER){
            layout = LayoutInflater.from(parent.context)
                    .inflate(R.layout.subscription_option_footer_learn_more, parent, false)
        }else if(viewType == FUTURE){
            layout = LayoutInflater.from(parent.context)
                    .inflate(R.layout.subscription_option_future_feature, parent, false)
        }else {
            // OPTION rows and any unrecognised view type share the line-item layout.
            layout = LayoutInflater.from(parent.context)
                    .inflate(R.layout.subscription_option_line_item, parent, false)
        }
        return OptionUpgradeItemViewHolder(layout)
    }

    override fun getItemViewType(position: Int): Int {
        return if(items[position] is SubscriptionPlanSelectionItem.Header) HEADER else if(items[position] is SubscriptionPlanSelectionItem.Future) FUTURE else if(items[position] is SubscriptionPlanSelectionItem.Footer) FOOTER else OPTION
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: OptionUpgradeItemViewHolder, position: Int) {
        // The kind is worked out from the item again, so each cast below matches the subclass that
        // chose the layout.
        val viewType = getItemViewType(position)
        if(viewType == HEADER){
            val header = items[position] as SubscriptionPlanSelectionItem.Header
            holder.itemView.findViewById<AppCompatTextView>(R.id.plan_name).apply {
                // Headers marked future use the future title string. Both strings take the header
                // name as their only format argument.
                text = if(header.future) AppState.context.formattedStrings[R.string.subscription_plan_options_future_title]("${header.name}") else AppState.context.formattedStrings[R.string.subscription_plan_options_title]("${header.name}")
                visible()
            }
            // A null tagline makes the view invisible, keeping its space, rather than gone. A
            // non-null tagline is made visible again, which matters when a recycled header row had
            // hidden it.
            header.tagLine.apply tagLine@{
                if(this != null){
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tagline).apply {
                        text = this@tagLine
                        visible()
                    }
                }else{
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tagline).apply {
                        invisible()
                    }
                }
            }

        }else if(viewType == FOOTER){
            // Wiring the learn-more button to the presenter is the footer's only binding.
            holder.itemView.findViewById<AppCompatButton>(R.id.learn_more).apply{
                setOnClickListener {
                    presenter.learnMore()
                }
            }
        }else if(viewType == OPTION) {
            val option: SubscriptionPlanSelectionItem.Option = items[position] as SubscriptionPlanSelectionItem.Option
            // Inside this block, bare references such as description and sortOrder belong to
            // option.option, while option.subscription comes from the list item itself.
            option.option.apply option@{
                holder.itemView.findViewById<AppCompatTextView>(R.id.option_name)?.apply {
                    text = this@option.name
                }
                iconResource()?.let {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.option_icon).setImageResource(it)
                } ?: holder.itemView.findViewById<AppCompatImageView>(R.id.option_icon).invisible()

                // Only options with a description show the info button and make the whole row
                // tappable; a tap sends the subscription and the option's sortOrder to the
                // presenter. Without a description, the listener is cleared so a recycled row does
                // not keep an earlier option's tap handler.
                if(description != null) {
                    holder.itemView.findViewById<AppCompatImageButton>(R.id.option_info).visible()
                    holder.itemView.setOnClickListener {
                        presenter.learnMoreAboutPlanOption(option.subscription, sortOrder)
                    }
                } else {
                    holder.itemView.findViewById<AppCompatImageButton>(R.id.option_info).gone()
                    holder.itemView.setOnClickListener(null)
                }
            }
        }
    }
}
