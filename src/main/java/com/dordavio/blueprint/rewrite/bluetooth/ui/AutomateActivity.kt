/*
 * Runs the bridge setup pages in a single container view built in code.
 */
package com.dordavio.blueprint.rewrite.bluetooth.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Hosts the automated bridge setup: starts on [EBSetupFragment], and its pages move on with
 * [goToFragment].
 */
class AutomateActivity : AppCompatActivity() {

    /**
     * Generated at runtime so the container needs no layout file; every transaction targets this
     * same id.
     */
    private val containerId = View.generateViewId()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = containerId })
        // Only on a fresh start: after recreation the fragment manager restores the shown page
        // itself. The first page skips the back stack, so Back from it leaves the activity.
        if (savedInstanceState == null) goToFragment(EBSetupFragment(), false)
    }

    fun goToFragment(fragment: Fragment, addToBackStack: Boolean = true) {
        supportFragmentManager.beginTransaction()
            .replace(containerId, fragment)
            .apply { if (addToBackStack) addToBackStack(null) }
            .commit()
    }
}
