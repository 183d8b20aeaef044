/*
 * Maps a hardware revision number to the list of HWFeature values that revision supports.
 * hasFeature answers the same question for one feature by rebuilding that list on each call.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.thermostat.dordavio.stat

class HardwareSupport protected constructor()
{

  companion object
  {
    val REVISION_ZERO  = 0
    val REVISION_ONE   = 1
    val REVISION_TWO   = 2
    val REVISION_THREE = 3

    @JvmStatic fun getSupportFeaturesForRevision(revision: Int?): List<HWFeature>
    {
      val result = mutableListOf<HWFeature>()

      if (revision === null)
      {
        return result
      }

      when {
        revision == REVISION_ZERO -> Unit
        revision == REVISION_ONE -> {
          result.add(HWFeature.LightSensor)
          result.add(HWFeature.HVACJumper)
        }
        revision == REVISION_TWO -> {
          result.add(HWFeature.OTA)
        }
        revision >= REVISION_THREE -> {
          result.addAll(HWFeature.values())
        }
      }
      return result
    }

    @JvmStatic fun hasFeature(feature: HWFeature, revision: Int?): Boolean
    {
      return getSupportFeaturesForRevision(revision).contains(feature)
    }
  }
}
