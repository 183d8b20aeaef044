/*
 * Hosts the usage-target fragment in the layout's holder and passes it the fuel type taken from
 * the starting intent's extras.
 */
package com.dordavio.blueprint.rewrite.mvi.budget.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.dordavio.blueprint.R

class SetUsageTargetActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_set_budget_activity)

        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores it and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            val extras = intent.extras
            // Without extras nothing is added; with extras that lack the fuel-type entry, the !!
            // throws.
            if (extras != null) {
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_holder, SetUsageTargetFragment.newInstance(extras.getSerializable(SetUsageTargetFragment.ARG_FUEL_TYPE)!!))
                    .commit()
            }
        }
    }
}
