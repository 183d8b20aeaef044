/*
 * Collection helpers that filter things by category, fuel, current association or primary-meter
 * flag, and look up single matches; the lookup helpers throw NoSuchElementException when nothing
 * matches.
 */
@file:JvmName("DomainThingKt")

package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType

const val WHOLE_HOME_METER = "whole home meter"

val categoriesForFilters = listOf("appliance", "Whole Home Meter", "appliance group")

/**
 * The category match is exact and case-sensitive, unlike isMeter, which lowercases the category.
 */
fun Collection<DomainThing>.filterByCategory(categories: List<String>): List<DomainThing> = filter { categories.any { category -> category == it.category } }

fun Collection<DomainThing>.withFuelType(fuelType: String) = filter { it.fuel == fuelType }

fun Collection<DomainThing>.filterCurrentlyAssociatedWithASource() = filter { it.isCurrentlyAssociatedWithASource() }

fun Collection<DomainThing>.primaryMeters() = filter { it.isPrimaryMeter() }

fun Collection<DomainThing>.primaryMeterWithFuelType(fuelType: String) = primaryMeters().withFuelType(fuelType).first()

/**
 * The lowercased name must equal fuelType.shortName followed by " whole home meter aggregate"; the
 * default siteId is read from DordavioApp on each call.
 */
fun Collection<DomainThing>.wholeHomeAggregate(
        fuelType: FuelType,
        siteId: Int = DordavioApp.siteId
) = first { (it.name?.lowercase() == "${fuelType.shortName} $WHOLE_HOME_METER aggregate") && it.siteId == siteId }
