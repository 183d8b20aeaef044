/*
 * Models a metered thing and derives flags from its properties, category, granularity and open
 * associations; equality and hashing use only uuid, so copies that differ in other fields collide
 * in sets and maps.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

import com.dordavio.blueprint.rewrite.metadata.domain.PropertyType

data class DomainThing(
        val fuel: String,
        val category: String,
        val type: String,
        val name: String? = null,
        val minimumGranularityType: String? = null,
        val properties: List<Property>? = null,
        val uuid: String,
        val siteId: Int,
        val associations: List<DomainThingAssociation>? = null) {

    // Things are identified by their uuid alone
    override fun equals(other: Any?): Boolean {
        return this === other || (other is DomainThing && uuid == other.uuid)
    }

    override fun hashCode() = uuid.hashCode()

    fun isPrimaryMeter(): Boolean {
        val value = properties?.firstOrNull {
            PropertyType.fromId(it.id) == PropertyType.PRIMARY_METER
        }?.value
        // Only the first primary-meter property counts; a missing one, or any value other than
        // "true" in any case, gives false.
        return value?.toBoolean() ?: false
    }

    fun isMeter() = category.lowercase() == WHOLE_HOME_METER

    /**
     * A null granularity gives false; the match against the lowercase enum names is
     * case-sensitive.
     */
    fun canShowMinuteData() = when (minimumGranularityType ?: return false) {
        GranularityTypeConstants.MINUTE.name.lowercase(), GranularityTypeConstants.HOUR.name.lowercase() -> true
        else -> false
    }

    /**
     * Picks the first association with no dissociation time that targets this thing and returns
     * its source uuid, or null.
     */
    fun currentSourceAssociation() = associations
            .orEmpty()
            .firstOrNull { it.dissociationDateTime == null && it.targetUuid == this.uuid }
            ?.sourceUuid


    fun isCurrentlyAssociatedWithASource() = currentSourceAssociation() != null

    data class Property(
            val id: Int,
            val value: String,
            val thingUuid: String)
}
