/*
 * Fixed set of downgrade reasons, each with its display text; only Broken is flagged as
 * expandable.
 */
package com.dordavio.blueprint.subscription.views.items

sealed class DowngradeRationaleItem(val text: String, val expandable: Boolean = false) {
    class TooExpensive : DowngradeRationaleItem("My current plan is too expensive")
    class Broken : DowngradeRationaleItem("The app is not working as expected", true)
    class Other : DowngradeRationaleItem("Other")
}
