/*
 * Confirms a plan downgrade: the layout is bound to the current subscription from AppState and to
 * the plan chosen earlier, and the screen offers support contact details and a chat hand-off.
 * Extras written by newIntent are read back lazily through Bundle extensions, and both exit paths
 * finish with RESULT_CANCELED.
 */
package com.dordavio.blueprint.subscription.activities.downgrade.confirmation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.databinding.ActivityDowngradeConfirmBinding
import com.dordavio.blueprint.extensions.dial
import com.dordavio.blueprint.extensions.formattedStrings
import com.dordavio.blueprint.extensions.isVisible
import com.dordavio.blueprint.extensions.unwrapNotes
import com.dordavio.blueprint.extensions.unwrapRationale
import com.dordavio.blueprint.extensions.unwrapSubscription
import com.dordavio.blueprint.subscription.activities.downgrade.DowngradeReceivingActivity
import com.dordavio.blueprint.support.chat.view.ChatActivity
import com.dordavio.blueprint.util.Tuple2
import kotlinx.android.synthetic.main.activity_downgrade_confirm.*

class SubscriptionDowngradeConfirmationActivity : DowngradeReceivingActivity() {


    companion object {
        /**
         * Extra keys written by newIntent; PLAN is reused as the key for the cancel button's
         * result.
         */
        const val PLAN = "plan"
        const val RATIONALE = "rationale"
        const val NOTES = "other"

        @JvmStatic
        fun newIntent(caller: Context, planId: Int, tuple: Tuple2<String?, String?>): Intent {
            return Intent(caller, SubscriptionDowngradeConfirmationActivity::class.java)
                .apply {
                    putExtra(PLAN, planId)
                    putExtra(RATIONALE, tuple._1)
                    putExtra(NOTES, tuple._2)
                }
        }
    }

    // Lazy, so extras are read on first access inside onCreate; each value is null when the intent
    // carries no extras.
    private val selectedPlan by lazy { intent.extras?.unwrapSubscription() }
    private val rationale by lazy { intent.extras?.unwrapRationale() }
    private val notes by lazy { intent.extras?.unwrapNotes() }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityDowngradeConfirmBinding>(this, R.layout.activity_downgrade_confirm)
        binding.from = AppState.subscription
        binding.to = selectedPlan


        toolbar.setNavigationIcon(R.drawable.back_arrow_material_dark)
        // Toolbar back finishes with no result data, unlike the cancel button.
        toolbar.setNavigationOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        setupActions()
    }

    private fun setupActions() {
        // The availability row shows only when both the hours and the number are visible, and the
        // divider follows it.
        support_available.visibility = if (support_hours.isVisible && support_contactNumber.isVisible) View.VISIBLE else View.GONE
        support_contactNumber.setOnClickListener {
            dial(support_contactNumber.text.toString())
        }
        divider.visibility = if (support_available.isVisible) View.VISIBLE else View.GONE

        continue_flow.setOnClickListener {
            // Notes take priority over rationale; a missing plan name, or null notes and
            // rationale, become the literal text null.
            startActivity(ChatActivity.newIntent(this, formattedStrings[R.string.support_downgrade_preload_message](selectedPlan?.name.toString(), (notes ?: rationale).toString())))
        }

        cancel.setOnClickListener {
            val data = Intent()
            data.putExtra(PLAN, AppState.subscription?.id)
            setResult(Activity.RESULT_CANCELED, data)
            finish()
        }
    }

}
