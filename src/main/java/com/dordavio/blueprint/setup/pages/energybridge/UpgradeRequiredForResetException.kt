/*
 * Unchecked RuntimeException with no message, so callers can only tell this case apart by its
 * type.
 */
package com.dordavio.blueprint.setup.pages.energybridge

class UpgradeRequiredForResetException : RuntimeException()
