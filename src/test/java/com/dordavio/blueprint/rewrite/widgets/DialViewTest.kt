package com.dordavio.blueprint.rewrite.widgets

import android.app.Application
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The usage dial gives each minute interval an equal slice of the ring, starting at the top, as
 * opaque as its share of the peak; the demand-rate overlay spans its intervals' slices, the focal
 * block sits on the panned interval; the centre shows the total, its cost, or a wait while loading,
 * and under it the day's budget share in dollars.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DialViewTest {

    private class Recorder : Canvas() {
        val arcs = mutableListOf<List<Number>>()
        val texts = mutableListOf<String>()
        override fun drawArc(oval: RectF, start: Float, sweep: Float, useCenter: Boolean, paint: Paint) {
            arcs += listOf(start, sweep, paint.alpha)
        }
        override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
            texts += text
        }
    }

    private fun DialView.drawn() = Recorder().also { layout(0, 0, 240, 240); draw(it) }

    @Test
    fun intervalsMapToEqualSlicesAndTheCentreShowsTheTotal() {
        val dial = DialView(RuntimeEnvironment.getApplication())
        val thing = DomainThing(fuel = "electric", category = "", type = "", uuid = "home", siteId = 1)
        val usages = listOf(0.0, 1.0, 2.0, 4.0).map { DomainUsage("", it, thing = thing) }
        dial.setBrainStemData(usages.toMutableList(), true, emptyList(), DemandRateOverlay(1, 2))
        dial.demandRateOverlayAlpha = 0.5f
        dial.rotateToPan(3)
        dial.setCutoutOverlaySweepingAngle(10f)
        dial.totalUsage = 7.0
        dial.totalCost = 1.5

        val canvas = dial.drawn()
        assertEquals(listOf<List<Number>>(
                listOf(-90f, 360f, 255),
                listOf(-90f, 90f, 55), listOf(0f, 90f, 105), listOf(90f, 90f, 155), listOf(180f, 90f, 255),
                listOf(0f, 180f, 127),
                listOf(180f, 90f, 255)), canvas.arcs)
        assertEquals("7.00 kWh", canvas.texts.first())

        dial.setShowCost(true)
        assertEquals("$1.50", dial.drawn().texts.first())
        dial.usageTarget = UsageTarget.stub(targetValue = 1.516)
        assertEquals("Budget $1.52", dial.drawn().texts[1])
        dial.isLoading = true
        assertEquals("…", dial.drawn().texts.first())
    }
}
