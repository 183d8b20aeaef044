/*
 * A compound maintenance banner that inflates its layout, tints the card, and forwards
 * call-to-action taps to the onViewDetailsClicked callback. Assigning serviceNetwork re-evaluates
 * the card's visibility. That choice comes from NetworkFeatureConfigWrapper's maintenance check,
 * not from the assigned value. Until the first assignment, the card keeps the visibility set by
 * the layout. dance shakes the icon, title and call to action.
 */
package com.dordavio.blueprint.login.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.databinding.DataBindingUtil
import com.google.android.material.textview.MaterialTextView
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.NetworkFeatureConfigData
import com.dordavio.blueprint.databinding.LoginMaintenanceViewBinding
import com.dordavio.blueprint.extensions.compatColors
import com.dordavio.blueprint.extensions.shake
import com.dordavio.blueprint.network.NetworkFeatureConfigWrapper

/**
 * Manage the Network Feature Config Data
 */
class LoginMaintenanceWindowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    var binding: LoginMaintenanceViewBinding?

    var onViewDetailsClicked: (() -> Unit)? = null
    init {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.login_maintenance_view,
            this,
            true
        )

        // A ratio of 0.9 mixes 10% of the accent colour with 90% white.
        findViewById<CardView>(R.id.card).setCardBackgroundColor(ColorUtils.blendARGB(
            context.compatColors.get(R.color.accent), Color.WHITE, 0.9f))

        findViewById<MaterialTextView>(R.id.cta).also {
            // The callback is read at click time, so it can be assigned after construction.
            it.setOnClickListener { onViewDetailsClicked?.invoke() }
        }

    }

    var serviceNetwork: NetworkFeatureConfigData? = null
        set(value) {
            field = value
            handleServiceNetwork()
        }


    /**
     * Shows the card only while the service network is under maintenance
     */
    private fun handleServiceNetwork() {
        findViewById<CardView>(R.id.card).also {
            // Only true shows the card; every other result hides it with GONE, which also removes
            // its space from the layout.
            when (NetworkFeatureConfigWrapper.isServiceNetworkUnderMaintenance()) {
                true -> {
                    it.visibility = View.VISIBLE
                }
                else -> {
                    it.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Shakes the icon, title and call to action
     */
    fun dance() {
        findViewById<AppCompatImageView>(R.id.icon).also { it.shake() }
        findViewById<MaterialTextView>(R.id.title).also { it.shake() }
        findViewById<MaterialTextView>(R.id.cta).also { it.shake() }
    }
}
