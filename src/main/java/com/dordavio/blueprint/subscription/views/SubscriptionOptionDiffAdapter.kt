/*
 * Renders a plan-change comparison list: a header naming the from and to plans, one row per
 * changed feature, and a footer with the select button, an optional terms checkbox and a progress
 * spinner. getItemViewType maps each item class to a view type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it, with the upgrade flag choosing texts and colors
 * throughout. Two mutable flags, progress and checked, are shared by every footer bind. update
 * sets them on the main thread and then dispatches a diff so bound rows refresh with the new
 * values. The terms listeners write checked back so a rebind keeps the user's choice.
 */
package com.dordavio.blueprint.subscription.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dordavio.blueprint.R
import com.dordavio.blueprint.commons.utils.GraphicsUtil
import com.dordavio.blueprint.extensions.clickableExec
import com.dordavio.blueprint.extensions.getCompatColor
import com.dordavio.blueprint.extensions.formattedStrings
import com.dordavio.blueprint.extensions.strings
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.invisible
import com.dordavio.blueprint.extensions.set
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.subscription.activities.compare.presenter.SubscriptionPlanComparePresenter
import com.dordavio.blueprint.subscription.views.items.SubscriptionOptionsDiffItem
import com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView

class SubscriptionOptionDiffAdapter(val ctx: Context,
                                    val upgrade: Boolean,
                                    val items: List<SubscriptionOptionsDiffItem>,
                                    val presenter: SubscriptionPlanComparePresenter,
                                    val recycler: RecyclerView) :
        RecyclerView.Adapter<SubscriptionOptionDiffAdapter.OptionDiffViewHolder>() {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; they only need to differ from one another.
     */
    private val HEADER = 1
    private val OPTION = 2
    private val FOOTER = 3

    /**
     * Indices of the first and last Option items, used to round the top and bottom of the option
     * block. For [Header, Option, Option, Option, Footer] they are 1 and 3. With no options both
     * are -1 and no position matches. They are computed once from the list given at construction.
     */
    private val firstDiff = items.indexOfFirst { it is SubscriptionOptionsDiffItem.Option }
    private val lastDiff = items.indexOfLast { it is SubscriptionOptionsDiffItem.Option }

    /**
     * Footer state kept across rebinds: progress swaps the select button for the spinner, and
     * checked is the terms checkbox state restored on each footer bind. Both are adapter-wide, not
     * per item.
     */
    private var progress: Boolean = false
    private var checked: Boolean = false

    override fun getItemCount(): Int = items.size

    /**
     * The defaults keep the current values, so update(progress = true) leaves checked as it is.
     */
    fun update(progress: Boolean = this.progress, checked: Boolean = this.checked) {
        val handler = Handler(Looper.getMainLooper())
        // The work is posted to the main looper, so it runs later even when called on the main
        // thread, and the flags change there rather than on the caller's thread.
        handler.post {
            // Old and new lists are the same list, so which rows get notified depends wholly on
            // what SubscriptionOptionDiffCallback reports for equal items; move detection is off.
            val diff = DiffUtil.calculateDiff(SubscriptionOptionDiffCallback(items, items), false)
            // The flags are assigned before dispatch so any onBindViewHolder triggered by the
            // dispatched updates reads the new values.
            this.progress = progress
            this.checked = checked
            diff.dispatchUpdatesTo(this@SubscriptionOptionDiffAdapter)
        }
    }

    /**
     * Each branch casts the item to the class that getItemViewType matched for this position.
     */
    override fun onBindViewHolder(holder: OptionDiffViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == HEADER) {
            val header = items[position] as SubscriptionOptionsDiffItem.Header
            // The title string is filled with the header's from and to values, in that order.
            holder.itemView.findViewById<AppCompatTextView>(R.id.plan_name).text =
                    ctx.formattedStrings[R.string.subscription_option_diff_title]
                            .invoke(header.from.toString(), header.to.toString())

            holder.itemView.findViewById<AppCompatTextView>(R.id.tagline).text =
                    if (upgrade) ctx.strings[R.string.subscription_option_diff_upgrade_tagline]
                    else ctx.strings[R.string.subscription_option_diff_downgrade_tagline]
            holder.itemView.findViewById<AppCompatTextView>(R.id.tagline).visibility = View.VISIBLE
        } else if (type == FOOTER) {

            val sub = (items[position] as SubscriptionOptionsDiffItem.Footer).subscription

            val applied = holder.itemView.findViewById<AppCompatTextView>(R.id.applied_to_bill)
            // The applied-to-bill label is hidden but keeps its space, since INVISIBLE is used
            // rather than GONE.
            applied.visibility = View.INVISIBLE
            val select = holder.itemView.findViewById<AppCompatButton>(R.id.select_plan)
            select.text = if (upgrade) ctx.strings[R.string.confirm_action] else ctx.strings[R.string.continue_action]
            holder.itemView.findViewById<AppCompatButton>(R.id.select_plan)
                    .setOnClickListener {
                        // The click passes the footer's subscription and the upgrade flag, so the
                        // presenter knows which way the plan changes.
                        presenter.onConfirmPlan(sub, upgrade)
                    }

            // Downgrades hide the terms and conditions
            if (!upgrade) {
                // For downgrades select_plan is given true whatever the checkbox state.
                holder.itemView.findViewById<AppCompatButton>(R.id.select_plan)
                        .set(true)
                holder.itemView.findViewById<LinearLayout>(R.id.tandc_parent).invisible()
            } else {
                if (sub.requiresTermsAcceptance) {
                    // Restores the checkbox from the shared checked flag, then passes that same
                    // state to select_plan, so after update or recycling the button agrees with
                    // the box.
                    holder.itemView.findViewById<AppCompatCheckedTextView>(R.id.tandc).isChecked = checked
                    holder.itemView.findViewById<AppCompatButton>(R.id.select_plan)
                            .set(holder.itemView.findViewById<AppCompatCheckedTextView>(R.id.tandc).isChecked)
                } else {
                    holder.itemView.findViewById<AppCompatButton>(R.id.select_plan)
                            .set(true)
                }

                // With no terms URL the terms row is hidden but keeps its space, and no terms
                // listeners are attached in this bind.
                if (sub.termsAndConditionsUrl == null) {
                    holder.itemView.findViewById<LinearLayout>(R.id.tandc_parent).invisible()
                } else {
                    // Three click paths (the row, the checkbox itself and the linked text) each
                    // toggle the box, copy its state into checked for later binds, and pass that
                    // state to select_plan.
                    holder.itemView.findViewById<LinearLayout>(R.id.tandc_parent)
                            .setOnClickListener {
                                holder.itemView.findViewById<AppCompatCheckedTextView>(R.id.tandc).toggle()
                                checked = holder.itemView.findViewById<AppCompatCheckedTextView>(R.id.tandc).isChecked
                                holder.itemView.findViewById<AppCompatButton>(R.id.select_plan)
                                        .set(holder.itemView.findViewById<AppCompatCheckedTextView>(R.id.tandc).isChecked)
                            }
                    holder.itemView.findViewById<AppCompatCheckedTextView>(R.id.tandc).setOnClickListener {
                        holder.itemView.findViewById<AppCompatCheckedTextView>(R.id.tandc).toggle()
                        checked = holder.itemView.findViewById<AppCompatCheckedTextView>(R.id.tandc).isChecked
                        holder.itemView.findViewById<AppCompatButton>(R.id.select_plan)
                                .set(holder.itemView.findViewById<AppCompatCheckedTextView>(R.id.tandc).isChecked)
                    }
                    // Only the linked text also asks the presenter to show the terms, after
                    // toggling the box like the other paths.
                    holder.itemView.findViewById<AppCompatCheckedTextView>(R.id.tandc)
                            .clickableExec("I agree to the", "Terms & Conditions") {
                                holder.itemView.findViewById<AppCompatCheckedTextView>(R.id.tandc).toggle()
                                checked = holder.itemView.findViewById<AppCompatCheckedTextView>(R.id.tandc).isChecked
                                holder.itemView.findViewById<AppCompatButton>(R.id.select_plan)
                                        .set(holder.itemView.findViewById<AppCompatCheckedTextView>(R.id.tandc).isChecked)
                                presenter.showTermsFor(sub)
                            }
                    holder.itemView.findViewById<LinearLayout>(R.id.tandc_parent).visible()
                }
            }

            // While progress is set the button is hidden but keeps its place and the spinner runs;
            // otherwise the spinner is removed from layout and stopped.
            if (progress) {
                holder.itemView.findViewById<AppCompatButton>(R.id.select_plan).invisible()
                holder.itemView.findViewById<IndeterminateProgressImageView>(R.id.progress).visible()
                holder.itemView.findViewById<IndeterminateProgressImageView>(R.id.progress).start()
            } else {
                holder.itemView.findViewById<AppCompatButton>(R.id.select_plan).visible()
                holder.itemView.findViewById<IndeterminateProgressImageView>(R.id.progress).gone()
                holder.itemView.findViewById<IndeterminateProgressImageView>(R.id.progress).stop()
            }
        } else if (type == OPTION) {
            val item = items[position] as SubscriptionOptionsDiffItem.Option
            holder.itemView.findViewById<AppCompatTextView>(R.id.diff_feature_name).text = item.feature
            // A null description removes the line from layout, so no empty gap is left under the
            // feature name.
            if (item.description != null) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.diff_feature_description).text =
                        item.description
                holder.itemView.findViewById<AppCompatTextView>(R.id.diff_feature_description).visible()
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.diff_feature_description).gone()
            }

            // Icon tint and row background both follow the direction: upgrade colors for upgrades,
            // downgrade colors otherwise.
            val color = ctx.getCompatColor(if (upgrade) R.color.subscription_compare_upgrade else R.color.subscription_compare_downgrade)
            val background = ctx.getCompatColor(if (upgrade) R.color.subscription_compare_upgrade_bg else R.color.subscription_compare_downgrade_bg)

            if (item.iconId != null) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.option_icon).setImageResource(item.iconId!!)
                holder.itemView.findViewById<AppCompatImageView>(R.id.option_icon).setColorFilter(color)
                holder.itemView.findViewById<AppCompatImageView>(R.id.option_icon).visible()
            } else {
                // Without an icon the image view is hidden but still takes its space in the row.
                holder.itemView.findViewById<AppCompatImageView>(R.id.option_icon)?.invisible()
            }

            // The first option gets a top-rounded drawable, the last a bottom-rounded one, and the
            // rest a flat color. With a single option firstDiff equals lastDiff, so the top branch
            // wins and only the top is rounded.
            if (position == firstDiff || position == lastDiff) {
                if (position == firstDiff) {
                    val rounded = ContextCompat.getDrawable(ctx, R.drawable.top_rounded)
                    // If the drawable cannot be loaded, the row's background is left as it was.
                    if (rounded != null) {
                        GraphicsUtil.tintDrawable(rounded, background)
                        holder.itemView.background = rounded
                    }
                } else if (position == lastDiff) {
                    val rounded = ContextCompat.getDrawable(ctx, R.drawable.bottom_rounded)
                    if (rounded != null) {
                        GraphicsUtil.tintDrawable(rounded, background)
                        holder.itemView.background = rounded
                    }
                }
            } else {
                holder.itemView.background = ColorDrawable(background)
            }
        }
    }

    /**
     * Any view type other than HEADER or FOOTER inflates the line item layout. Views are inflated
     * against parent for layout params but not attached, since RecyclerView attaches them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionDiffViewHolder {
        val view: View
        if (viewType == HEADER) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.subscription_option_header, parent, false)
        } else if (viewType == FOOTER) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.subscription_option_diff_footer, parent, false)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.subscription_option_diff_line_item, parent, false)
        }
        return OptionDiffViewHolder(view)
    }

    /**
     * Header is tested before Footer, and every other item maps to OPTION, so such items must be
     * Option instances or the cast in onBindViewHolder throws.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            items[position] is SubscriptionOptionsDiffItem.Header -> HEADER
            items[position] is SubscriptionOptionsDiffItem.Footer -> FOOTER
            else -> OPTION
        }
    }

    /**
     * Holds no view references, so each bind looks up its child views with findViewById.
     */
    class OptionDiffViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
