package com.dordavio.blueprint.rewrite.widgets.upsell

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import org.junit.Assert.assertEquals
import com.dordavio.blueprint.tools.SignedInStandIn
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The usage sheet's upsell card, for a signed-in customer, inflates from its Epoxy layout with three electricity pages and
 * their dots; gas has one page and no dots, and the journey set before the fuel names the action.
 */
@RunWith(RobolectricTestRunner::class)
class UpSellCompoundViewTest {

    private val api = SignedInStandIn {}

    @After
    fun tearDown() {
        api.server.stop()
        stopKoin()
    }

    @Test
    fun cardInflatesWithPagesPerFuelAndTheJourneysAction() {
        val card = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(R.layout.epoxy_card_up_sell, null) as UpSellCompoundView
        val pager = card.findViewById<ViewPager>(R.id.viewPagerAnimation)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.viewPagerIndicator).visibility)

        card.upsellUserJourney = 3
        card.fuelType = FuelType.GAS
        assertEquals(1, pager.adapter!!.count)
        assertEquals(View.GONE, card.findViewById<View>(R.id.viewPagerIndicator).visibility)
        assertEquals("Setup energy bridge", card.findViewById<TextView>(R.id.textCTATitle).text.toString())
    }
}
