/*
 * Models a link from a source thing to a target thing, each given by uuid, with its association
 * time and an optional dissociation time.
 */
package com.dordavio.blueprint

/**
 * This is the thing associations data class
 */
interface ThingAssociations {
    val associationDateTime: String
    /**
     * A null value means no dissociation time is stored; toString then prints null.
     */
    val dissociationDateTime: String?
    val sourceUuid: String
    val targetUuid: String

    data class Impl(override val associationDateTime: String,
               override val dissociationDateTime: String?,
               override val sourceUuid: String,
               override val targetUuid: String) : ThingAssociations {
        override fun toString(): String = """
    |ThingAssociations.Impl [
    |  associationDateTime: $associationDateTime
    |  dissociationDateTime: $dissociationDateTime
    |  sourceUuid: $sourceUuid
    |  targetUuid: $targetUuid
    |]
    """.trimMargin()
    }
}
