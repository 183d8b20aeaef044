/*
 * Renders each available subscription plan as a fixed-width card in a RecyclerView and tracks
 * which card is selected. Each card's width is set from the activity's display width when it is
 * created. Binding fills in the icon, name and price text, then applies the selection colours and
 * the current-plan or free-trial badge. A tap reports the plan to the presenter, recolours the
 * tapped card at once, and asks the adapter to rebind both the previously selected and the tapped
 * positions. The shared selectedSub field decides which card is highlighted on every rebind.
 */
package com.dordavio.blueprint.subscription.views

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.commons.utils.GraphicsUtil
import com.dordavio.blueprint.extensions.compatColors
import com.dordavio.blueprint.extensions.iconResource
import com.dordavio.blueprint.extensions.invisible
import com.dordavio.blueprint.extensions.strings
import com.dordavio.blueprint.subscription.forceToTwoLines
import com.dordavio.blueprint.subscription.splitAtCost
import com.dordavio.blueprint.subscription.activities.downgrade.isNotNullOrEmpty
import com.dordavio.blueprint.subscription.activities.selection.presenter.SubscriptionPlanSelectionPresenter
import kotlinx.android.synthetic.main.subscription_badge.view.*

class SubscriptionPlanAdapter(private val ctx: Activity, private val presenter: SubscriptionPlanSelectionPresenter?,
                              private val availableSubs: List<CustomerSubscription>,
                              private var selectedSub: Int = 0, private val currentSub: Int = 0
): RecyclerView.Adapter<SubscriptionPlanAdapter.SubscriptionPlanOptionViewHolder>() {

    // The holder keeps no view references; binding looks up views on itemView every time.
    class SubscriptionPlanOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionPlanOptionViewHolder {
        val layout = LayoutInflater.from(parent.context)
                .inflate(R.layout.subscription_badge, parent, false)

        val displaymetrics = DisplayMetrics()
        ctx.windowManager.defaultDisplay.getMetrics(displaymetrics)
        val screenWidth = displaymetrics.widthPixels
        // Each card is 35% of the screen width in pixels, and its height wraps its content. For
        // example, a 1080 px screen gives (1080 * 0.35).toInt() = 378 px. The type of the inflated
        // layout's params decides the rebuilt type: Flexbox-managed lists get FlexboxLayoutManager
        // params, and any other list gets RecyclerView params.
        layout.layoutParams = if (layout.layoutParams is FlexboxLayoutManager.LayoutParams) {
            FlexboxLayoutManager.LayoutParams((screenWidth * 0.35).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else{
            RecyclerView.LayoutParams((screenWidth * 0.35).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return SubscriptionPlanOptionViewHolder(layout)
    }

    override fun getItemCount(): Int {
        return availableSubs.size
    }

    override fun onBindViewHolder(holder: SubscriptionPlanOptionViewHolder, position: Int) {
        // selectedSub and currentSub are positions in availableSubs, not plan ids. Both default to
        // 0, so the first plan starts highlighted and marked current unless other positions are
        // passed in.
        val sub = availableSubs[position]
        val selected = selectedSub == position
        val current = currentSub == position
        holder.itemView.apply {
            // Resets the card to white before setSelected recolours it, because holders are
            // recycled from other positions.
            findViewById<CardView>(R.id.plan_option).setCardBackgroundColor(ContextCompat.getColor(ctx, android.R.color.white))
            // A plan with no icon resource gets an invisible icon, which keeps its space in the
            // layout.
            sub.iconResource()?.let {
                icon.setImageResource(it)
            } ?: icon.invisible()
            contentDescription = sub.name
            name.text = sub.name
            // The price text is chosen in order. Future-feature plans show a fixed title. Plans
            // with a non-empty subtitle show it trimmed and split at the cost. All other plans
            // show their rate forced onto two lines.
            if(sub.futureFeature){
                price.text = ctx.strings[R.string.subscription_future_feature_plan_title]
            } else if(sub.subtitle.isNotNullOrEmpty()) {
                price.text = sub.subtitle?.trim()
                price.splitAtCost()
            } else{
                price.text = sub.rate
                price.forceToTwoLines()
            }

            // The tap recolours this card at once, then notifies the old selectedSub and this
            // position. selectedSub is updated before those rebinds run, so the old card rebinds
            // unselected and this one rebinds selected. Tapping the card that is already selected
            // notifies the same position twice.
            setOnClickListener {
                presenter?.setPlanSelected(sub)
                setSelected(holder.itemView, true)
                notifyItemChanged(selectedSub)
                notifyItemChanged(position)
                selectedSub = position
            }

            if(selected) {
                selectedSub = position
            }
            setSelected(this, selected)
            setAsCurrent(this, current, sub)
        }
    }

    // A selected card has an accent-tinted badge and white name and price on a primary background.
    // An unselected card has a tint_grey_1 badge and black text on white.
    private fun setSelected(item: View, selected: Boolean) {
        item.findViewById<AppCompatTextView>(R.id.current_plan_badge).apply {
            GraphicsUtil.tintDrawable(background, item.context.compatColors[if (selected) R.color.accent else R.color.tint_grey_1]!!.toInt())
        }
        item.findViewById<AppCompatTextView>(R.id.name).setTextColor(ContextCompat.getColor(ctx, if (selected) android.R.color.white else android.R.color.black))
        item.findViewById<AppCompatTextView>(R.id.price).setTextColor(ContextCompat.getColor(ctx, if (selected) android.R.color.white else android.R.color.black))
        val card = item.findViewById<CardView>(R.id.plan_option)
        card?.setCardBackgroundColor(ContextCompat.getColor(ctx, if (selected) R.color.primary else android.R.color.white))
    }

    // The badge is shown for the current plan. For other plans it shows with a Free Trial label
    // when trialAvailable is true; a null value counts as no trial. Otherwise the badge is gone.
    // The icon is hidden only on the current plan's card.
    private fun setAsCurrent(item: View, current: Boolean, sub: CustomerSubscription) {
        if(current) {
            item.findViewById<AppCompatTextView>(R.id.current_plan_badge).apply {
                visibility = if (current) View.VISIBLE else View.GONE
            }
        }else if(sub.trialAvailable == true){
            item.findViewById<AppCompatTextView>(R.id.current_plan_badge).apply{
                text = "Free Trial"
            }
            item.findViewById<AppCompatTextView>(R.id.current_plan_badge).apply{
                visibility = View.VISIBLE
            }
        }else{
            item.findViewById<AppCompatTextView>(R.id.current_plan_badge).apply{
                visibility = View.GONE
            }
        }
        item.findViewById<AppCompatImageView>(R.id.icon).apply {
            visibility = if(current) View.INVISIBLE else View.VISIBLE
        }
    }
}
