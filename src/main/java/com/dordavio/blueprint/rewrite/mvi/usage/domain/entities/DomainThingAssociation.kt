/*
 * Links a source thing to a target thing; a null dissociation time marks the link current.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

import org.joda.time.DateTime

data class DomainThingAssociation(
        val associationDateTime: DateTime,
        val dissociationDateTime: DateTime? = null,
        val sourceUuid: String,
        val targetUuid: String
)
