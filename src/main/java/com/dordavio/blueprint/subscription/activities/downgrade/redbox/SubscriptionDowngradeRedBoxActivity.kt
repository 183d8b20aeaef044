/*
 * Shows a screen comparing the customer's current subscription with a chosen plan before a
 * downgrade. Callers build the launch Intent with newIntent. onCreate binds AppState.subscription
 * as the from side and the lazily read plan as the to side, then wires the toolbar and buttons.
 * Every exit path finishes the activity, and none sets RESULT_OK.
 */
package com.dordavio.blueprint.subscription.activities.downgrade.redbox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.AppCompatButton
import androidx.databinding.DataBindingUtil

import com.dordavio.blueprint.CustomerAwareActivity
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.databinding.ActivityDowngradeRedboxBinding
import com.dordavio.blueprint.extensions.showDowngradeRationale
import com.dordavio.blueprint.extensions.unwrapSubscription
import com.dordavio.blueprint.widgetsnew.widget.Toolbar

import java.io.Serializable

class SubscriptionDowngradeRedBoxActivity : CustomerAwareActivity() {

    companion object {
        const val PLAN = "plan"

        @JvmStatic
        fun newIntent(caller: Context, planId: Int): Intent {
            val intent = Intent(caller, SubscriptionDowngradeRedBoxActivity::class.java)
            intent.putExtra(PLAN, planId)
            return intent
        }
    }

    /**
     * Lazy, so the extras are read on first access, which is in onCreate once intent is set. It is
     * null when the Intent carries no extras.
     */
    private val selectedPlan: CustomerSubscription? by lazy { intent.extras?.unwrapSubscription() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.setContentView<ActivityDowngradeRedboxBinding>(this, R.layout.activity_downgrade_redbox)
        // Both values feed the layout's data binding and may be null, for example when AppState
        // holds no subscription.
        binding.from = AppState.subscription
        binding.to = selectedPlan

        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back_arrow_material_dark)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            // Back navigation reports a cancel with no data, unlike the cancel button, which
            // attaches the current plan id.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        setupActions()
    }

    private fun setupActions() {
        findViewById<AppCompatButton>(R.id.continue_flow).setOnClickListener {
            // The rationale is shown only when a plan was read. No result is set here, so the
            // caller gets the default RESULT_CANCELED.
            selectedPlan?.let { selectedPlan -> selectedPlan.showDowngradeRationale(this@SubscriptionDowngradeRedBoxActivity) }
            finish()
        }

        findViewById<AppCompatButton>(R.id.cancel).setOnClickListener {
            val intent = Intent()
            // The cast makes putExtra resolve to its Serializable overload. The extra is null when
            // AppState has no subscription.
            intent.putExtra(PLAN, AppState.subscription?.id as Serializable?)
            setResult(Activity.RESULT_CANCELED, intent)
            finish()
        }
    }
}
