/*
 * Shows downgrade reasons as a single-choice radio list in which at most one expandable row at a
 * time reveals extra content. Tapping an unselected row reports the reason to the presenter,
 * records it in lastSelection, updates expandedPosition, starts a delayed transition and rebinds
 * every row, so each bind reapplies checked, expanded and visibility state from those two fields.
 * Broken rows also show a save message whose button hands the item to the presenter.
 */
package com.dordavio.blueprint.subscription.views

import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.databinding.SubscriptionDowngradeRationaleItemBinding
import com.dordavio.blueprint.extensions.strings
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.subscription.activities.downgrade.rationale.presenter.SubscriptionDowngradeRationalePresenter
import com.dordavio.blueprint.subscription.views.items.DowngradeRationaleItem
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder

import kotlinx.android.synthetic.main.subscription_downgrade_rationale_item.view.*

class SubscriptionDowngradeRationaleAdapter(
    private val reasons: List<DowngradeRationaleItem> = mutableListOf(),
    val presenter: SubscriptionDowngradeRationalePresenter,
    val recycler: RecyclerView
) :
    androidx.recyclerview.widget.RecyclerView.Adapter<BindingViewHolder<*>>() {

    // Position of the checked reason, or -1 before any tap; each bind checks only the row at this
    // position.
    private var lastSelection = -1
    // Position whose extra content is shown, or -1 for none.
    private var expandedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<*> = DataBindingUtil.inflate<SubscriptionDowngradeRationaleItemBinding>(
        LayoutInflater.from(parent.context), R.layout.subscription_downgrade_rationale_item, parent, false
    ).let(::BindingViewHolder)

    override fun getItemCount() = reasons.size

    override fun onBindViewHolder(holder: BindingViewHolder<*>, position: Int) {
        holder.binding.executePendingBindings()
        val item = reasons[position]
        holder.itemView.rb.isChecked = (lastSelection == position)
        holder.itemView.rb.text = item.text
        // Rows are recycled, so the save views are hidden on every bind and only the Broken branch
        // shows them again.
        holder.itemView.rationale_save.gone()
        holder.itemView.rationale_save_cta.gone()

        when (item) {
            is DowngradeRationaleItem.TooExpensive -> {
            }
            is DowngradeRationaleItem.Broken -> {
                holder.itemView.rationale_save.text = AppState.context.strings[R.string.subscription_downgrade_save_title]
                holder.itemView.rationale_save_cta.text = AppState.context.strings[R.string.contact_customer_service]
                holder.itemView.rationale_save.visible()
                holder.itemView.rationale_save_cta.visible()
                holder.itemView.rationale_save_cta.setOnClickListener {
                    presenter.onSaveAttempt(item)
                }
            }
            else -> {}
        }
        if (item.expandable) {
            val isExpanded = position == expandedPosition
            if (isExpanded) {
                holder.itemView.rationale_do_more?.visible()
            } else {
                holder.itemView.rationale_do_more.gone()
            }
            holder.itemView.isActivated = isExpanded
            // The listener keeps this bind's position and isExpanded; taps on the already selected
            // row are ignored, and the full rebind afterwards installs fresh listeners.
            holder.itemView.rb.setOnClickListener {
                if (lastSelection != position) {
                    toggleSelection(holder, position, item)
                    toggleExpansion(position, isExpanded)
                    notifyDataSetChanged()
                }
            }
        } else {
            holder.itemView.rationale_do_more.gone()
            holder.itemView.isActivated = false
            holder.itemView.rb.setOnClickListener {
                if (lastSelection != position) {
                    // Other additionally notifies the presenter before the usual reason change.
                    if (item is DowngradeRationaleItem.Other) {
                        presenter.onOtherSelected()
                    }
                    toggleSelection(holder, position, item)
                    // With the default position -1 and expanded false, expandedPosition becomes
                    // -1, collapsing any open row.
                    toggleExpansion(expanded = false)
                    notifyDataSetChanged()
                }
            }
        }
    }

    private fun toggleSelection(holder: BindingViewHolder<*>, position: Int, item: DowngradeRationaleItem) {
        presenter.onReasonChanged(item)
        holder.itemView.rb.requestFocus()
        lastSelection = position
    }

    private fun toggleExpansion(position: Int = -1, expanded: Boolean, delayTransition: Boolean = true) {
        // Inverts the flag passed in: tapping collapsed row 3 passes expanded false and sets
        // expandedPosition to 3, while passing true resets it to -1.
        expandedPosition = if (expanded) -1 else position
        // Runs before notifyDataSetChanged so the transition captures the current layout and
        // animates the rebound rows.
        if (delayTransition) {
            TransitionManager.beginDelayedTransition(recycler)
        }
    }
}
