/*
 * Builds a DomainThingAssociation from string timestamps and two uuids, parsing the start and
 * optional end times with toDateTime.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThingAssociation

internal object ThingAssociationFactory : Function4<String, String?, String, String, DomainThingAssociation> {
    /**
     * A null endDateTime stays null, so the association has no end time.
     */
    override fun invoke(associationDateTime: String, endDateTime: String?, sourceUuid: String, targetUuid: String) =
        DomainThingAssociation(
            associationDateTime.toDateTime(),
            endDateTime?.toDateTime(),
            sourceUuid,
            targetUuid
        )

}
