/*
 * A pill-shaped two-position toggle that slides a white circle between a unit icon on the left and
 * a dollar icon on the right. Setting showCost animates circleX, and its setter calls invalidate
 * so each animation frame is redrawn. onMeasure derives the sizes and both end positions from the
 * measured size, and moves the circle to the new end if it sat exactly on the old one. circleX is
 * kept in a Bundle across instance-state save and restore, and setFuelType swaps the left icon
 * pair.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import kotlin.math.roundToInt

class UnitToggle @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
  View(context, attrs, defStyleAttr) {

  companion object {
    const val TOGGLE_HEIGHT_MULTIPLIER = 0.91f
    const val ICON_DIMENSION_MULTIPLIER = 0.66f
    const val SAVED_CIRCLE_X = "saved_circle_x"
  }

  /**
   * Starting values used only until the first onMeasure replaces them.
   */
  private var toggleHeight: Float = 11f.pxToDp()
  private var circleY: Float = 12f.pxToDp()
  private var iconDimensions: Float = 16f.pxToDp()

  /**
   * Public, but onMeasure overwrites both on every measure pass.
   */
  var unitCircleX = 12f.pxToDp()
  var costCircleX = 38f.pxToDp()

  /**
   * The setter calls invalidate, so each update from animateToggle or onMeasure triggers a redraw.
   */
  private var circleX: Float = unitCircleX
    set(value) {
      field = value
      invalidate()
    }

  private val toggleBackgroundPaint: Paint = Paint().apply {
    color = Color.WHITE
    // 25.5 rounds to 26 out of 255, roughly 10% opacity.
    alpha = 25.5f.roundToInt()
    style = Paint.Style.FILL
    isAntiAlias = true
  }

  private val toggleSelectedCircle: Paint = Paint().apply {
    color = Color.WHITE
    style = Paint.Style.FILL
    isAntiAlias = true
  }

  private val disabledDollarIcon = resources.getDrawable(R.drawable.ic_dollar_toggle_disabled, null)
  private val enabledDollarIcon = resources.getDrawable(R.drawable.ic_dollar_toggle_enabled, null)
  private var disabledUnitIcon = resources.getDrawable(R.drawable.ic_electricity_toggle_disabled, null)
  private var enabledUnitIcon = resources.getDrawable(R.drawable.ic_electricity_toggle_enabled, null)

  private var disabledGasIcon = resources.getDrawable(R.drawable.ic_toggle_gas_disabled, null)
  private var enabledGasIcon = resources.getDrawable(R.drawable.ic_toggle_gas_enabled, null)

  private val canvasOverlayColor = ContextCompat.getColor(context, android.R.color.transparent)

  var showCost = false
    set(value) {
      field = value
      // The animation starts from the current circleX, so toggling mid-slide continues from
      // wherever the circle is.
      animateToggle(if (value) costCircleX else unitCircleX)
    }

  fun setFuelType(fuelType: FuelType) {
    // A value of 2 selects the gas icons. Any other value reloads the electricity drawables, so
    // switching back from gas restores them.
    when (fuelType.value) {
      2 -> {
        disabledUnitIcon = disabledGasIcon
        enabledUnitIcon = enabledGasIcon
      }
      else -> {
        disabledUnitIcon = resources.getDrawable(R.drawable.ic_electricity_toggle_disabled, null)
        enabledUnitIcon = resources.getDrawable(R.drawable.ic_electricity_toggle_enabled, null)
      }
    }
    invalidate()
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    val previousUnitCircleX = unitCircleX
    val previousCostCircleX = costCircleX
    circleY = measuredHeight / 2f
    // This is the circle's radius, not a height. For example, a height of 48 gives circleY = 24
    // and a radius of 21.84.
    toggleHeight = circleY * TOGGLE_HEIGHT_MULTIPLIER
    unitCircleX = measuredHeight / 2f
    // With width 120 and height 48, unitCircleX = 24 and costCircleX = 96, so the circle touches
    // either rounded end.
    costCircleX = measuredWidth - (measuredHeight / 2f)
    iconDimensions = measuredHeight * ICON_DIMENSION_MULTIPLIER
    // The circle is only moved when it rested exactly on an old end position. A value between the
    // ends, such as mid-animation, is left as is.
    if (circleX == previousUnitCircleX && circleX != unitCircleX) {
      circleX = unitCircleX
    } else if (circleX == previousCostCircleX && circleX != costCircleX) {
      circleX = costCircleX
    }
  }

  override fun onSaveInstanceState(): Parcelable {
    return Bundle().apply {
      putParcelable("superState", super.onSaveInstanceState())
      putFloat(SAVED_CIRCLE_X, circleX)
    }
  }

  override fun onRestoreInstanceState(state: Parcelable?) {
    var stateCopy = state
    if (stateCopy != null) {
      // The cast assumes the state is the Bundle built by onSaveInstanceState.
      stateCopy as Bundle
      circleX = stateCopy.getFloat(SAVED_CIRCLE_X)
      stateCopy = stateCopy.getParcelable("superState")
    }
    super.onRestoreInstanceState(stateCopy)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    canvas.drawColor(canvasOverlayColor)
    // Corner radii of half the height make both ends fully round.
    canvas.drawRoundRect(
        canvas.clipBounds.left.toFloat(),
        canvas.clipBounds.top.toFloat(),
        canvas.clipBounds.right.toFloat(),
        canvas.clipBounds.bottom.toFloat(),
        measuredHeight / 2f,
        measuredHeight / 2f,
        toggleBackgroundPaint
    )
    disabledDollarIcon.setBounds(costIconLeft(), iconTop(), costIconRight(), iconBottom())
    disabledDollarIcon.draw(canvas)
    disabledUnitIcon.setBounds(energyIconLeft(), iconTop(), energyIconRight(), iconBottom())
    disabledUnitIcon.draw(canvas)
    // Both enabled icons get bounds, but only one is drawn. It is drawn after the circle so it
    // appears on top of it.
    enabledUnitIcon.setBounds(energyIconLeft(), iconTop(), energyIconRight(), iconBottom())
    enabledDollarIcon.setBounds(costIconLeft(), iconTop(), costIconRight(), iconBottom())
    canvas.drawCircle(circleX, circleY, toggleHeight, toggleSelectedCircle)
    if (showCost) {
      enabledDollarIcon.draw(canvas)
    } else {
      enabledUnitIcon.draw(canvas)
    }
  }

  /**
   * Icons are inset from the edges. Their width is iconDimensions, while their height spans the
   * measured height minus the insets.
   */
  private fun costIconRight() = measuredWidth - 4f.pxToDp().toInt()
  private fun costIconLeft() = (costIconRight() - iconDimensions).toInt()
  private fun energyIconLeft() = 4f.pxToDp().toInt()
  private fun energyIconRight() = (energyIconLeft() + iconDimensions).toInt()
  private fun iconTop() = 4f.pxToDp().toInt()
  private fun iconBottom() = measuredHeight - 4f.pxToDp().toInt()

  private fun animateToggle(centerX: Float) {
    ValueAnimator.ofFloat(circleX, centerX).apply {
      duration = 200
      interpolator = FastOutSlowInInterpolator()
      addUpdateListener { animator -> circleX = animator.animatedValue as Float }
      start()
    }
  }
}
