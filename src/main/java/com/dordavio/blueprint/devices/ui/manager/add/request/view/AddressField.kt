/*
 * Sealed base type whose address-field subtypes each carry one regex Pattern.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.view

import java.util.regex.Pattern

sealed class AddressField constructor(val pattern: Pattern)
