/*
 * Names the two protocols that HaDeviceScraper can be restricted to.
 */
package com.dordavio.blueprint.setup.pages.ha.scanner

enum class HaType {
    Zigbee, ZWave
}
