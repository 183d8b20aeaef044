/*
 * Holds a granularity type's integer id and name; Impl adds value equality.
 */
package com.dordavio.blueprint

interface GranularityType {
  val id: Int

  val name: String

  data class Impl(
      override val id: Int,
      override val name: String
  ) : GranularityType
}
