/*
 * Declares HomeZoneStatusSupplier as a class with no constructor parameters or members.
 */
package com.dordavio.blueprint.network.supplier

class HomeZoneStatusSupplier
