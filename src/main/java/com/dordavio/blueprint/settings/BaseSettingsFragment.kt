/*
 * Times how long the settings screen stays resumed and reports that span to StatTracker under
 * eventTag, and gives subclasses helpers that remove preferences and drop any category they leave
 * empty.
 */
package com.dordavio.blueprint.settings

import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat

import com.dordavio.blueprint.stats.StatTracker

abstract class BaseSettingsFragment : PreferenceFragmentCompat() {

    /**
     * Set in onResume and cleared in onStop, so a stop with no resume before it reports nothing.
     */
    var startTime: Long? = null

    open val eventTag: String? = null

    override fun onResume() {
        super.onResume()
        startTime = System.currentTimeMillis()
    }

    override fun onStop() {
        super.onStop()
        startTime?.let{
            trackView(it)
        }
        startTime = null
    }

    /**
     * End defaults to the current time, so the span runs from the last resume to this stop; while
     * eventTag is null nothing is sent.
     */
    private fun trackView(start: Long, end: Long = System.currentTimeMillis()) {
        eventTag?.let {
            StatTracker.trackTimed(it, start = start, end = end)
        }
    }

    fun removePreferenceIfConditionMet(category: PreferenceCategory, preference: Preference, condition: Boolean) {
        if (condition) {
            category.removePreference(preference)
            // Checked after every conditional removal, so a category emptied this way disappears
            // from the screen too.
            removeCategoryIfEmpty(category)
        }
    }

    fun removeCategoryIfEmpty(category: PreferenceCategory) {
        if (category.preferenceCount == 0) removeCategory(category)
    }

    fun removeCategory(category: PreferenceCategory) {
        preferenceScreen.removePreference(category)
    }
}
