/*
 * Turns an association between two things into its domain form, parsing both timestamps after
 * cutting their fractional seconds.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThingAssociation

class NetworkThingAssociation(
    val associationDateTime: String,
    val dissociationDateTime: String? = null,
    val sourceUuid: String,
    val targetUuid: String
) {
    fun toDomain(): DomainThingAssociation {
        // Removes everything after the first dot, then the dot itself, so "hh:mm:ss.fffZ" becomes
        // "hh:mm:ss". Any suffix after the fraction is lost too, and a string without a dot is
        // left unchanged.
        val associationDateTimeWithoutHundredthsOfSecond =
            associationDateTime.replaceAfter('.', "").replace(".", "")
        // A null dissociation time stays null and is never parsed.
        val dissociationDateTimeWithoutHundredthsOfSecond =
            dissociationDateTime?.replaceAfter('.', "")?.replace(".", "")

        val associationDateTime = associationDateTimeWithoutHundredthsOfSecond.toDateTime()
        val dissociationDateTime = dissociationDateTimeWithoutHundredthsOfSecond?.toDateTime()

        return DomainThingAssociation(associationDateTime, dissociationDateTime, sourceUuid, targetUuid)
    }
}
