/*
 * Inflates the demand rate breakdown layout into itself, so the layout's views become children of
 * this ConstraintLayout. It then gives the whole view a rounded-rectangle background. The corner
 * radius comes from the Material card corner radius dimension, and backgroundTintList tints the
 * drawable white, so the view shows as a white rounded card.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapePathModel
import com.dordavio.blueprint.R

class DemandRateChartCompoundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.layout_demand_rate_breakdown, this)
        val radius = resources.getDimensionPixelSize(R.dimen.mtrl_card_corner_radius).toFloat()
        val shapePathModel = ShapePathModel()
        shapePathModel.setAllCorners(RoundedCornerTreatment(radius))
        val shapeMaterialDrawable = MaterialShapeDrawable(shapePathModel)
        backgroundTintList = ColorStateList.valueOf(Color.WHITE)
        background = shapeMaterialDrawable
    }
}
