/*
 * Sealed base for the scanned device-inclusion results that HaDeviceScraper produces.
 */
package com.dordavio.blueprint.setup.pages.ha.scanner

sealed class HaDeviceInclusion
