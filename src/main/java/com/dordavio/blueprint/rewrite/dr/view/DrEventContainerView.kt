/*
 * Shows a collapsible card for one demand response event: a header with the event title and a
 * chevron, and a detail view below it. Tapping the header or the chevron flips the expanded flag,
 * then shows or hides the detail view and rotates the chevron. setupDrDetails sets the header
 * title and passes the event and listener on to the detail view.
 */
package com.dordavio.blueprint.rewrite.dr.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dordavio.blueprint.R
import com.dordavio.blueprint.devices.ui.manager.title
import com.dordavio.blueprint.domain.customer.demandresponse.DemandResponseEvent
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.usage.impl.CardReveal

class DrEventContainerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), CardReveal {
  /**
   * Starts true, so each new card opens expanded.
   */
  private var expanded = true

  private lateinit var headerBackground: View
  private lateinit var textDrTimeAndDate: TextView
  private lateinit var chevron: ImageView
  private lateinit var drDetailCompoundView: DrDetailCompoundView

  init {
    // Must come before the lookups below, which find children of the inflated layout.
    inflate(context, R.layout.layout_dr_container, this)
    headerBackground = findViewById(R.id.headerBackground)
    textDrTimeAndDate = findViewById(R.id.textDrTimeAndDate)
    chevron = findViewById(R.id.chevron)
    drDetailCompoundView = findViewById(R.id.drDetailCompoundView)
    setOnClickListeners()
    // Applies the starting state, which shows the detail view and turns the chevron to 90 degrees.
    handleViewExpansion(expanded)
  }

  private fun setOnClickListeners() {
    headerBackground.setOnClickListener {
      expanded = !expanded
      handleViewExpansion(expanded)
    }
    chevron.setOnClickListener {
      expanded = !expanded
      handleViewExpansion(expanded)
    }
  }

  /**
   * Each animation starts from the chevron's current rotation, so a tap during a 100 ms turn
   * carries on from the angle it had reached.
   */
  private fun handleViewExpansion(expanded: Boolean) {
    if (expanded ) {
      drDetailCompoundView.visible()
      ObjectAnimator.ofFloat(chevron, View.ROTATION, chevron.rotation, 90f).apply {
        duration = 100
        start()
      }
    } else {
      drDetailCompoundView.gone()
      ObjectAnimator.ofFloat(chevron, View.ROTATION, chevron.rotation, -90f).apply {
        duration = 100
        start()
      }
    }
  }

  fun setupDrDetails(drEvent: DemandResponseEvent, onDrEventCTAListener: OnDrEventCTAListener) {
    textDrTimeAndDate.text = drEvent.title
    drDetailCompoundView.setupDrDetails(drEvent, onDrEventCTAListener)
  }
}
