/*
 * Builds the Wi-Fi password dialog body as a custom layout: it inflates its child views into
 * itself, looks up the SSID label, password field and two buttons, then gives itself a white
 * rounded-corner background.
 */
package com.dordavio.blueprint.rewrite.wifi.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapePathModel
import com.google.android.material.textfield.TextInputEditText
import com.dordavio.blueprint.R

class PasswordInputDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Must stay above the view fields: Kotlin runs initializers in declaration order, so the
     * lookups below need the children already inflated to fill their non-null types.
     */
    init {
        inflate(context, R.layout.layout_wifi_password_input, this)
    }

    private val textSSID: TextView = findViewById(com.dteenergy.insight.R.id.textSSID)
    private val inputField: TextInputEditText = findViewById(com.dteenergy.insight.R.id.textInputPassword)
    private val buttonConnect : Button = findViewById(com.dteenergy.insight.R.id.buttonConnect)
    private val buttonCancel : Button = findViewById(R.id.buttonCancel)

    init {
        val shapeModel = ShapePathModel()
        // All four corners share one radius, read from a dimension resource in whole pixels and
        // converted to a float.
        shapeModel.setAllCorners(RoundedCornerTreatment(resources.getDimensionPixelSize(R.dimen.mtrl_card_corner_radius).toFloat()))
        val shapeDrawable = MaterialShapeDrawable(shapeModel)
        setBackgroundTintList(ColorStateList.valueOf(Color.WHITE))
        background = shapeDrawable
    }
}
