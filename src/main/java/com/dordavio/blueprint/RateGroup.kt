/*
 * Describes a rate group by id, name and description, with an optional color code.
 */
package com.dordavio.blueprint

interface RateGroup {
  val id: Int

  val name: String

  val description: String

  val colorCode: String?

  data class Impl(
    override val id: Int,
    override val name: String,
    override val description: String,
    override val colorCode: String?
  ) : RateGroup {
    // Prints one field per line, showing colorCode as null when it is absent.
    override fun toString(): String = """
        |RateGroup.Impl [
        |  id: $id
        |  name: $name
        |  description: $description
        |  colorCode: $colorCode
        |]
        """.trimMargin()
  }
}
