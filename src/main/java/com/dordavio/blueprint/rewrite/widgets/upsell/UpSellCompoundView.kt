/*
 * A custom view that shows the upsell card: a title with a call to action, a pager of feature
 * pages, page dots, and "maybe later" and upgrade click targets. The card's content comes from two
 * inputs. Setting fuelType rebuilds the title, the pager adapter and the dots visibility, using
 * the upsellUserJourney value in place at that moment. The click handlers are attached only once a
 * listener is set. They read upsellUserJourney when the click happens, so a click reports the
 * current journey.
 */
package com.dordavio.blueprint.rewrite.widgets.upsell

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.eventTag
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.usage.impl.CardReveal
import com.dordavio.blueprint.usage.impl.RevealModelCoordinates
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

class UpSellCompoundView @JvmOverloads

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : ConstraintLayout(
        context,
        attrs,
        defStyleAttr
    ),
    CardReveal {

    // Property initializers and init blocks run in the order they are written, so the layout must
    // be inflated here before the findViewById fields below run; otherwise those lookups find
    // nothing.
    init {
        View.inflate(context, R.layout.layout_up_sell_compound, this)
    }

    private val viewPagerAnimation: ViewPager = findViewById(R.id.viewPagerAnimation)
    private val buttonUpgrade: View = findViewById(R.id.upgradeClickSpace)
    private val textMaybeLater: TextView = findViewById(R.id.textMaybeLater)
    private val textCTATitle: TextView = findViewById(R.id.textCTATitle)
    private val viewPagerIndicator: DotsIndicator = findViewById(R.id.viewPagerIndicator)

    private var CTAaction: Int = 0

    private var onUpSellClickListener: OnUpSellClickListener? = null

    var upsellUserJourney:Int = 0

    // An initializer does not call the setter, so the second init block does this setup once for
    // the default value.
    var fuelType: FuelType = FuelType.ELECTRICITY
        set(value) {
            field = value
            setCTATitle()
            setupViewPager()
            handleIndicatorVisibility()
        }

    // At construction upsellUserJourney is still 0, which matches no branch of setCTATitle, so the
    // title keeps its layout text until fuelType is set again.
    init {
        setCTATitle()
        setupViewPager()
        viewPagerIndicator.setViewPager(viewPagerAnimation)
        handleIndicatorVisibility()
    }

    // Gas gets a one-page adapter, so its dots are hidden.
    private fun handleIndicatorVisibility() {
        if(fuelType == FuelType.GAS){
            viewPagerIndicator.gone()
        }else {
            viewPagerIndicator.visible()
        }
    }

    private fun setCTATitle(){
        // CTAaction and the title change only for journeys 1 to 4. Any other value leaves both as
        // they were.
        when(upsellUserJourney){
            1 -> {
                CTAaction = 1
                textCTATitle.text = "Request energy bridge"
            }
            2 -> {
                CTAaction = 2
                textCTATitle.text = "Order energy bridge"
            }
            3 -> {
                CTAaction = 3
                textCTATitle.text = "Setup energy bridge"
            }
            4 -> {
                CTAaction = 4
                val subscription = AppState.subscription
                // The fallback lookup with no id runs when there is no subscription or when the id
                // lookup returns null. If both lookups give null, the title reads "Get Premium "
                // followed by the up_sell_upgrade string.
                val planName = subscription?.let {
                    AppState.subWithEbRequest(it.id)
                } ?: AppState.subWithEbRequest()
                textCTATitle.text = "Get ${planName?.name ?: "Premium"} ${textCTATitle.context.resources.getText(R.string.up_sell_upgrade)}"
            }
        }
    }

    // No click listeners are attached until this is called. Calling it again replaces the handlers
    // on both views.
    fun setOnUpSellClickListener(onUpSellClickListener: OnUpSellClickListener) {
        this.onUpSellClickListener = onUpSellClickListener
        setOnClickListeners()
    }

    private fun setOnClickListeners(){
        buttonUpgrade.setOnClickListener {
            // Each journey 1 to 4 logs the same "upgrade" event for the fuel type and passes its
            // own number. Any other journey ignores the tap.
            when(upsellUserJourney){
                1 -> {
                    StatTracker.track(fuelType.eventTag(), "upgrade")
                    onUpSellClickListener?.onUpgradeClick(1)
                }
                2 -> {
                    StatTracker.track(fuelType.eventTag(), "upgrade")
                    onUpSellClickListener?.onUpgradeClick(2)
                }
                3 -> {
                    StatTracker.track(fuelType.eventTag(), "upgrade")
                    onUpSellClickListener?.onUpgradeClick(3)
                }
                4 -> {
                    StatTracker.track(fuelType.eventTag(), "upgrade")
                    onUpSellClickListener?.onUpgradeClick(4)
                }
            }
        }

        textMaybeLater.setOnClickListener {
            onUpSellClickListener?.onHideUpsSellClick()
        }
    }

    private fun setupViewPager(){
        // A new adapter is made on each call, so the pager pages reflect the energy bridge and
        // request state at that time.
        viewPagerAnimation.adapter = UpSellViewPagerAdapter(fuelType, doesEbExist(), hasEBRequest())
    }

    private fun doesEbExist() = DordavioApp.energyBridge != null

    // The return inside the inline apply leaves the whole function. It gives true only when a site
    // exists and it has at least one asset request, and false when there is no site.
    private fun hasEBRequest(): Boolean {
        DordavioApp.site?.apply {
            assetRequests.apply {
                return (size > 0)
            }
        }
        return false
    }
}
