/*
 * Maps a hardware revision number to the HWFeature values it supports. hasFeature builds a fresh
 * list for the revision and checks membership.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.thermostat.dordavio.stat

class HardwareSupport protected constructor() {

    companion object {

        // Revisions
        val REVISION_ZERO = 0
        var REVISION_ONE = 1
            private set
        var REVISION_TWO = 2
            private set
        var REVISION_THREE = 3
            private set

        @JvmStatic
        fun hasFeature(feature: HWFeature, revision: Int?): Boolean {
            val support = getSupportFeaturesForRevision(revision)
            return support.contains(feature)
        }

        @JvmStatic
        fun getSupportFeaturesForRevision(revision: Int?): MutableList<HWFeature> {
            val list = ArrayList<HWFeature>()

            // A null revision supports nothing.
            if (revision == null) {
                return list
            }
            // Revision zero and negative numbers match no branch and get an empty list. Revision 2
            // gets only OTA, and revision 5 gets all four features.
            if (revision != REVISION_ZERO) {

                if (revision == REVISION_ONE) {
                    list.add(HWFeature.LightSensor)
                    list.add(HWFeature.HVACJumper)
                }

                else if (revision == REVISION_TWO) {
                    list.add(HWFeature.OTA)
                }

                // Revision three and later support every feature
                else if (revision >= REVISION_THREE) {
                    list.addAll(HWFeature.values())
                }
            }

            return list
        }
    }

}
