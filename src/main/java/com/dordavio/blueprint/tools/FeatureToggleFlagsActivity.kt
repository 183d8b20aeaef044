/*
 * Lists each feature flag from the app state in a recycler view. onCreate styles the toolbar and
 * shows the channel once. onResume rebuilds the flag list and a new adapter on every return to the
 * screen, so saved values changed elsewhere show up.
 */
package com.dordavio.blueprint.tools

import android.os.Bundle
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.github.nitrico.lastadapter.AbsType
import com.github.nitrico.lastadapter.LastAdapter
import com.github.nitrico.lastadapter.Type
import com.github.nitrico.lastadapter.TypeHandler
import com.dordavio.blueprint.BR
import com.dordavio.blueprint.CustomerAwareActivity
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.toPairs
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.databinding.FeatureToggleFlagBinding
import com.dordavio.blueprint.util.SettingsHelper
import com.dordavio.blueprint.widgetsnew.widget.Toolbar

class FeatureToggleFlagsActivity: CustomerAwareActivity() {

    private val typeFeature = Type<FeatureToggleFlagBinding>(R.layout.feature_toggle_flag)

    /**
     * Builds one toggle per feature pair, sorted by name.
     */
    private fun getFlagList(): List<FeatureToggle>  {

        // When the app state has no features, the result is an empty list rather than null.
        return AppState.features?.run {
            this.toPairs().map {
                // A saved preference under "flag_" plus the name wins; e.g. flag "x" reads key
                // "flag_x", falling back to the pair's own default when nothing is stored.
                val enabled = SettingsHelper.getPreferences(this@FeatureToggleFlagsActivity).getBoolean("flag_${it.first}", it.second)
                FeatureToggle(it.first, enabled)
            }
        }?.sortedBy { it.name } ?: arrayListOf()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flags)

        findViewById<Toolbar>(R.id.toolbar).run {
            title = "pwly://flags"
        }

        findViewById<Toolbar>(R.id.toolbar).setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL)
        findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.primary))
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back_arrow_material_light)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }


        // A missing channel shows "??" instead of failing.
        findViewById<AppCompatTextView>(R.id.channel_name).text =  "Channel :: ${AppState.channel?.name ?: "??"}"
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, not only on create, so the list reflects the current preferences.
        getFlagList().let {
            setTypeHandlerAdapter(it, true)
        }
    }

    private fun setTypeHandlerAdapter(items: List<FeatureToggle>, stableIds: Boolean) {
        // Each item is bound to the layout's feature variable.
        val adapter = LastAdapter(items, BR.feature)
        adapter.setHasStableIds(stableIds)
        // Only FeatureToggle items get the flag layout; any other item gets no type.
        adapter.handler(object : TypeHandler {
                    override fun getItemType(item: Any, position: Int): AbsType<*>?
                            = if (item is FeatureToggle) typeFeature
                            else null
                })

        // Attaching replaces whatever adapter the list held before.
        adapter.into(findViewById<RecyclerView>(R.id.flags))
    }
}
