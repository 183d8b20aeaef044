/*
 * Defines shared DomainThingCategory instances, each pairing a numeric id with a text label.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

object ThingCategoryConstants {
    /**
     * Ids run from one to five in declaration order.
     */
    val device = DomainThingCategory(1, "device")
    val appliance = DomainThingCategory(2, "appliance")
    val algorithm = DomainThingCategory(3, "algorithm")
    val applianceGroup = DomainThingCategory(4, "appliance group")
    val wholeHomeMeter = DomainThingCategory(5, "Whole Home Meter")
}
