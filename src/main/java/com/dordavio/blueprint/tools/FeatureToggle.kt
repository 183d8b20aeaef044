/*
 * Holds one feature flag's name and enabled state for list display, with the matching feature
 * looked up from the name.
 */
package com.dordavio.blueprint.tools

import com.github.nitrico.lastadapter.StableId
import com.dordavio.blueprint.apiclient.models.access.Feature
import com.dordavio.blueprint.apiclient.models.access.toFeature

import java.util.Random

class FeatureToggle(val name: String, val enabled: Boolean) : StableId {

    /**
     * Random per instance, so the same flag gets a new id each time it is rebuilt.
     */
    override val stableId: Long = Random().nextLong()

    val feature: Feature? = name.toFeature()
}
