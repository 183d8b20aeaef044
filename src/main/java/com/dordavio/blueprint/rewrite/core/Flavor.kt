/*
 * Each build flavor with its name and the service network id that BuildUtil's lookup tables key
 * on.
 */
package com.dordavio.blueprint.rewrite.core

/**
 * The different product flavors we build
 */
enum class Flavor(val flavorName: String, val serviceNetworkId: Int){
  MIDAMERICAN("midamerican", 22),
  BLUEPRINT("blueprint", 1),
  AEP("aepohio", 5),
  DTE("dte", 17),
  BCHYDRO("bchydro", 12),
  LGEKU("lgeku", 24),
  EKPC("ekpc", 26),
  APS("aps", 11),
  DUKE("duke", 4)
}
